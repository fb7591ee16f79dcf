/*
 * Drives the ad overlays of a player card: a square banner ad while playback runs, a square pause
 * ad when playback is stopped, and a countdown bar with a skip button over the cover while an
 * audio ad plays. setupAdViews must run first; it inflates both view stubs once, sizes them to the
 * card width, and copies the seek bar, time labels and play button from the card. It then checks
 * ad state one second later and syncs the countdown. Both image ads load through AdImageManager
 * only when PayControlUtil reports a purchase is needed and the network is connected, and their
 * listeners swap the two layouts. Click handling, load callbacks and countdown updates share
 * adState, adSkipped and canJump.
 */
package com.pelvolio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.personal.AdImageManager;
import com.pelvolio.ad.sdk.core.util.DataUtil;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.AdHelper;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.ViewUtils;

/**
 * Handles all ad-related display logic for the player card.
 */
public class PlayerCardAdController {

    /**
     * Taken from the card in setupAdViews; ad click handlers cast it to Activity, so it must be an
     * Activity context.
     */
    private Context context;

    // UI references
    private RelativeLayout timeAdLayout;
    /**
     * Stays null until the banner stub is inflated, which makes it the guard against inflating
     * twice.
     */
    private RelativeLayout audioAdLayout;
    private ImageView audioAdImageView;
    private TextView timeAdTextView;
    private TextView closeAdTextView;
    /**
     * Null until the pause stub is inflated; plays the same guard role as audioAdLayout.
     */
    private RelativeLayout pauseAdLayout;
    private ImageView pauseAdImageView;

    // References copied from PlayerCardView for shared use
    private SeekBar playBackSeekBar;
    private TextView beginTextView;
    private TextView endTextView;
    private ImageView playImageView;

    // State
    private int adState = 0;
    /**
     * Set when the user closes the banner, so resetAdDisplay and closing the pause ad won't bring
     * it back; cleared when a new banner ad is shown.
     */
    private boolean adSkipped = false;
    /**
     * True only after the skip bar has switched to its active look; a tap on timeAdLayout skips
     * the ad only then.
     */
    private boolean canJump = false;
    /**
     * Written by updateCountdown before it calls updateSkipButton, which reads it to work out
     * elapsed seconds.
     */
    private int remainingSeconds = 0;
    /**
     * Card width in pixels, used as both width and height of the requested ad image; it is 0
     * before setupAdViews runs.
     */
    private int adPicSize = 0;

    /**
     * Routes clicks on the skip bar and both close buttons through the throttle into onViewClick.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            onViewClick(view);
        }
    };

    /**
     * Initialize ad views.
     */
    void setupAdViews(PlayerCardView playerCardView, int imageHeight) {
        context = playerCardView.context;

        // The stub is replaced once inflated, so a second inflate would find no stub; this check
        // keeps that path to the first call.
        if (null == audioAdLayout) {
            ViewStub player_card_ad_viewStub = playerCardView.rootView
                    .findViewById(R.id.player_card_ad_viewStub);
            player_card_ad_viewStub.inflate();

            audioAdImageView = playerCardView.rootView
                    .findViewById(R.id.player_card_audio_ad_imageView);
            audioAdLayout = playerCardView.rootView
                    .findViewById(R.id.player_card_audio_ad_layout);

            TextView mAdSuspendClose = playerCardView.rootView
                    .findViewById(R.id.player_card_skip_ad_textView);
            mAdSuspendClose.setOnClickListener(clickListener);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) playerCardView.playCardLayout.getLayoutParams();

            // Makes the banner square with a side equal to the card width, e.g. a 720 px wide card
            // gives 720×720.
            RelativeLayout.LayoutParams audioAdMainLayoutLayoutParams =
                    (RelativeLayout.LayoutParams) audioAdLayout.getLayoutParams();
            audioAdMainLayoutLayoutParams.width = params.width;
            audioAdMainLayoutLayoutParams.height = params.width;

            RelativeLayout.LayoutParams audioAdImageViewLayoutParams =
                    (RelativeLayout.LayoutParams) audioAdImageView.getLayoutParams();
            audioAdImageViewLayoutParams.width = params.width;
            audioAdImageViewLayoutParams.height = params.width;
            adPicSize = params.width;

            View timerTextViewLayout = playerCardView.rootView
                    .findViewById(R.id.layout_player_ad_timer);
            ViewUtils.setVisibility(timerTextViewLayout, View.VISIBLE);

            timeAdLayout = timerTextViewLayout
                    .findViewById(R.id.player_card_time_ad_layout);
            RelativeLayout.LayoutParams params1 =
                    (RelativeLayout.LayoutParams) timeAdLayout.getLayoutParams();

            // Places the skip bar 50 dp above the image bottom; with imageHeight 900 px and 50 dp
            // = 150 px, the top margin is 750.
            int dpvalue = BitmapUtil.dpToPx(KaolaApplication.appContext, 50.0F);
            params1.topMargin = imageHeight - dpvalue;
            timeAdLayout.setLayoutParams(params1);

            // Kept invisible but laid out until updateSkipButton shows it.
            ViewUtils.setVisibility(timeAdLayout, View.INVISIBLE);

            timeAdLayout.setOnClickListener(clickListener);
            timeAdTextView = timerTextViewLayout.findViewById(R.id.player_card_time_ad_textView);
            closeAdTextView = timerTextViewLayout
                    .findViewById(R.id.player_card_time_close_ad_textView);
        }

