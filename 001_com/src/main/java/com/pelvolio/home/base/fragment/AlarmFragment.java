/*
 * Base for presenter-backed pages that can raise the alarm-clock prompt over playback. onCreate
 * registers on the default EventBus, builds the alert dialog and attaches the presenter from
 * createPresenter; onDestroyView detaches the presenter and unregisters. When the stored receiver
 * flag is "1", onAlarmTriggered and applyAlarmTheme call refreshUi, which shows the non-cancelable
 * dialog once, guarded by alarmShowing. The positive button plays the stored radio when online.
 * The negative button may navigate home, resumes playback and calls AlarmUtil.snoozeAlarm. Both
 * buttons clear the flag, stop the ringer and post a "SHUTDOWNTIMEER" event tagged "alarm".
 */
package com.pelvolio.home.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.beltevel.myradio.R;
import com.pelvolio.alarmclock.AlarmUtil;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.AlarmRinger;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.SwitchableFragment;
import com.pelvolio.home.player.AlbumPGCPlayerFragment;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.AlarmPreferences;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.widget.AlertDialogBuilder;

import org.simple.eventbus.EventBus;

/**
 * onCreate casts this to V without a check, so a concrete subclass must itself implement V.
 */
public abstract class AlarmFragment<V extends BaseView, T extends BasePresenter<V>> extends SwitchableFragment {

    protected T presenter;

    private Context context;

    /**
     * Defaults to true. While true, the snooze button leaves the album player page if it is on
     * top; setStartFromInit changes it.
     */
    protected boolean startFromInit = true;

