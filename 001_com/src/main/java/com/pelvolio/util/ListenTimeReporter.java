/*
 * A singleton that counts seconds of playback per day. After 1800 counted seconds by a logged-in
 * user, it reports the listen task through IntegralReportDao. Playback progress arrives through a
 * listener registered with PlaybackManager when the instance is built, and each new whole second
 * of position adds one to the count. The count, the day of month and the given flag live in the
 * private "ListenReport" preferences. start loads them and resets them when the day differs, and
 * saveState writes them back. start must run first so the stored values are in memory, because
 * increments are kept only in memory until saved.
 */
package com.pelvolio.util;

import android.content.Context;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.IntegralReportDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.user.UserManager;

import java.util.Calendar;

public class ListenTimeReporter {
    private static ListenTimeReporter instance;
    /**
     * Seconds counted today. It grows only while a user is logged in and the integral has not yet
     * been given.
     */
    private int listenSeconds = 0;
    /**
     * The day of month the count belongs to. loadDay yields -1 when nothing is stored, which never
     * matches a real day, so the first start resets.
     */
    private int day = 0;
    private boolean integralGiven = false;
    /**
     * True while a report is in flight, so further seconds past 1800 do not send a second one.
     */
    private boolean reportPending = false;
    /**
     * The last whole-second position seen, so several progress callbacks within the same second
     * count only once.
     */
    private int lastPositionSeconds = 0;
    PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {

        @Override
        public void onPlaying(PlayItem playItem) {

        }

        @Override
        public void onPaused(PlayItem playItem) {

        }

        @Override
        public void onBufferingStarted(String url) {

        }

        @Override
        public void onBufferingStopped(String url) {

        }

        @Override
        public void onProgress(String contentUrl, int cur, int total, boolean cached) {
            boolean isBroadcast = PlayerController.getInstance(KaolaApplication.appContext).isActive();
            boolean isPlayer = PlaybackManager.getInstance(KaolaApplication.appContext).isActive();
            if (isBroadcast || isPlayer) {
                // Example: callbacks at 1000, 1400 and 2100 ms give 1, 1 and 2, which adds two
                // seconds. A seek from 10 s to 50 s adds only one. A first callback at 0 ms adds
                // none, since the field starts at 0.
                int seconds = cur / 1000;
                if (seconds != lastPositionSeconds) {
                    lastPositionSeconds = seconds;
                    accumulateListenTime();
                }
            }
        }

        @Override
        public void onItemChanged(PlayItem playItem) {

        }

        @Override
        public void onPlayStart(PlayItem playItem) {

        }

        @Override
        public void onPlayError(PlayItem playItem, int errorWhat, int errorExtra) {

        }

        @Override
        public void onPlayFailed(PlayItem playItem) {

        }

        @Override
        public void onRetry(PlayItem playItem) {

        }

        @Override
        public void onDnsResolved(PlayItem playItem) {

        }
    };
    private IntegralReportDao reportDao;

    private ListenTimeReporter() {
        reportDao = new IntegralReportDao(KaolaApplication.appContext, "ListenIntegralReportMan");
        PlaybackManager playbackManager = PlaybackManager.getInstance(KaolaApplication.appContext);
        playbackManager.addPlayerListener(playerListener);
    }

    public static ListenTimeReporter getInstance() {
        if (instance == null) {
            synchronized (ListenTimeReporter.class) {
                if (instance == null) {
                    instance = new ListenTimeReporter();
                }
            }
        }
        return instance;
    }

    public void start() {
        // loadDay must run before checkDayChange; otherwise the comparison uses the initial 0
        // instead of the stored day.
        loadListenTime();
        loadDay();
        loadIntegralState();
        checkDayChange();
    }

    public void checkDayChange() {
        // Only the day of month is compared. When it differs, the count and flag are zeroed and
        // saved together with the new day.
        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (d != day) {
            day = d;
            resetDaily();
        }
    }

    private void accumulateListenTime() {
        if (!UserManager.getInstance().isUserLoggedIn() || integralGiven) {
            return;
        }

        listenSeconds++;
        // Example: with the count at 1799 and no report pending, the next second makes it 1800 and
        // sends the report. If that report fails, the pending flag clears and second 1801 tries
        // again.
        if (listenSeconds >= 1800 && !reportPending) {
            reportPending = true;
            reportListenIntegral();
        }
    }

    public void resetDaily() {
        listenSeconds = 0;
        integralGiven = false;
        saveListenTime();
        saveDay();
        saveIntegralState();
    }

    /**
     * Writes the in-memory count, day and flag. Increments are not persisted anywhere else.
     */
    public void saveState() {
        saveListenTime();
        saveDay();
        saveIntegralState();
    }

    private void saveListenTime() {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext,
                "ListenReport", Context.MODE_PRIVATE);
        sharedpreferenceUtil.putInt("listenTimeValue", listenSeconds);
    }

    private void loadListenTime() {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext,
                "ListenReport", Context.MODE_PRIVATE);
        listenSeconds = sharedpreferenceUtil.getInt("listenTimeValue", 0);
    }

    private void saveDay() {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext,
                "ListenReport", Context.MODE_PRIVATE);
        sharedpreferenceUtil.putInt("listenDayValue", day);
    }

    private void loadDay() {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext,
                "ListenReport", Context.MODE_PRIVATE);
        day = sharedpreferenceUtil.getInt("listenDayValue", -1);
    }

    private void saveIntegralState() {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext,
                "ListenReport", Context.MODE_PRIVATE);
        sharedpreferenceUtil.putBoolean("integralListen", integralGiven);
    }

    private void loadIntegralState() {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext,
                "ListenReport", Context.MODE_PRIVATE);
        integralGiven = sharedpreferenceUtil.getBoolean("integralListen", false);
    }

    /**
     * The fixed task code and media id "0" are passed as given. Success marks the integral as
     * given and saves it, which stops counting for the rest of the day.
     */
    private void reportListenIntegral() {
        reportDao.reportTask("100018", "0", false, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                integralGiven = true;
                saveIntegralState();
                reportPending = false;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                reportPending = false;
            }
        });
    }

}
