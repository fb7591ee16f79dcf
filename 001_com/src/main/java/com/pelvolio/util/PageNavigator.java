/*
 * Static helpers that move the app to a screen. Most start HomeActivity in a new task with an int
 * "launch_state" extra that selects the screen, plus a media id or URL extra. Those that take an
 * id or URL do nothing when it is empty. The live-room helpers instead work inside the current
 * activity through a FragmentNavigator or ChatLauncher. A locked live program first goes through a
 * login check and LiveProgramAuthHandler. The list helpers push fragments onto the given
 * activity's navigator.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.HotPlayingProgramFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.broadcast.BroadcastTitleViewPagerFragment;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;

public class PageNavigator {
    /**
     * 关闭播放器服务
     */
    public static  void stopPlayerService(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.pelvolio.action.STOP_PLAYER_SERVICE");
        // Sent as an implicit broadcast with only the action set and no target component.
        context.sendBroadcast(intent);
    }

    /**
     * 打开节目播放器。
     */
    public static void openAudioPlayer(Context context, String audioId) {
        if (!StringUtils.isEmpty(audioId)) {
            Intent intent = new Intent(context, HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets these calls start HomeActivity from a non-activity
            // context such as a service or receiver, which Android otherwise rejects.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 1);
            intent.putExtra("KEY_MEDIA_ID", audioId);
            context.startActivity(intent);
        }
    }

    public static void openHome(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launch_state", 7);
        // Unlike openHomeScreen, this also stores "1" through AlarmPreferences.setFromReceiver
        // before starting the activity.
        AlarmPreferences.setFromReceiver(context,"1");
        context.startActivity(intent);
    }

    /**
     * 打开直播播放器。
     */
    public static void openRadio(Context context, String radioId,String channelName) {
        if (!StringUtils.isEmpty(radioId)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 2);
            intent.putExtra("KEY_MEDIA_ID", radioId);
            // Adds channelName as KEY_RESOURCE_TYPE alongside the id.
            intent.putExtra("KEY_RESOURCE_TYPE",channelName);
            context.startActivity(intent);
        }
    }

    /**
     * 打开直播节目播放器。
     */
    public static void openRadioProgram(Context context, String radioId,String channelName) {
        if (!StringUtils.isEmpty(radioId)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 9);
            intent.putExtra("KEY_MEDIA_ID", radioId);
            context.startActivity(intent);
        }
    }

    /**
     * 打开Url。
     */
    public static void openUrl(Context context, String url) {
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // openUrl, openWebPage and openLink build the same intent apart from launch_state,
            // which is 3, 4 and 8 respectively.
            intent.putExtra("launch_state", 3);
            intent.putExtra("KEY_URL", url);
            context.startActivity(intent);
        }
    }

    /**
     * 打开首页
     */
    public static void openHomeScreen(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launch_state", 5);
        context.startActivity(intent);
    }

    /**
     * 打开web网页
     */
    public static void openWebPage(Context context,String url){
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state",4);
            intent.putExtra("KEY_URL", url);
            context.startActivity(intent);
        }
    }

    /**
     * 打开节目页面
     */
    public static void openProgram(Context context, String programId){
        if (!StringUtils.isEmpty(programId)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 6);
            intent.putExtra("KEY_MEDIA_ID", programId);
            context.startActivity(intent);
        }
    }

    /**
     * 打开相应的链接
     */
    public static void openLink(Context context,String contentUrl){
        if (!StringUtils.isEmpty(contentUrl)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 8);
            intent.putExtra("KEY_URL", contentUrl);
            context.startActivity(intent);
        }
    }

    public static void openBroadcast(Context context, String radioId) {
        if (!StringUtils.isEmpty(radioId)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 11);
            intent.putExtra("KEY_MEDIA_ID", radioId);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other launchers, this passes the caller's type straight through as launch_state
     * and sends radioId even when it is null or empty.
     */
    public static void openHomeWithType(Context context, String radioId,int type) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launch_state", type);
        intent.putExtra("KEY_MEDIA_ID", radioId);
        context.startActivity(intent);
    }

    /**
     * When isLock is true, the call goes through openLiveWithLock with open type 0. Otherwise the
     * bundle goes straight to ChatLauncher.
     */
    public static void openLiveRoom(Context context, FragmentNavigator navigator, final Bundle bundle, final LiveData liveData, boolean isLock){
        if (isLock) {
            openLiveWithLock(context, navigator, bundle, liveData, 0);
        } else {
            openPlayerPage(context, bundle);
        }
    }

    public static void openPlayerPage(Context context, Bundle bundle){
        ChatLauncher.launchChat(context, bundle);
    }

    public static void openLiveChannel(Context context, FragmentNavigator navigator, final Bundle bundle,
                                    final LiveData liveData, boolean isLock){
        // All players are closed before either path runs, including when the lock check ends at
        // the login screen.
        navigator.closeAllPlayers();
        if (isLock) {
            openLiveWithLock(context, navigator, bundle, liveData, 1);
        } else {
            navigator.addFragment(LiveChatFragment.class, bundle);
        }
    }

    public static void openLiveWithLock(Context context, FragmentNavigator navigator, final Bundle bundle,
                                        final LiveData liveData, int openType){
        int lockType = liveData.getLockType();
        long id = liveData.getProgramId();
        //0:进入播放，1:进入聊天室
        bundle.putInt("TYPE", openType);
        // Lock type 0 opens directly: open type 0 goes to the player page, and any other type goes
        // to LiveChatFragment.
        if (lockType == 0) {
            if (openType == 0) {
                openPlayerPage(context, bundle);
            } else {
                navigator.addFragment(LiveChatFragment.class, bundle);
            }
        } else {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                // A logged-out user gets only the login screen, and this code does not open the
                // live page afterwards.
                navigator.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
            } else {
                LiveProgramAuthHandler liveLockVerify = new LiveProgramAuthHandler(context, navigator, String.valueOf(id), bundle,openType);
                // The program id goes to both the constructor and checkAuthAndOpen as its decimal
                // string; for example, 12345L becomes "12345".
                liveLockVerify.checkAuthAndOpen(String.valueOf(id));
            }
        }
    }

    /**
     * The activity must be a KaolaBaseFragmentActivity, or the cast throws ClassCastException. The
     * same holds for openHotPlaying.
     */
    public static void openBroadcastList(Activity activity, int brodcastDimention ,String datalist, int broadcastCategoryId){
        Bundle budle = new Bundle();
        budle.putInt("broadcastDimention", brodcastDimention);
        budle.putInt("categoryId", broadcastCategoryId);
        budle.putString("broadcastDataListString", datalist);
        ((KaolaBaseFragmentActivity) activity).getNavigator().addFragment(BroadcastTitleViewPagerFragment.class, budle);
    }

    public static void openHotPlaying(Activity activity, String relatedValue){
        Bundle bundle = new Bundle();
        bundle.putString("relatedValue", relatedValue);
        ((KaolaBaseFragmentActivity) activity).getNavigator().addFragment(HotPlayingProgramFragment.class, bundle);
    }


    /**
     * openRadioDetail and openRadioTopic differ only in launch_state, which is 21 and 33
     * respectively.
     */
    public static void openRadioDetail(Context context,String radioId){
        if (!StringUtils.isEmpty(radioId)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 21);
            intent.putExtra("KEY_MEDIA_ID", radioId);
            context.startActivity(intent);
        }
    }

    public static void openRadioTopic(Context context,String radioId){
        if (!StringUtils.isEmpty(radioId)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_state", 33);
            intent.putExtra("KEY_MEDIA_ID", radioId);
            context.startActivity(intent);
        }
    }


}
