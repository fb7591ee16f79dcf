/*
 * Decides whether playing the current item on a mobile network calls for a data-charge prompt, and
 * shows that prompt one at a time, saving the user's choice in ListenSettings. create sets a
 * static instance and release drops it; outside that window, getInstance returns null. The context
 * is held weakly, so showTrafficSteeringDialog does nothing once the context is gone.
 */
package com.pelvolio.util;

import android.content.Context;

import com.pelvolio.KaolaApplication;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.traffic.TrafficManager;

import java.lang.ref.WeakReference;

/**
 * 流量处理工具类
 * 
 */
public class TrafficSteeringHelper {

	/**
	 * onSelect receives the dialog's chosen option parsed as an int; onCancel is called from the
	 * dialog's confirm callback.
	 */
	public interface TrafficSelectListener {
		public void onSelect(int position);

		public void onCancel();
	}

	private static TrafficSteeringHelper instance;
	private WeakReference<Context> contextRef;
	/**
	 * Prevents stacked prompts; it is set before the dialog shows and cleared in both dialog
	 * callbacks.
	 */
	private boolean dialogShowing = false;

	private TrafficSteeringHelper(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	/**
	 * Each call replaces the singleton, so the helper wraps the most recent context passed in.
	 */
	public static TrafficSteeringHelper create(Context context) {
		instance = new TrafficSteeringHelper(context);

		return instance;
	}

	/**
	 * Drops the context and the singleton; getInstance returns null until create runs again.
	 */
	public static void release() {
		if (instance != null) {
			if (instance.contextRef == null) {
				instance = null;
				return;
			}

			instance.contextRef.enqueue();
			instance.contextRef.clear();
			instance = null;
		}

	}

	public static TrafficSteeringHelper getInstance() {
		return instance;
	}

	/**
	 * 获取当前播放节目
	 * 
	 * @return 当前播放节目
	 */
	private PlayItem getCurrentItem() {
		PlayItem currentItem = null;
		PlayerController broadcastRadioPlayerManager = PlayerController
				.getInstance(KaolaApplication.instance);
		// When PlayerController is active, it takes priority over the playlist as the source of
		// the current item.
		if (broadcastRadioPlayerManager != null
				&& broadcastRadioPlayerManager.isActive()) {
			currentItem = broadcastRadioPlayerManager.getCurrentItem();
		} else {
			PlaylistManager playlistManager = PlaylistManager
					.getInstance(KaolaApplication.instance);
			if (playlistManager != null) {
				currentItem = playlistManager.getCurrentItem();
			}
		}

		return currentItem;
	}

	public boolean checkTrafficSteering() {
		PlayItem playItem = getCurrentItem();

		return isTrafficSteeringNeeded(playItem);
	}

	/**
	 * 判断是否需要显示流量计费提示框
	 * 
	 * @param playItem
	 *            当前播放节目
	 * @return true:需要显示 false:不需要显示
	 */
	public boolean isTrafficSteeringNeeded(PlayItem playItem) {

		return (playItem != null && !playItem.isLocal()
				&& NetworkUtils
						.isMobile(KaolaApplication.instance)
				&& playItem.getPlayType() != 1
				&& ListenSettings
						.getNoCopyrightListenType() == 0 ? TrafficManager
					.isOrderFlowEnabled(KaolaApplication.instance)
				: false);
	}

	public void showTrafficSteeringDialog(
			final TrafficSelectListener iPlayTrafficSteeringDialogSelect) {
		if (dialogShowing) {
			return;
		}
		
		// The weak reference may already be cleared; in that case no dialog is shown and
		// dialogShowing stays false.
		Context context = contextRef.get();
		if (context != null ) {
			CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
			dialogShowing = true;
			commonDialogUtil
					.setEditOperationListener(new com.pelvolio.util.CommonDialogUtil.EditOperationListener() {
						@Override
						public void onSelect(String object) {
							dialogShowing = false;
							if (object.equals("2")) {

								ListenSettings
										.setNoCopyrightListenType(2);
								ListenSettings
										.set4gListenState(
												KaolaApplication.instance,
												2);
								
							} else {
								
								ListenSettings
								.setNoCopyrightListenType(1);
								if(ListenSettings.get4gListenState() != 2) {
									ListenSettings
										.set4gListenState(
												KaolaApplication.instance,
												1);
								
								}
								
							}
							
							if(null != iPlayTrafficSteeringDialogSelect) {
								// The choice must be numeric, or parseInt throws
								// NumberFormatException here.
								iPlayTrafficSteeringDialogSelect.onSelect(Integer.parseInt(object));
							}
						}
						
						@Override
						public void onConfirm() {
							dialogShowing = false;
							 ListenSettings.setNoCopyrightListenType(0);
							 if(null != iPlayTrafficSteeringDialogSelect) {
									iPlayTrafficSteeringDialogSelect.onCancel();
								}

						}
					});
			
			commonDialogUtil.showCopyrightInquiryDialog(context);
		}
	}

}
