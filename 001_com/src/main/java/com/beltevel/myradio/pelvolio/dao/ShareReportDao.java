/*
 * Sends a share report with no parameters through BaseDao's addRequest and only logs the outcome.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareReportDao extends BaseDao {
	private static final Logger logger = LoggerFactory
			.getLogger(ShareReportDao.class);

	public ShareReportDao(Context context, String tag) {
		super(context, tag);
	}

	/**
	 * 分享上报
	 */
	public void reportShare() {
		String url = "http://api.radio.example/api/v3.1/sharereport";
		// The response is typed as a CommonResponse of String; the callback logs success or the
		// error reason code and passes nothing back to callers.
		addRequest(url, new TypeReference<CommonResponse<String>>() {
		}, new JsonResultCallback() {
			@Override
			public void onResult(Object obj) {
				logger.info("reportShare success: {}", obj);
			}

			@Override
			public void onError(int reason) {
				logger.warn("reportShare fail: {}", reason);
			}
		});
	}
}
