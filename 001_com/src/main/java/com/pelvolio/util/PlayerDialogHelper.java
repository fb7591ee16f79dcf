/*
 * Shows bottom-anchored player menus and provides static helpers that player screens use to update
 * titles, seek bars, time labels, loading spinners and play/pause icons. One instance exists per
 * process through the InstanceHolder idiom. Its single dialog field is overwritten by each show
 * call, so dismissDialog and the click listeners act on whichever dialog was shown last.
 * showPlayDetailDialog builds the detail menu (detail, timer, alarm, report, cancel) and
 * showShortcutDialog builds the radio menu (launcher shortcut, report, cancel). togglePlay chooses
 * between ad and content playback through PlaybackManager and keeps the card's icon and tag in
 * step with the chosen action.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.DetailFragment;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.pay.fragment.PayAlbumFragment;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.setting.ClockFragment;
import com.pelvolio.setting.ShutdownTimerFragment;
import com.pelvolio.widget.MarqueeView;
import com.pelvolio.widget.PlayerCardView;

import java.util.ArrayList;

public class PlayerDialogHelper {

    private static ArrayList<Object> pendingItems = new ArrayList<Object>();
    private Dialog dialog;

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization creates it exactly once even with concurrent callers.
     */
    private static class InstanceHolder{
       private static final PlayerDialogHelper INSTANCE=new PlayerDialogHelper();
    }

    public static PlayerDialogHelper getInstance(){
        return InstanceHolder.INSTANCE;
    }


    /**
     * Dismisses the most recently shown dialog; if dismiss throws, the error is caught and printed
     * so the caller carries on.
     */
    public void dismissDialog(){
        if(dialog != null){
            try {
                dialog.dismiss();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }

    }

    /**
     * Needs an attached fragment; with no activity, nothing is shown. rType chooses the label of
     * the detail entry and is forwarded with rId to DetailFragment, while isPay sends the detail
     * entry to PayAlbumFragment instead. Any exception while building the dialog is caught and
     * printed, leaving whatever part was already set up.
     */
    public void showPlayDetailDialog(final com.pelvolio.home.base.SwitchableFragment fragment, String rType, String rId, boolean isPay) {
        final Activity activity = fragment.getActivity();
        if(activity != null) {
            try {
                // Replaces the shared dialog field, so an earlier dialog still on screen can no
                // longer be reached through dismissDialog.
                dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.playfragment_dialog, null);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.mystyle);  //添加动画
                // The dialog is anchored to the bottom here and stretched to full width below.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(lp);
                // The dialog is shown before its views are wired; the listeners are attached
                // afterwards on the visible content.
                dialog.show();

                TextView go_detail_textView = (TextView) view.findViewById(R.id.go_detail_textView);
                Resources res = activity.getResources();
                Options options = new Options();
                // Reads only the icon's dimensions into options.outWidth, without decoding pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(res, R.drawable.go_to_detail_icon, options);
                // Indents the separator lines so they start after the icon: the middle margin,
                // plus two small margins, plus the icon width; for example, 16 + 2 × 8 + 48 = 80
                // px.
                int marginLeft = res.getDimensionPixelOffset(R.dimen.standard_x_middle_margin) + res.getDimensionPixelOffset(R.dimen.standard_x_small_margin) * 2 + options.outWidth;
                View lineView = view.findViewById(R.id.detail_dialog_line_first);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                lineView = view.findViewById(R.id.detail_dialog_line_second);
                layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                // Type "3" shows the PGC detail label; every other type, including null, shows the
                // album detail label.
                if ("3".equals(rType)) {
                    go_detail_textView.setText(R.string.go_pgc_detail_str);
                } else {
                    go_detail_textView.setText(R.string.go_album_detail_str);
                }
                // Copies the parameters into final locals so the anonymous listener can capture
                // them.
                final boolean isPayFinal = isPay;
                final String rTypeFinal = rType;
                final String rIdFinal = rId;
                go_detail_textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no network the click does nothing and the dialog stays open.
                        if(!NetworkUtils.isNetworkAvailable(activity, true)) {
                            return;
                        }
                        // The navigation below needs a KaolaBaseFragmentActivity; with any other
                        // activity the click is ignored.
                        if(!(activity instanceof KaolaBaseFragmentActivity)){
                            return;
                        }
                        // Paid albums open PayAlbumFragment at page 0 through the activity
                        // navigator; other albums open DetailFragment with the type, page 0 and
                        // the id.
                        if (isPayFinal) {
                            KaolaBaseFragmentActivity kaolaBaseFragmentActivity = (KaolaBaseFragmentActivity) activity;
                            kaolaBaseFragmentActivity.getNavigator().showFragment(PayAlbumFragment.newInstance(rIdFinal, 0), null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_RESOURCE_TYPE", rTypeFinal);
                            bundle.putInt("KEY_PAGE_NUM", 0);
                            bundle.putString("KEY_RADIO_ID", rIdFinal);
                            fragment.startFragment(DetailFragment.class, bundle, false);
                            dialog.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.clock_set_timing_exit_textView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg) {
                        KaolaBaseFragmentActivity kaolaBaseFragmentActivity = (KaolaBaseFragmentActivity) activity;
                        // Removes any existing timer fragment before starting a new one, so the
                        // navigator holds a single instance of it.
                        kaolaBaseFragmentActivity.getNavigator().removeFragment(ShutdownTimerFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_RESOURCE_TYPE", "1");
                        fragment.startFragment(ShutdownTimerFragment.class, bundle, false);
                        dialog.dismiss();

                    }
                });
                view.findViewById(R.id.clock_set_alarm_radio_textView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg) {
                        KaolaBaseFragmentActivity kaolaBaseFragmentActivity = (KaolaBaseFragmentActivity) activity;
                        // Same remove-then-start order as the timer entry, applied to the alarm
                        // fragment.
                        kaolaBaseFragmentActivity.getNavigator().removeFragment(ClockFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_RESOURCE_TYPE", "1");
                        fragment.startFragment(ClockFragment.class, bundle, false);
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.report_textView).setOnClickListener((v)->{
                    // Reports the current item by its audio id; with nothing playing, the click
                    // does nothing and the dialog stays open.
                    PlaybackManager playerManager =PlaybackManager.getInstance(view.getContext());
                    PlayItem playItem = playerManager.getCurrentItem();
                    if (playItem != null) {
                        DiscoverPageOpener.getInstance().openPageByType(view.getContext(),1,String.valueOf(playItem.getAudioId()));
                    }
                });
                view.findViewById(R.id.clock_cancel_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg) {
                        dialog.dismiss();
                    }
                });
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Opens DetailFragment directly with the same bundle keys the detail dialog uses, but with a
     * page number chosen by the caller and no network or activity check.
     */
    public void openRadioPage(final com.pelvolio.home.base.SwitchableFragment fragment, String rType, String rId, int num){
        Bundle bundle = new Bundle();
        bundle.putString("KEY_RESOURCE_TYPE", rType);
        bundle.putInt("KEY_PAGE_NUM", num);
        bundle.putString("KEY_RADIO_ID", rId);
        fragment.startFragment(DetailFragment.class, bundle, false);
    }

    /**
     * Uses the same dialog setup as showPlayDetailDialog with the radio layout; rName identifies
     * the shortcut when checking for it and when creating it, and rid goes into the launch intent.
     */
    public void showShortcutDialog(final Fragment fragment, final String rName, final String rid){
        final Activity activity = fragment.getActivity();
        if(activity == null){
            return;
        }
        try {
            dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.radio_player_fragment_dialog, null);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.mystyle);  //添加动画
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            TextView shortcutTextView = (TextView) view.findViewById(R.id.create_launcher_textView);
            shortcutTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!NetworkUtils.isNetworkAvailable(activity, true)) {
                        return;
                    }
                    if(!(activity instanceof KaolaBaseFragmentActivity)){
                        return;
                    }
                    String toastStr;
                    // A shortcut with the same name is not created again; the user only sees a
                    // toast.
                    if (hasShortcut(activity, rName)) {
                        toastStr = activity.getString(R.string.radio_player_more_shorcut_existed);
                    }else{
                        createShortcut(activity, rid, rName);
                        if(hasShortcut(activity, rName)){
                            toastStr = activity.getString(R.string.radio_player_more_shorcut_ok);
                        }else{
                            toastStr = activity.getString(R.string.radio_player_more_shorcut_ok);
                        }
                    }
                    ToastUtil2.showShortToast(activity, toastStr);
                    dialog.dismiss();
                }

            });
            view.findViewById(R.id.report_textView).setOnClickListener((v)->{
                // This menu reads the current item from PlayerController instead of
                // PlaybackManager and reports it by radio id.
                PlayerController playerManager = PlayerController.getInstance(view.getContext());
                PlayItem playItem = playerManager.getCurrentItem();
                if (playItem != null) {
                    DiscoverPageOpener.getInstance().openPageByType(view.getContext(),4,String.valueOf(playItem.getRadioId()));
                }
            });
            view.findViewById(R.id.launcher_cancel_button).setOnClickListener((v)->{
                dialog.dismiss();
            });
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }

    /**
     * Builds a launcher intent that reopens HomeActivity with the media id and a launch state
     * extra, then asks ShortcutUtil to install it under rName with the app icon.
     */
    private static void createShortcut(Context ctx, String radio_id, String rName) {
        Intent shortcut = new Intent("android.intent.action.MAIN");
        shortcut.addCategory("android.intent.category.LAUNCHER");
        shortcut.addCategory("shortcut_category");
        shortcut.setClass(ctx, HomeActivity.class);
        shortcut.putExtra("KEY_MEDIA_ID", radio_id);
        shortcut.putExtra("launch_state", 11);
        ShortcutUtil.addShortcut(ctx, shortcut, R.drawable.ic_launcher, rName);
    }

    /**
     * Shortcuts are looked up by display name only, so radios that share a name share one check.
     */
    public static boolean hasShortcut(Context ctx, String radioName) {
        return ShortcutUtil.isShortcutInstalled(ctx, radioName);
    }

    public static void setAudioTitle(Context ctx, MarqueeView textView, String radioType, PlayItem playItem) {
        String audioTitle;
        // Type "0" puts the item number, formatted with the audio_num template, before the title;
        // other types show the title alone.
        if ("0".equals(radioType)) {
            String template = ctx.getString(R.string.audio_num);
            audioTitle = String.format(template, playItem.getNumber()) + playItem.getTitle();
        } else {
            audioTitle = playItem.getTitle();
        }
        textView.setText(audioTitle);
    }

    public static void updateSeekBar(PlayItem playItem, SeekBar seekBar, boolean isSeeking) {
        int position = playItem.getPosition();
        int duration = playItem.getDuration();
        // Skips the update at position 0 or with an unknown duration, which leaves the bar as it
        // was.
        if (position > 0 && duration > 0) {// set the progress only when the duration, position are both over zero.
            seekBar.setMax(duration);
            // While the user drags, the max is still refreshed but the progress is left alone so
            // the drag is not overwritten; for example, position 30000 of 120000 puts the thumb at
            // one quarter.
            if (!isSeeking) {
                seekBar.setProgress(playItem.getPosition());
            }
        }
    }

    public static void setStartTime(TextView startTv, int position) {
        startTv.setText(TimeFormatter.format(position));
    }

    public static void setEndTime(TextView endTv, int duration) {
        endTv.setText(TimeFormatter.format(duration));
    }


    /**
     * With bStart true, the loading view is shown and spun unless it is already visible; with
     * false, it is hidden and its animation cleared only if visible, so repeated calls with the
     * same flag do nothing. mPlayIv is not used.
     */
    public static void animatePlayLoading(Context context, final View player_loading_imageView, View mPlayIv, boolean bStart) {
        AppLogger.info(PlayerDialogHelper.class,"animation enter:bStart{}", bStart);
        if (player_loading_imageView != null) {
            if (bStart && player_loading_imageView.getVisibility() != View.VISIBLE) {
                // The looper check is only logged and does not affect the flow.
                boolean isMainLoop = Looper.getMainLooper() == Looper.myLooper() ? true : false;
                AppLogger.debug(PlayerDialogHelper.class,"startOrStopPlayLoading------->isMainLoop {}",isMainLoop);
                Animation loadingAnimation = RotateAnimUtil.getRotateAnimation(context);
                loadingAnimation.setDuration(2000);
                loadingAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        AppLogger.info(PlayerDialogHelper.class,"animation start");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AppLogger.info(PlayerDialogHelper.class,"animation end");
                        // When the animation ends, it is cleared from the view and, on API 11 and
                        // up, the view's layer type is reset to none.
                        player_loading_imageView.clearAnimation();
                        if (CompatUtils.isSdkAtLeast11()){
                            player_loading_imageView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                });
                player_loading_imageView.setVisibility(View.VISIBLE);
                player_loading_imageView.startAnimation(loadingAnimation);
            } else {
                if (!bStart && player_loading_imageView.getVisibility() == View.VISIBLE) {
                    player_loading_imageView.setVisibility(View.INVISIBLE);
                    player_loading_imageView.clearAnimation();
                }
            }
        }

    }

    /**
     * 播放暂停
     */
    public static void togglePlay(Context ctx, boolean isPlay, PlayerCardView operatedCard) {
        // isPlay is the state before the tap: true pauses, false resumes or restarts. An ad in
        // progress takes precedence and is paused or resumed on its own, leaving the tag
        // unchanged.
        PlaybackManager playerManager = PlaybackManager.getInstance(ctx);
        if (playerManager.isAdPlaying()) {
            if (playerManager.isAdPlayerPlaying()) {
                operatedCard.playImageView.setImageResource(R.drawable.icon_player_play);
                playerManager.pauseAd();
            } else {
                operatedCard.playImageView.setImageResource(R.drawable.icon_player_pause);
                playerManager.playAd();
            }
        } else {
            // The tag keeps the state passed in, which is the state before this toggle, not after
            // it.
            operatedCard.playImageView.setTag(isPlay);
            if (isPlay) {
                operatedCard.playImageView.setImageResource(R.drawable.icon_player_play);
                playerManager.pause();
            } else {
                PlaylistManager playlistManager = PlaylistManager.getInstance(ctx);
                PlayItem playItem = playlistManager.getCurrentItem();

                // Resuming a streamed item offline is refused when the buffered (secondary)
                // progress has not passed the position: buffered 50000 with position 60000 shows
                // the no-network toast and leaves the icon unchanged, while buffered 70000 would
                // resume.
                if (!NetworkUtils.isNetworkConnected(ctx) && playItem != null && !playItem.isLocal() && operatedCard.playBackSeekBar.getSecondaryProgress() <= playItem.getPosition()) {
                    ToastUtil2.showToastRes(ctx, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                } else {
                    operatedCard.playImageView.setImageResource(R.drawable.icon_player_pause);
                    if (playerManager.canRestart()) {
                        playerManager.restartPlayback();
                    } else {
                        playerManager.resume();
                    }
                }
            }
        }
    }
    /**
     * isPlay true shows the pause icon, because the button offers the opposite action.
     */
    public static void setPlayIcon(Context ctx, boolean isPlay, ImageView playImageView) {
        playImageView.setTag(isPlay);
        if (isPlay) {
            playImageView.setImageResource(R.drawable.icon_player_pause);
        } else {
            playImageView.setImageResource(R.drawable.icon_player_play);
        }
    }
    /**
     * Uses the same flag-to-icon mapping as setPlayIcon, written as a single expression.
     */
    public static void updatePlayIcon(Context ctx, ImageView playImageView,boolean bPlay) {
        playImageView.setTag(bPlay);
        playImageView.setImageResource(bPlay ? R.drawable.icon_player_pause : R.drawable.icon_player_play);
    }

}