        if (null == pauseAdLayout) {
            ViewStub player_card_ad_viewStub = playerCardView.rootView
                    .findViewById(R.id.player_card_pause_ad_viewStub);
            player_card_ad_viewStub.inflate();

            pauseAdImageView = playerCardView.rootView
                    .findViewById(R.id.player_card_audio_pause_ad_imageView);
            pauseAdLayout = playerCardView.rootView
                    .findViewById(R.id.player_card_audio_pause_ad_layout);
            TextView mAdPauseClose = playerCardView.rootView
                    .findViewById(R.id.player_card_skip_pause_ad_textView);
            mAdPauseClose.setOnClickListener(clickListener);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) playerCardView.playCardLayout.getLayoutParams();

            RelativeLayout.LayoutParams audioAdMainLayoutLayoutParams =
                    (RelativeLayout.LayoutParams) pauseAdLayout.getLayoutParams();
            audioAdMainLayoutLayoutParams.width = params.width;
            audioAdMainLayoutLayoutParams.height = params.width;

            RelativeLayout.LayoutParams audioAdImageViewLayoutParams =
                    (RelativeLayout.LayoutParams) pauseAdImageView.getLayoutParams();
            audioAdImageViewLayoutParams.width = params.width;
            audioAdImageViewLayoutParams.height = params.width;
            // Same card width as the banner, so both ad types request the same image size.
            adPicSize = params.width;
        }

        // Both ad layouts start hidden on every call, including calls where the stubs were already
        // inflated.
        ViewUtils.setVisibility(pauseAdLayout, View.GONE);
        ViewUtils.setVisibility(audioAdLayout, View.GONE);

        // Copy references from playerCardView
        this.beginTextView = playerCardView.beginTextView;
        this.endTextView = playerCardView.endTextView;
        this.playBackSeekBar = playerCardView.playBackSeekBar;
        this.playImageView = playerCardView.playImageView;

        // Waits a second before picking which ad to load; a markAdPending call in that window adds
        // one more second.
        playImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAdState();
            }
        }, 1000L);

        // Syncs the countdown and play icon right away if an audio ad is already playing.
        refreshPlayState();
    }

    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.player_card_time_ad_layout: {
                // A skip works only once canJump is set. It stops the service and skips the ad,
                // then resetAdDisplay shows or loads the banner.
                if (canJump) {
                    PlaybackManager.getInstance(context).stopService();
                    ViewUtils.setVisibility(timeAdLayout, View.GONE);
                    PlaybackManager.getInstance(context).skipAd();
                    resetAdDisplay();
                }
                break;
            }
            case R.id.player_card_skip_ad_textView: {
                adSkipped = true;
                ViewUtils.setVisibility(audioAdLayout, View.GONE);
                break;
            }
            case R.id.player_card_skip_pause_ad_textView: {
                ViewUtils.setVisibility(pauseAdLayout, View.GONE);
                // Closing the pause ad shows the banner only if the user hasn't closed it and its
                // bitmap is already loaded; no new load is started.
                if (!adSkipped) {
                    if (hasAdImage()) {
                        ViewUtils.setVisibility(audioAdLayout, View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Each request gets a 3-second timeout, no preload and a square image of adPicSize.
     */
    private ImageOption createAdOption() {
        ImageOption tAdOption = new ImageOption();
        tAdOption.setTimeOut(3000);
        tAdOption.setPreload(false);
        tAdOption.setAdPicWidth(adPicSize);
        tAdOption.setAdPicHeight(adPicSize);
        tAdOption.setDisplayType(ImageOption.DISPLAY_NORMAL);
        return tAdOption;
    }

    /**
     * Requests the pause ad under id 25; the banner uses 24 through the same manager.
     */
    private void loadPauseAd(ImageView imageView) {
        if (PayControlUtil.getInstance().needsPurchase()) {
            if (NetworkUtils.isNetworkConnected(imageView.getContext())) {
                AdImageManager.getInstance().loadAd(imageView, 25L, new AdListener() {

                    @Override
                    public void onDataLoadingStarted() {

                    }

                    @Override
                    public void onDataLoadAdFailed(int i) {

                    }

                    @Override
                    public void onGetAdData(AdRequest adRequest, AdResponse adResponse) {

                    }

                    @Override
                    public void onAdViewShow(int state) {
                        // Any result other than no-data hides the banner and shows the pause ad; a
                        // failed load leaves visibility unchanged.
                        if (state != ImageOption.SHOW_NULL_PIC_NO_DATA) {
                            ViewUtils.setVisibility(audioAdLayout, View.GONE);
                            ViewUtils.setVisibility(pauseAdLayout, View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdViewClick(String url) {
                        // Blank URLs are ignored; other URLs open with the context cast to
                        // Activity.
                        if (AudioIdUtil.isNotEmpty(url)) {
                            AdHelper.openUrl((Activity) context, url);
                        }
                    }
                }, createAdOption());
            }
        }
    }

    private void loadAudioAd(ImageView imageView) {
        if (PayControlUtil.getInstance().needsPurchase()) {
            if (NetworkUtils.isNetworkConnected(imageView.getContext())) {
                AdImageManager.getInstance().loadAd(imageView, 24L, new AdListener() {

                    @Override
                    public void onDataLoadingStarted() {

                    }

                    @Override
                    public void onDataLoadAdFailed(int i) {

                    }

                    @Override
                    public void onGetAdData(AdRequest adRequest, AdResponse adResponse) {

                    }

                    @Override
                    public void onAdViewShow(int state) {
                        if (state != ImageOption.SHOW_NULL_PIC_NO_DATA) {
                            // A freshly shown banner clears the user's earlier close, so later
                            // resets may show it again.
                            adSkipped = false;
                            ViewUtils.setVisibility(pauseAdLayout, View.GONE);
                            ViewUtils.setVisibility(audioAdLayout, View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdViewClick(String url) {
                        if (AudioIdUtil.isNotEmpty(url)) {
                            AdHelper.openUrl((Activity) context, url);
                        }
                    }
                }, createAdOption());
            }
        }
    }

    /**
     * Hides the pause ad and, unless the banner was closed, shows the cached banner or loads a new
     * one.
     */
    void resetAdDisplay() {
        ViewUtils.setVisibility(pauseAdLayout, View.GONE);

        if (!adSkipped) {
            if (hasAdImage()) {
                ViewUtils.setVisibility(audioAdLayout, View.VISIBLE);
            } else {
                loadAudioAd(audioAdImageView);
            }
        }
    }

    void showPauseAd() {
        loadPauseAd(pauseAdImageView);
    }

    /**
     * Makes the next updateAdState call wait one more second before loading anything.
     */
    void markAdPending() {
        adState = 2;
    }

    /**
     * From state 2 it moves to state 1 and retries in a second. Otherwise it checks the ad player
     * when an audio ad is active and the main player when not: playing loads the banner, stopped
     * loads the pause ad.
     */
    void updateAdState() {
        if (this.adState == 2) {
            this.adState = 1;
            playImageView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateAdState();
                }
            }, 1000L);
        } else {
            this.adState = 1;
            boolean isAdPlay = PlaybackManager.getInstance(context).
                    isAdPlaying();
            boolean isPlaying;
            if (isAdPlay) {
                isPlaying = PlaybackManager.getInstance(context).isAdPlayerPlaying();
            } else {
                isPlaying = PlaybackManager.getInstance(context).isPlaying();
            }

            if (isPlaying) {
                loadAudioAd(audioAdImageView);
            } else {
                loadPauseAd(pauseAdImageView);
            }
        }
    }

    /**
     * Does nothing until updateAdState has run at least once, since only that sets adState to 1.
     */
    void onAdFinished() {
        if (this.adState == 1) {
            hideAdViews();
            loadAudioAd(audioAdImageView);
        }
    }

    void checkPauseAd() {
        if (null != pauseAdImageView) {
        }
    }

    /**
     * A total and position of zero mean no ad progress, so the seek bar is unlocked and the
     * countdown bar hidden.
     */
    void updateCountdown(int totalTime, int positionTime) {
        if (totalTime == 0 && positionTime == 0) {
            canJump = false;
            enableSeekBar();
            ViewUtils.setVisibility(timeAdLayout, View.GONE);
        } else {
            // Only five-character strings are accepted; substring(3) keeps the last two
            // characters. For "00:30" and "00:12" that gives 30 − 12 = 18, shown as "18s".
            String sTotalT = DataUtil.getStrTime(totalTime);
            String sPositionT = DataUtil.getStrTime(positionTime);
            if (null == sPositionT || null == sTotalT
                    || sPositionT.length() != 5 || sTotalT.length() != 5) {
                return;
            }

            String formatSTTime = sTotalT.substring(3);
            String formatSPTime = sPositionT.substring(3);

            int formatITTime = Integer.parseInt(formatSTTime);
            int formatIPTime = Integer.parseInt(formatSPTime);
            remainingSeconds = formatITTime - formatIPTime;
            // At zero or fewer seconds left the bar is hidden and skipping is disabled.
            if (remainingSeconds <= 0) {
                canJump = false;
                ViewUtils.setVisibility(timeAdLayout, View.GONE);
            } else {
                // Gets the parsed seconds, not the raw totalTime, so it compares on the same scale
                // as remainingSeconds.
                updateSkipButton(formatITTime);
                updateProgress(totalTime, positionTime);
                timeAdTextView.setText(AudioIdUtil.concat(Integer.valueOf(remainingSeconds), "s"));
            }

        }
    }

    /**
     * Reads the jump seconds from the first creative of the current ad response, and uses 0 when
     * the response, list, creative or value is missing.
     */
    void updateSkipButton(int totalTime) {
        int jumpSeconds = 0;
        AdResponse adResponse = PlaybackManager.getInstance(context).getAdResponse();
        if (adResponse != null && adResponse.getAdCreative() != null && adResponse
                .getAdCreative().size() > 0) {
            AdCreative adCreative = adResponse.getAdCreative().get(0);
            if (adCreative != null && adCreative.getJumpSeconds() != null) {
                jumpSeconds = adCreative.getJumpSeconds();
            }
        }
        // A skippable ad (0 < jumpSeconds ≤ total) first shows a gray, inactive label. Once
        // elapsed seconds reach jumpSeconds, the label turns white and canJump is set. Example:
        // total 30, jump 5, remaining 24 gives elapsed 6, so the skip becomes active.
        if (jumpSeconds > 0 && jumpSeconds <= totalTime) {
            if (timeAdLayout.getVisibility() != View.VISIBLE) {
                ViewUtils.setVisibility(timeAdLayout, View.VISIBLE);
                closeAdTextView.setTextColor(context.getResources().getColor(R.color.gray));
                closeAdTextView.setText(context.getResources().getText(R.string.skip_ad_can_jump_str));
                canJump = false;
            }
            if ((totalTime - remainingSeconds) >= jumpSeconds && !canJump) {
                closeAdTextView.setTextColor(context.getResources().getColor(R.color.white));
                closeAdTextView.setText(context.getResources().getText(R.string.skip_ad_can_jump_str));
                canJump = true;
            }
        } else {
            // With no usable jump time the bar still shows, with the no-skip text, and canJump
            // stays false.
            ViewUtils.setVisibility(timeAdLayout, View.VISIBLE);
            canJump = false;
            closeAdTextView.setTextColor(context.getResources().getColor(R.color.white));
            closeAdTextView.setText(context.getResources().getText(R.string.skip_ad_no_jump_str));
        }
    }

    /**
     * Hides all three overlays without touching adSkipped or canJump.
     */
    void hideAdViews() {
        ViewUtils.setVisibility(timeAdLayout, View.GONE);
        ViewUtils.setVisibility(audioAdLayout, View.GONE);
        ViewUtils.setVisibility(pauseAdLayout, View.GONE);
    }

    /**
     * Shows the ad's progress on the shared seek bar and disables it so the user can't seek during
     * the ad; enableSeekBar turns it back on.
     */
    void updateProgress(int totalTime, int positionTime) {
        endTextView.setText(TimeFormatter.format(totalTime));
        beginTextView.setText(TimeFormatter.format(positionTime));
        playBackSeekBar.setMax(totalTime);
        playBackSeekBar.setProgress(positionTime);
        playBackSeekBar.setEnabled(false);
    }

    void enableSeekBar() {
        playBackSeekBar.setEnabled(true);
    }

    /**
     * Has no effect unless an audio ad is active. It then syncs the countdown from the player's
     * progress and sets the play or pause icon from the ad player's state.
     */
    void refreshPlayState() {
        PlaybackManager playerManager = PlaybackManager.getInstance(context);
        if (playerManager != null && playerManager.isAdPlaying()) {
            PlaybackManager.PlayProgress currentAdPlayBean = playerManager.progress;
            if (currentAdPlayBean != null) {
                updateCountdown(currentAdPlayBean.duration, currentAdPlayBean.position);
            }
            if (playerManager.isAdPlayerPlaying()) {
                playImageView.setImageResource(R.drawable.icon_player_pause);
            } else {
                playImageView.setImageResource(R.drawable.icon_player_play);
            }
        }
    }

    /**
     * Counts the banner as loaded only when its drawable is a BitmapDrawable; any exception, such
     * as the view not being inflated yet, yields false.
     */
    public boolean hasAdImage() {
        boolean isHas = false;
        try {
            Drawable drawable = audioAdImageView.getDrawable();
            if (null != drawable && drawable instanceof BitmapDrawable) {
                isHas = true;
            }
        } catch (Exception e) {

        }
        return isHas;
    }
}
