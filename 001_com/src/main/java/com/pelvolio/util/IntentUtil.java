package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvolio.home.SurveyActivity;

/**
 * Opens a page from a push or the flash screen. from and source tell where the request came
 * from (1 push, 2 flash screen); the pages open the same way for both.
 */
public class IntentUtil {

    public static void playAudio(Context context, String audioId, String from, int source) {
        PageNavigator.openAudioPlayer(context, audioId);
    }

    public static void showProgram(Context context, String programId, int source) {
        PageNavigator.openProgram(context, programId);
    }

    public static void showPGC(Context context, String radioId, int source) {
        PageNavigator.openRadio(context, radioId, null);
    }

    public static void openInternalBrowser(Context context, String url, int source) {
        PageNavigator.openUrl(context, url);
    }

    /** The live list is on the home screen. */
    public static void openLive(Context context, String liveId, int source) {
        PageNavigator.openHomeScreen(context);
    }

    public static void jumpToSurvey(Activity activity, boolean finishDirectly, String pageRefer) {
        Intent intent = new Intent(activity, SurveyActivity.class);
        intent.putExtra(SurveyActivity.KEY_FINISH_DIRECTLY, finishDirectly);
        intent.putExtra(SurveyActivity.KEY_PAGE_REFER, pageRefer);
        activity.startActivity(intent);
    }
}
