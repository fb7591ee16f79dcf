/*
 * Stores a shared status string under the default preference key "ishotornew" and notifies
 * registered listeners when it changes. It also sends browse statistics for category pages as
 * CommonEvent records through StatisticsManager2. reportAlbumScans expands an album list into one
 * reportCategoryScan call per qualifying album.
 */
package com.pelvolio.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryStatHelper {
	private static final Logger logger = LoggerFactory.getLogger(CategoryStatHelper.class);
	private static List<OnStatusChangedListener> listeners = new ArrayList<>();

	public static void saveStatusAndNotify(Context context, String status) {
		logger.info("saveIsFromReciver"+status);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("ishotornew", status).apply();
		// Listeners run synchronously on the caller's thread once the value is in memory; the disk
		// write from apply may still be pending. Null entries are skipped.
		for (OnStatusChangedListener l :
				listeners) {
			logger.info("一共监听了。。。" + listeners.size());
			if (null != l)
				l.onChanged();
		}
	}

	/**
	 * Empties the shared static list, dropping every registered listener.
	 */
	public static void clearListeners() {
		listeners.clear();
	}

	public interface OnStatusChangedListener {
		void onChanged();
	}

	// 浏览统计上报参数
	public static class CategoryScanReport {
		public String categoryId;
		public String sourceId;
		public String albumId;
		public String modelId;
		public String adType;
	}

	/**
	 * 发送频道浏览量统计
	 *
	 * @param context
	 * @param categoryScanReportBean
	 */
	public static void reportCategoryScan(Context context,
			CategoryScanReport categoryScanReportBean) {
		LogConfig.log(CategoryStatHelper.class, "浏览广告1:{},2:{},3:{}",
				categoryScanReportBean.categoryId,
				categoryScanReportBean.sourceId,
				categoryScanReportBean.modelId);
		CommonEvent event = new CommonEvent(context);
		// The mapping does not follow the names: categoryId becomes the event type, sourceId the
		// result, and adType the model id. A "0" albumId or modelId is left out of the event.
		event.setEventType(categoryScanReportBean.categoryId);
		event.setResult(categoryScanReportBean.sourceId);
		event.setModelId(categoryScanReportBean.adType);
		if (!AudioIdUtil.isEqual("0", categoryScanReportBean.albumId))
			event.setPrivateId(categoryScanReportBean.albumId);
		if (!AudioIdUtil.isEqual("0", categoryScanReportBean.modelId))
			event.setRemarks5(categoryScanReportBean.modelId);

		// Every event sent from here carries the same fixed event code and page.
		event.setEventCode("300061");
		event.setPage("200009");
		StatisticsManager2.getInstance(context).dispatchEvent(event);
	}

	/**
	 * 发送小广告频道浏览量统计
	 *
	 * @param context
	 * @param categoryScanReportBean
	 * @param commonRadioAlba
	 */
	public static void reportAlbumScans(Context context,
			CategoryScanReport categoryScanReportBean,
			List<CommonRadioAlbum> commonRadioAlba) {
		// Only albums with ad type 1 are reported, each as its own event. Each event carries the
		// shared category and source ids, the album id, the album's come-from id as modelId, and
		// adType "1". An empty list sends nothing.
		for (int i = 0, len = commonRadioAlba.size(); i < len; ++i) {
			CommonRadioAlbum commonRadioAlbum = commonRadioAlba.get(i);
			if (commonRadioAlbum.getAdType() == 1) {
				String albumId = String.valueOf(commonRadioAlbum.getId());
				int adType = commonRadioAlbum.getAdType();
				String modelId = String.valueOf(commonRadioAlbum.getComeFromId());
				CategoryScanReport categoryScanReportBean1 = new CategoryScanReport();
				categoryScanReportBean1.categoryId = categoryScanReportBean.categoryId;
				categoryScanReportBean1.sourceId = categoryScanReportBean.sourceId;
				categoryScanReportBean1.albumId = albumId;
				categoryScanReportBean1.modelId = modelId;
				categoryScanReportBean1.adType = String.valueOf(adType);
				reportCategoryScan(context, categoryScanReportBean1);
			}
		}
	}
}
