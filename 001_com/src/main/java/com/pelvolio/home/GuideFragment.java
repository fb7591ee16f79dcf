/*
 * Shows one guide page: a looping video covered by a preload image, plus two images that fade in,
 * the second sliding left. onCreateView reads the page's resources from the arguments, onResume
 * loads the video, and onPostInit sets the video view up. The base class's onVideoStart,
 * onVideoStop and onVideoRelease hooks then start, reset or stop the animation and playback.
 * Playback errors are passed to the host activity through OnGuideErrorListener.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.widget.TextureVideoView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class GuideFragment extends BaseFragment {

    private GuideFragment.OnGuideErrorListener callback;

    /**
     * 播放的视频地址
     */
    public String videoUri;

    /**
     * 视频播放之前显示的预加载图
     */
    public int preloadImageRes;

    /**
     * 第一张动画图片
     */
    public int animationPicture1Res;

    /**
     * 第二张动画图片
     */
    public int animationPicture2Res;

    /**
     * 页面显示的说明文字
     */
    public String description;

    public int animationType;

    private TextureVideoView videoView;

    private ImageView preloadImage;

    /**
     * Negative X offset that moves the second image left by the first image's width plus the
     * space_splash gap.
     */
    private float startTranslation;

    private ImageView animationImage1;
    private ImageView animationImage2;

    public interface OnGuideErrorListener {
        void onPlaybackError();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnGuideErrorListener; any other activity fails here
        // with ClassCastException.
        callback = (OnGuideErrorListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the argument keys uri, preLoadImgSrc, animationPicture1, animationPicture2,
        // description and animationType; getInt gives 0 for a missing key.
        Bundle bundle = getArguments();
        videoUri = bundle.getString("uri");
        preloadImageRes = bundle.getInt("preLoadImgSrc");
        animationPicture1Res = bundle.getInt("animationPicture1");
        animationPicture2Res = bundle.getInt("animationPicture2");
        description = bundle.getString("description");
        animationType = bundle.getInt("animationType");
        View view =
                inflater.inflate(R.layout.fragment_guide_layout, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the video URI and listeners are set again each time the page
        // returns.
        startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 播放从头开始
     */
    private void playVideoFromStart() {
        if (videoView != null && isPlayEnabled()) {
            // A player that is already playing only needs rewinding; start is called only for a
            // stopped or paused player.
            if (!videoView.isPlaying()) {
                videoView.seekTo(0);
                videoView.start();
            } else {
                videoView.seekTo(0);
            }
        }
    }

    @Override
    public void onVideoStart() {
        startEntryAnimation();
        playVideoFromStart();

        setVideoStarted(true);
    }

    @Override
    public void onVideoStop() {
        // The started flag is cleared first, then both images are hidden and playback paused, so
        // the next onVideoStart replays the entry animation from zero alpha.
        setVideoStarted(false);
        resetAnimation();
        pauseVideo();
    }

    @Override
    public void onVideoRelease() {
        // Releasing pauses playback and puts the preload image back in front of the video.
        pauseVideo();
        showPreloadImage();
    }

    private void showPreloadImage() {
        if (preloadImage != null) {
            preloadImage.setBackgroundResource(preloadImageRes);
            preloadImage.setVisibility(View.VISIBLE);
        }
    }

    private void hidePreloadImage() {
        // Has no null check; it is reached only from preparedListener, which is attached after
        // bindViews has run.
        preloadImage.setVisibility(View.GONE);
    }

    /**
     * 绑定组件
     *
     * @param view
     */
    private void bindViews(View view) {
        preloadImage = (ImageView) view.findViewById(R.id.videoPreLoadImg);
        // TextureVideoView is looked up only on API 14 and above. Below that, videoView stays
        // null, every video step is skipped and the preload image stays visible.
        if (ActivityUtil.isSdkAtLeast14()) {
            videoView = (TextureVideoView) view.findViewById(R.id.videoView);
        }
        animationImage1 = (ImageView) view.findViewById(R.id.animationImg_1);
        animationImage2 = (ImageView) view.findViewById(R.id.animationImg_2);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        animationImage1.setImageResource(animationPicture1Res);
        animationImage2.setImageResource(animationPicture2Res);

        // 默认都先显示预加载图片
        showPreloadImage();
        // The preload image covers the video until preparedListener hides it once the player is
        // ready.
        if (videoView != null && isPlayEnabled()) {
            try {
                // Listeners are attached before setVideoURI so that the prepared and error
                // callbacks for this load are not missed.
                videoView.setOnPreparedListener(preparedListener);
                videoView.setOnCompletionListener(completionListener);
                videoView.setOnErrorListener(errorListener);
                videoView.setVideoURI(Uri.parse(videoUri));
                videoView.setFocusable(false);
            } catch (Exception e) {

            }
        } else {
            showPreloadImage();
        }
    }


    @Override
    public void onPostInit() {
        super.onPostInit();
        if (videoView != null) {
            videoView.setup();
        }
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 将动画后的box动画状态重置.
     */
    private void resetAnimation() {
        if (animationImage2 != null) {

            // A 1 ms duration makes the reset effectively instant: the second image returns to
            // translationX 0 and both images to alpha 0, ready for the next entry animation.
            ObjectAnimator.ofFloat(animationImage2, "translationX", 0).setDuration(1).start();
            ViewPropertyAnimator.animate(animationImage2).alpha(0).setDuration(1);
            ViewPropertyAnimator.animate(animationImage1).alpha(0).setListener(null).setDuration(1);
        }
    }

    private void startEntryAnimation() {
        if (animationImage1 != null && animationImage2 != null) {
            // 第一张图片渐显，随后第二张图片渐显并平移
            ViewPropertyAnimator.animate(animationImage1).alpha(1).setListener(null)
                    .setDuration(1000);

            // The second image starts 500 ms after the first, so its 1000 ms fade and slide
            // overlap the last half of the first image's fade.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewPropertyAnimator.animate(animationImage2).alpha(1)
                                .setDuration(1000);

                        // For example, a first image 300 px wide and a space_splash of 24 px give
                        // -324, so the second image slides 324 px to the left.
                        startTranslation = -(
                                animationImage1.getWidth() + getResources().getDimensionPixelOffset(
                                        R.dimen.space_splash));

                        ObjectAnimator.ofFloat(animationImage2, "translationX", startTranslation)
                                .setDuration(
                                        1000).start();
                    } catch (IllegalStateException ill) {
                        // getResources throws IllegalStateException if the fragment is detached
                        // before this delayed runnable runs; the exception is printed and the
                        // slide is skipped.
                        ill.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * 视频播放OnPreparedListener
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Checked again here because preparation finishes asynchronously and the page may no
            // longer allow playback.
            if (isPlayEnabled()) {
                hidePreloadImage();
                playVideoFromStart();
            }
        }
    };

    /**
     * 视频播放OnCompletionListener
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (isPlayEnabled()) {
                // Rewinding to 0 on completion makes the video loop for as long as playback is
                // enabled.
                playVideoFromStart();
            }
        }
    };

    /**
     * 视频播放OnErrorListener
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            // For a nonzero what, the error is reported to the activity, the preload image is
            // shown, and true is returned so MediaPlayer treats the error as handled. Returning
            // false lets MediaPlayer call the completion listener, which restarts playback.
            if (what != 0) {
                callback.onPlaybackError();
                showPreloadImage();
                return true;
            }

            return false;
        }
    };
}
