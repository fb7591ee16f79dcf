/*
 * Shows a full-screen popup holding one image and slides that image, over 600 ms, from a
 * caller-given point to a fixed spot near the left edge and the bottom of the screen. The popup is
 * inflated once in the constructor and reused, and showPopWindow does nothing while it is already
 * showing. Callers pass an anchor view, start coordinates and a listener that learns when the
 * animation ends, and close the popup themselves with dismissPopWindow.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beltevel.myradio.R;
import com.pelvolio.util.DeviceUtil;

public class PlayingAnimationView {
    public static final int DURATION_MILLIS=600;
    /**
     * When other code sets this to a nonzero value, it replaces the device screen height as the
     * base of the target Y; 0 means unset.
     */
    public static int sScreenHeight;
    private PopupWindow mPopupWindow;
    private ImageView mPlayingIv;
    private View mView;
    private Context mContext;
    /**
     * Built on the constructing thread, so the delayed animation start runs on that thread's
     * looper.
     */
    Handler mHandler=new Handler();
    public PlayingAnimationView(Context context){
        mContext=context;
        initPopWindow();
    }
    public void initPopWindow(){
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView=inflater.inflate(R.layout.layout_playing_view,null);
        mPlayingIv=(ImageView)mView.findViewById(R.id.img_playing_view);
        mPopupWindow=new PopupWindow(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Style 0 turns off the window's own enter and exit animation, so only the image's
        // translation is seen.
        mPopupWindow.setAnimationStyle(0);
    }
    public void showPopWindow(View view,int startX,int startY, AnimationListener listener){
        if(!mPopupWindow.isShowing()){
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            // Coordinates are absolute pixels. The target Y is the screen height minus twice the
            // margin dimension, and that same margin is the target X.
            final TranslateAnimation translateAnimation=new TranslateAnimation(
                    Animation.ABSOLUTE, startX+fixX(view),
                    Animation.ABSOLUTE, mContext.getResources().getDimension(R.dimen.margin_left_minibar_program_icon),
                    Animation.ABSOLUTE, startY+fixY(view),
                    Animation.ABSOLUTE, getScreenBottom(mContext)-2*mContext.getResources().getDimension(R.dimen.margin_left_minibar_program_icon));
            translateAnimation.setDuration(DURATION_MILLIS);
            translateAnimation.setAnimationListener(listener);
            // The animation starts 10 ms after the popup is shown, not right away.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayingIv.startAnimation(translateAnimation);
                }
            },10);
            mPopupWindow.update();
        }
    }

    private float getScreenBottom(Context context) {
        if(sScreenHeight!=0)
            return sScreenHeight;
        return DeviceUtil.getScreenHeight(mContext);
    }

    /**
     * Returns 0 while the image is still unmeasured, so the start point is then uncentered.
     * Example: a 100 px wide anchor and a 40 px image shift startX by 30.
     */
    private int fixX(View view) {
        if(mPlayingIv.getWidth()==0)
            return 0;
        return (view.getWidth()-mPlayingIv.getWidth())/2;
    }

    private int fixY(View view) {
        if(mPlayingIv.getHeight()==0)
            return 0;
        return (view.getHeight()-mPlayingIv.getHeight())/2;
    }

    public synchronized void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
