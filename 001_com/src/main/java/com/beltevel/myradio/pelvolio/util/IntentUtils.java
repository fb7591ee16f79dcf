/*
 * Starts and stops the player service and opens HomeActivity in a given mode. Each show method
 * builds an explicit intent for HomeActivity, adds FLAG_ACTIVITY_NEW_TASK and sets an integer
 * "launch_state" extra: 1 player by media id, 2 detail, 3 web, 4 system webview, 5 my radio, 6
 * live, 7 player. Some methods also add string extras. Methods that take an id or URL return
 * without launching anything when StringUtils.isEmpty reports it empty. Stopping the service goes
 * through a broadcast rather than stopService.
 */
package com.beltevel.myradio.pelvolio.util;

import android.content.Context;
import android.content.Intent;

import com.pelvolio.home.HomeActivity;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.util.AlarmPreferences;
import com.pelvolio.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 启动播放服务及跳转到主界面各页面的工具类
 * 
 * 
 */
public class IntentUtils {
	private static final Logger logger = LoggerFactory
			.getLogger(IntentUtils.class);
	/**
	 * Value that the no-argument showPlayer stores through AlarmPreferences.setFromReceiver.
	 */
	public static final String ALARMSTATUS = "1";
	
	/**
	 * 播放器后台服务关闭
	 * 
	 * @param context
	 */
	public static void stopPlayerService(Context context) {
		Intent newIntent = new Intent();
		// Nothing is stopped directly; the effect depends on whichever receiver is registered for
		// this action.
		newIntent.setAction("com.pelvolio.action.STOP_PLAYER_SERVICE");
		context.sendBroadcast(newIntent);
	}

	/**
	 * 播放器直接通过start开启服务
	 * 
	 * @param context
	 */
	public static void startPlayerService(Context context) {
		Intent intent = new Intent(context, PlayerService.class);
		// If the service is already running, the platform delivers this intent to the same
		// instance instead of creating a new one.
		context.startService(intent);
	}

	/**
	 * 显示播放器，根据节目id
	 * 
	 * @param context
	 * @param mediaId
	 */
	public static void showPlayer(Context context, String mediaId) {
		if (StringUtils.isEmpty(mediaId)) {
			return;
		}

		Intent home = new Intent(context, HomeActivity.class);
		// NEW_TASK lets callers pass a non-Activity context, such as a service or receiver, where
		// startActivity would otherwise throw.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.putExtra("launch_state", 1);
		home.putExtra("KEY_MEDIA_ID", mediaId);
		context.startActivity(home);
	}

	/**
	 * 显示播放器
	 * 
	 * @param context
	 */
	public static void showPlayer(Context context) {
		Intent home = new Intent(context, HomeActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.putExtra("launch_state", 7);
		// The receiver marker is written before startActivity, so it is already stored when
		// HomeActivity starts.
		AlarmPreferences.setFromReceiver(context,ALARMSTATUS);
		context.startActivity(home);
	}

	/**
	 * 跳转到详情，根据资源id
	 * 
	 * @param context
	 * @param radioId
	 */
	public static void showDetail(Context context, String radioId,
			String resourceType) {
		if (StringUtils.isEmpty(radioId)) {
			return;
		}
		Intent home = new Intent(context, HomeActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.putExtra("launch_state", 2);
		home.putExtra("KEY_MEDIA_ID", radioId);
		// resourceType is not checked and may be put as null.
		home.putExtra("KEY_RESOURCE_TYPE", resourceType);
		context.startActivity(home);
	}

	/**
	 * 跳转到Webview
	 * 
	 * @param context
	 * @param webUrl
	 */
	public static void showWeb(Context context, String webUrl) {
		if (StringUtils.isEmpty(webUrl)) {
			return;
		}
		Intent home = new Intent(context, HomeActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.putExtra("launch_state", 3);
		home.putExtra("KEY_URL", webUrl);
		context.startActivity(home);
	}

	/**
	 * 跳转到我的电台
	 * 
	 * @param context
	 */
	public static void showMyRadio(Context context) {
		Intent home = new Intent(context, HomeActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.putExtra("launch_state", 5);
		context.startActivity(home);
	}

	/**
	 * 跳转到系统webview
	 * 
	 * @param context
	 * @param webUrl
	 */
	public static void showSystemWebView(Context context, String webUrl) {
		if (StringUtils.isEmpty(webUrl)) {
			return;
		}
		Intent home = new Intent(context, HomeActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.putExtra("launch_state", 4);
		// Uses the same KEY_URL as showWeb; only launch_state 4 versus 3 tells the two apart.
		home.putExtra("KEY_URL", webUrl);
		context.startActivity(home);
	}

	/**
	 * 跳转到直播节目详情，或者直播歌单
	 * 
	 * @param context
	 * @param id
	 */
	public static void showLive(Context context, String id) {
		if (StringUtils.isEmpty(id)) {
			return;
		}
		Intent home = new Intent(context, HomeActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.putExtra("launch_state", 6);
		home.putExtra("KEY_MEDIA_ID", id);
		context.startActivity(home);
	}
}