    /**
     * Stops refreshUi from reconfiguring and showing the dialog again while it is up; each button
     * click resets it to false.
     */
    private boolean alarmShowing = false;
    private AlertDialogBuilder alarmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Captured once here; it is the application context if getActivity() was null at this point.
        context = getSafeContext();
        // Built once and reused. refreshUi replaces its buttons and overwrites this clocl_moren
        // message with the stored audio name before each show.
        alarmDialog = new AlertDialogBuilder(context).build().setMessage(getResources().getString(R.string.clocl_moren));
        presenter = createPresenter();
        presenter.attachView((V) this);
        // Needs getActivity() to be non-null at this point.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detaching, presenter calls made once the view is gone find no view.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
    }


    protected abstract T createPresenter();

    /**
     * 分析用，统计page浏览
     * 上报 本界面
     * 外部不可直接调用
     *
     * @param pageCode 页面id
     */
    protected void reportPage(String pageCode) {
        // Uses the context captured in onCreate, so it must not be called before onCreate.
        CommonEvent event = new CommonEvent(context);
        event.setPageId(pageCode);
        event.setCurrentPageId(pageCode);  //上报 本界面
        StatisticsManager2.getInstance(context).dispatchEvent((StatisticsEvent) event);
    }


    public void setStartFromInit(boolean fromInit) {
        this.startFromInit = fromInit;
    }


    public void onAlarmTriggered() {
        // Acts only when the stored receiver flag is "1". Both buttons overwrite the flag, so a
        // repeat call after a click does nothing. Order: stop players, show the prompt, hide the
        // overlay, then start ringing.
        if ("1".equals(AlarmPreferences.getFromReceiver(context))) {
            pauseAllPlayers();
            refreshUi();
            hideLoading();
            AlarmRinger.getInstance(context).startAlarm();
        }
    }

    protected void applyAlarmTheme() {
        // Applies the theme to the safe context, which is the application context when the
        // fragment is detached. The prompt additionally requires a stored alarm status.
        getSafeContext().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if ("1".equals(AlarmPreferences.getFromReceiver(context)) && AlarmPreferences.getAlarmStatus(context) != null) {
            refreshUi();
        }
    }

    /**
     * Pauses the on-demand player only when it is playing. For a playing live player, live
     * playback is stopped if isLivePlayback is true; otherwise its service is stopped.
     */
    private void pauseAllPlayers() {
        PlaybackManager playerManager = PlaybackManager.getInstance(getSafeContext());
        if (playerManager != null && playerManager.isPlaying()) {
            PlaybackManager.getInstance(context).pause();
        }
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
        if (livePlayerManager != null && livePlayerManager.isPlaying()) {
            if (livePlayerManager.isLivePlayback()) {
                livePlayerManager.stopLivePlayback();
            }else{
                livePlayerManager.stopService();
            }
        }
    }

    private void refreshUi() {
        if (!alarmShowing) {
            alarmShowing = true;
            alarmDialog.setPositiveButton(context.getResources().getString(R.string.alarmpaly), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alarmShowing = false;
                    // Without a network, the click still clears the flag, stops the ringer and
                    // posts the event, but it neither cancels the alarm clock nor starts playback.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        String radioType = AlarmPreferences.getAudioType(context);
                        long radioId = AlarmPreferences.getAudioId(context);
                        String radioName = AlarmPreferences.getAudioName(context);
                        String radioPic = AlarmPreferences.getAudioPic(context);
                        String clockid = AlarmPreferences.getClockId(context);
                        cancelAlarmClock();
                        PlaybackManager.RadioBean radioBean = new PlaybackManager.RadioBean();
                        radioBean.setRadioType(radioType);
                        radioBean.setRadioId(radioId);
                        radioBean.setRadioName(radioName);
                        radioBean.setRadioPic(radioPic);
                        radioBean.setClockId(clockid);


                        // Starts the stored radio first, then lets subclasses react through
                        // onAlarmRadioSelected.
                        PlaybackManager.getInstance(context).playRadioBean(radioBean);
                        onAlarmRadioSelected(radioBean);

                    }
                    AlarmPreferences.setFromReceiver(context, "");
                    AlarmRinger.getInstance(context).stopAlarm();
                    // Posted by both buttons, after the flag has been cleared and the ringer
                    // stopped.
                    EventBus.getDefault().post("alarm", "SHUTDOWNTIMEER");
                }
            });
            alarmDialog.setNegativeButton(context.getResources().getString(R.string.alarmwait), new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // With no current radio, go home and resume the last player. Otherwise, only
                    // when startFromInit is true, go home if the album player fragment is on top.
                    PlayerRadioListItem playerRadioListItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
                    if (playerRadioListItem == null) {
                        getFragmentStack().showHome();
                        PlaybackManager.getInstance(context).resumeLastPlayer();
                    } else {
                        if (startFromInit) {
                            FragmentNavigator fragmentMgr = getFragmentStack();
                            Fragment fragment = fragmentMgr.getTopFragment();
                            if (fragment instanceof AlbumPGCPlayerFragment) {
                                fragmentMgr.showHome();
                            }
                        }
                    }
                    alarmShowing = false;
                    AlarmRinger.getInstance(context).stopAlarm();
                    // showLoadingView resumes playback and then calls AlarmUtil.snoozeAlarm; it
                    // does not show the loading overlay.
                    showLoadingView();
                    AlarmPreferences.setFromReceiver(context, "");
                    EventBus.getDefault().post("alarm", "SHUTDOWNTIMEER");
                }
            });
            String content = AlarmPreferences.getAudioName(context);
            alarmDialog.setMessage(content);
            alarmDialog.show();
            // Set after show; both button handlers reset alarmShowing so that a later trigger can
            // show the prompt again.
            alarmDialog.setCancelable(false);
        }
    }

    /**
     * Empty hook, called by the positive button right after the stored radio starts playing.
     */
    public void onAlarmRadioSelected(PlaybackManager.RadioBean radioBean) {
    }


    private void showLoadingView() {
        hideLoadingView();
        AlarmUtil.snoozeAlarm(context);
    }

    private void hideLoadingView() {
        if (PlaybackManager.getInstance(context) != null) {
            PlaybackManager.getInstance(context).resume();
        }
    }

    /**
     * Calls AlarmUtil.dismissAlert with false; the positive button calls this before building the
     * radio to play.
     */
    public void cancelAlarmClock() {
        AlarmUtil.dismissAlert(context, false);
    }
}
