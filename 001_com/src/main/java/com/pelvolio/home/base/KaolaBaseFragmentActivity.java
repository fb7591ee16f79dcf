/*
 * Base activity that owns one FragmentNavigator, exposes it through getNavigator and routes title
 * bar actions to it. A full-screen loading overlay is attached to the decor view on first resume.
 * showLoading, hideLoading and setTouchable delegate to the navigator's top page when one is
 * tracked and use the overlay otherwise. Resume and pause are reported to the analytics agent, the
 * activity is passed to the reference watcher after destroy, and the font scale is pinned to 1.
 */
package com.pelvolio.home.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.beltevel.myradio.leak.ReferenceWatcher;
import com.pelvolio.KaolaApplication;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.RotateAnimUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 创建界面的基础类Activity
 */
public abstract class KaolaBaseFragmentActivity extends
        android.support.v7.app.AppCompatActivity implements TitleBarCallback,
        NavigatorProvider {

    /**
     * Created during construction, before onCreate; its container ids stay 0 until a subclass sets
     * them.
     */
    private FragmentNavigator navigator = new FragmentNavigator(this);

    private RelativeLayout loadingView;

    @Override
    public FragmentNavigator getNavigator() {
        return navigator;
    }

    @Override
    public void onTitleRightClick() {
        navigator.showPlayerOrLive();
    }

    public void showHomeFragment() {
        navigator.showHome();
    }

    @Override
    public void onLoadRetry() {

        // A load retry from the title bar only removes broadcast radio player pages.
        navigator.closeRadioPlayer();
    }

    /**
     * 是否展示播放专辑的播放器?
     *
     * @return 判断的结果
     */
    public boolean isAlbumPlayerShowing() {
        return navigator.isAlbumPlayerShowing();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	MobclickAgent.onResume(this);
    	// The overlay is built on the first resume and reused by later resumes. Before that, the
    	// loading helpers with no tracked page do nothing.
    	if(loadingView==null){
    		loadingView = (RelativeLayout)getLayoutInflater().inflate(R.layout.dialog_loading_layout, null);
    		final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
    		loadingView.setVisibility(View.GONE);
    		if (rootView != null) {
                // On SDK 11 and later the overlay is added at full size. Older versions wait for a
                // layout pass so the root's size is known.
                if (ActivityUtil.isSdkAtLeast11()) {
                    rootView.addView(loadingView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    ViewTreeObserver vto = rootView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is never removed and fires on every layout, so the
                            // parent check keeps the overlay from being added twice.
                            if (loadingView.getParent() == null) {
                                // Example: a 720 by 1280 root with both offsets 0 gives a 720 by
                                // 1280 overlay.
                                int width = rootView.getWidth() - getWidthOffset();
                                int height = rootView.getHeight() - getHeightOffset();
                                rootView.addView(loadingView, new ViewGroup.LayoutParams(
                                    width, height));
                            }
                        }
                    });
                }

            }
    	}
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    protected int getHeightOffset() {
        return 0;
    }

    protected int getWidthOffset() {
        return 0;
    }

    /**
     * 隐藏加载动画
     * 当前有Fragment展示时交给Fragment处理，否则由Activity处理
     */
    public void hideLoading() {
        KaolaBaseFragment topFragment = this.navigator.getTopFragment();
        if (topFragment != null) {
            topFragment.hideLoading();
        } else if (loadingView != null) {
            loadingView.findViewById(R.id.img_login_loading).clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {

        KaolaBaseFragment topFragment = this.navigator.getTopFragment();
        //正常是显示在当前Fragment上
        if (topFragment != null) {
            topFragment.showLoading();
        } else if (loadingView != null) {
            Animation am =RotateAnimUtil.getRotateAnimation(this);
            loadingView.findViewById(R.id.img_login_loading).startAnimation(am);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载浮层是否在显示
     *
     * @return true:加载浮层在显示 false:加载浮层并未显示
     */
    protected boolean isLoadingShowing() {
        // false when the overlay was never built; otherwise true only while it is VISIBLE.
        return loadingView == null ? false : loadingView.getVisibility() == View.VISIBLE ? true
            : false;
    }

    /**
     * 是否允许加载时不可点击
     *
     * @param isFinish 请求是否完成
     */
    public void setTouchable(final boolean isFinish) {
        KaolaBaseFragment topFragment = this.navigator.getTopFragment();
        //正常是显示在当前Fragment上
        if (topFragment != null) {
            topFragment.setLoadingTouchable(isFinish);
        } else if (loadingView != null) {
            loadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the request is unfinished, isFinish is false and the overlay consumes
                    // every touch, so views beneath cannot be tapped; once true, touches pass
                    // through.
                    return !isFinish;
                }
            });
        }
    }


    /**
     * 获取安全的Resources对象
     * getResources()的值为空时使用Application的Resources
     */
    public Resources getSafeResources() {
        // Goes through the overridden getResources, so the returned object already has the font
        // scale pinned.
        Resources resource = getResources();
        if (resource == null) {
            return KaolaApplication.appContext.getResources();
        } else {
            return resource;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handed to the watcher after super.onDestroy, once the activity is fully torn down.
        ReferenceWatcher.getInstance().watch(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any scale other than 1 is reset before the framework sees it. Example: a system scale of
        // 1.3 is delivered as 1.
        if (newConfig.fontScale != 1) {
            newConfig.fontScale = 1;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // The configuration is rewritten and applied on every call that finds a scale other than
        // 1, so text sizes in sp render as at the default scale.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
