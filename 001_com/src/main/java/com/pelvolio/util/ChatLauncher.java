/*
 * Opens the private-message chat screen, passing the given bundle through as intent extras. A
 * context that is not an Activity is replaced by the home activity from the activity stack. When
 * the launching activity is the home activity, its navigator closes the player pages first, unless
 * broadcast_radio_flag is true.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.home.HomeActivity;

public class ChatLauncher {

    /**
     * 处理私信及IM入口，打开私信聊天界面
     * 如果是电台直播的播放器页面，则不关闭播放页
     */
    public static void launchChat(Context activity, Bundle bundle) {
        if(!(activity instanceof Activity)) {
            activity = ActivityStack.getInstance().getHomeActivity();
        }
        if (activity instanceof HomeActivity) {
            boolean showBcPlayerFragment = false;
            // A missing key leaves the flag false, so the player pages are closed by default.
            if (bundle.containsKey("broadcast_radio_flag")) {
                showBcPlayerFragment = bundle.getBoolean("broadcast_radio_flag", false);
            }

            if (!showBcPlayerFragment) {
                // 关闭所有的播放页
                ((HomeActivity) activity).getNavigator().closeAllPlayers();
            }
        }

        Intent intent = new Intent(activity, ChatActivityNIM.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
