/*
 * Base class for fragments that host video: subclasses supply the start, stop and release
 * callbacks. The static playEnabled flag starts from an SDK-level check and is shared by every
 * fragment, so setPlayEnabled on one changes it for all.
 */
package com.pelvolio.home;

import android.os.Build;
import android.support.v4.app.Fragment;

import com.pelvolio.util.CompatUtils;

public abstract class BaseFragment extends Fragment {
	//判断是否允许播放。
	public static boolean playEnabled =  CompatUtils.isSdkAtLeast14() ;
	
	private int sdkVersion = Build.VERSION.SDK_INT;
	

	private boolean videoStarted;

	/**
	 * 是否允许播放。
	 * @return
	 */
	public boolean isPlayEnabled() {
		return playEnabled;
	}
	
	/**
	 * 设置是否允许播放。
	 * @param canPlay
	 */
	public void setPlayEnabled(boolean canPlay) {
		playEnabled = canPlay;
	}

	/**
	 * 用于标志是否在视频播放状态。
	 * 
	 * @param isVideoStarted
	 */
	public void setVideoStarted(boolean isVideoStarted) {
		videoStarted = isVideoStarted;
	}
	
	public void onPostInit(){}

	/**
	 * 开始视频播放。
	 */
	public abstract void onVideoStart();

	public abstract void onVideoStop();

	public abstract void onVideoRelease();

}
