/*
 * Plays a fade-in animation on the "radio created" image and the radio icon layout, then moves to
 * the home index fragment when it ends. One Animation instance, set to 1500 ms, is started on both
 * views, and its listener calls jumpToHomeIndexFragment on end. A click on the root layout id also
 * moves home. onDestroy clears the background and images of the inflated view.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogUtil;

/**
 * 我的电台秀场，显示动画，然后跳转到首页。
 */
public class RadioShowOffFragment extends AbsHomeActivityFragment implements View.OnClickListener {

    public static final String TAG = RadioShowOffFragment.class.getSimpleName();

    private View mView;

    private RelativeLayout mLayoutMyRaidoIcon;
    private ImageView mImgRadioCreated;//"电台已创建"图标。

    /**
     * Duration in milliseconds; it replaces the duration loaded from the alpha_in resource.
     */
    private static final int RADIO_CREATED_DURATION = 1500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_radio_show_off, container, false);
        initView(mView);

        return mView;
    }

    private void initView(View v) {
        mImgRadioCreated = (ImageView) v.findViewById(R.id.img_my_radio_created);
        mLayoutMyRaidoIcon = (RelativeLayout) v.findViewById(R.id.layout_my_raido_icon);

        //在这里设置动画
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
        anim.setDuration(RADIO_CREATED_DURATION);
        // The end of this animation is what triggers the move to the home index fragment.
        anim.setAnimationListener(mCreatedAnimationListener);
        mImgRadioCreated.startAnimation(anim);
        mLayoutMyRaidoIcon.startAnimation(anim);

    }

    Animation.AnimationListener mCreatedAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            jumpToHomeIndexFragment();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Hides the icon layout before moving to the home index fragment.
     */
    Animation.AnimationListener mIconDisplayAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //隐藏头像
            mLayoutMyRaidoIcon.setVisibility(View.GONE);
            jumpToHomeIndexFragment();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
                jumpToHomeIndexFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.Log(TAG, "onDestroy");
        super.onDestroy();
        // mView is null if onCreateView never ran. Setting the resources to 0 clears the
        // background and both image drawables.
        if (mView != null) {
            mView.setBackgroundResource(0);
            ((ImageView) mView.findViewById(R.id.img_my_radio_created)).setImageResource(0);
            ((ImageView) mView.findViewById(R.id.img_my_radio_icon)).setImageResource(0);
        }
    }
}
