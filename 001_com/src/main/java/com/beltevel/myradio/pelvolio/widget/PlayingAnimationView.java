/*
 * Flies an icon from one view to another inside a full-screen PopupWindow. The constructor
 * inflates the icon and measures its natural size once, and the centering offsets use that size.
 * showPopWindow shows the popup, builds a translation in screen coordinates, and starts it shortly
 * afterwards on mHandler. When the animation ends, the popup is dismissed. While the popup is
 * showing, further calls do nothing.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beltevel.myradio.R;

public class PlayingAnimationView {

    private PopupWindow mPopupWindow;
    private View mView;
    /**
     * Created with no arguments, so it posts to the Looper of the thread that constructs this
     * object.
     */
    Handler mHandler = new Handler();
    private ImageView mPlayingIv;
    private Context mContext;
    public static final int DURATION_MILLIS = 600;

    public PlayingAnimationView(Context context) {
        mContext = context;
        initPopWindow();
    }

    public void initPopWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.layout_playing_view, null);
        mPlayingIv = (ImageView) mView.findViewById(R.id.img_playing_view);

        // An UNSPECIFIED measure yields the icon's own size, which fixX and fixY need to center
        // it.
        mPlayingIv.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        width = mPlayingIv.getMeasuredWidth();
        height = mPlayingIv.getMeasuredHeight();
        mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A style of 0 turns off the popup's own enter and exit animation, leaving only the
        // translation.
        mPopupWindow.setAnimationStyle(0);
    }

    public void showPopWindow(View from, View to) {
        if (from == null || to == null) {
            return;
        }
        int[] img = new int[2];
        from.getLocationOnScreen(img);
        int[] end = new int[2];
        to.getLocationOnScreen(end);
        // A call made while a flight is showing is ignored rather than restarting the animation.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(from, Gravity.CENTER, 0, 0);
            // moves the icon from the center of one view to the center of the other
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, img[0] + fixX(from), 0,
                    end[0] + fixX(to), 0, img[1] + fixY(from), 0,
                    end[1] + fixY(to));
            // Coordinates are absolute screen pixels. For example, from at x = 100 with width 80
            // and an icon 40 wide starts at 100 + 20 = 120.
            mTranslateAnimation.setDuration(DURATION_MILLIS);
            mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissPopWindow();
                }
            });
            // Starts the animation 10 ms after posting, by which time showAtLocation and update
            // below have already run.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPlayingIv.startAnimation(mTranslateAnimation);
                }
            }, 10);
            mPopupWindow.update();

        }
    }

    /**
     * The icon's measured size, set in initPopWindow.
     */
    private int width;
    private int height;

    private int fixX(View v) {
        // Offset that centers the icon on v. It is negative when v is narrower than the icon,
        // which shifts the start left of v.
        return (v.getWidth() - width) / 2;
    }

    private int fixY(View v) {
        return (v.getHeight() - height) / 2;
    }

    public synchronized void dismissPopWindow() {
        // Dismisses only when the popup is showing, so repeated calls, such as one from
        // onAnimationEnd after a manual dismiss, do nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}
