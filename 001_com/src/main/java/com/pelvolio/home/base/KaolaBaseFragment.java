/*
 * Supplies the shared behaviour of the app's support-library fragments: page analytics, a
 * player-button animation tied to lifecycle and visibility, a full-screen loading overlay, toasts,
 * keyboard focus, and access to the host activity's navigator. onViewCreated makes the root view
 * consume touches and appends a hidden overlay inflated from dialog_loading_layout, which
 * showLoading and hideLoading then toggle. onResume, onPause and onHiddenChanged register or
 * unregister the image set by bindPlayerImage with the PlayerButtonAnimator singleton. Hiding the
 * fragment posts a weakly held task that sets the root view GONE 1.5 seconds later unless it is
 * shown again first. onDestroyView cancels Volley requests tagged with the simple class name and
 * unregisters the default EventBus.
 */
package com.pelvolio.home.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.fragment.FragmentRegistry;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

public abstract class KaolaBaseFragment extends Fragment implements View.OnTouchListener, FragmentHolder<KaolaBaseFragmentActivity> {

    /**
     * Also the Volley tag cancelled in onDestroyView(), so requests made from a fragment must carry this same
     * tag to be cancelled with it.
     */
    public final String simpleName = getClass().getSimpleName();

    /**
     * Receives the activity in onAttach and is the source of the navigator and host activity that
     * getFragmentStack and getHostActivity return.
     */
    private ActivityFragmentProxy fragmentHost = new ActivityFragmentProxy(this);

    private int containerId = 0;
    protected ImageView playerImage;
    /**
     * Only read in onViewCreated; while it is false, each onViewCreated inflates and adds a new
     * overlay to the new root view.
     */
    protected boolean loadingAdded = false;
    protected View loadingView;

    /**
     * Cleared by disableDelayedHide. When false, onHiddenChanged neither posts the delayed hide
     * nor forces the root view visible again.
     */
    private boolean delayHideEnabled = true;
    /**
     * True means a posted DelayedHideTask may still hide the root view; onHiddenChanged(false) clears it.
     */
    private boolean hidingScheduled = true;

    /**
     * Created once in onCreate and reused for every post. It holds the fragment weakly, so a
     * pending post does not keep a destroyed fragment reachable.
     */
    private DelayedHideTask hideLoadingTask;

    private boolean resumeFlag = false;

    private String uniqueTag;

    /**
     * Built on first call from the class name, a dash and the fragment's hashCode, for example
     * "<class name>-12345678", then cached so later calls return the same string.
     */
    public String getUniqueTag() {
        if (uniqueTag == null) {
            uniqueTag = StringUtils.concat(this.getClass().getName(), "-", this.hashCode());
        }
        return uniqueTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onHiddenChanged can post it, which is why it is created here rather
        // than with the view.
        hideLoadingTask = new DelayedHideTask(this);
        
        // Uses the application context when no activity is attached yet.
        PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
        
    }

    protected void onViewReady(View parentView) {

    }

    /**
     * Set only by registerEventBus; onDestroy unregisters through it only when it is non-null.
     */
    protected EventBus eventBus;

    /**
     * Hook for subclasses.
     */
    protected void onFirstLoad() {
        // NOP
    }

    /**
     * Hook for subclasses: a row of this page is about to show a dialog over it.
     */
    public void onBeforeDialogShow() {
        // NOP
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentHost.attach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
      
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentRegistry.getInstance().attachFragment(this);
       if(eventBus!=null){
    	   eventBus.unregister(this);
       }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end and start both use the full class name, so each onPause closes the
        // page opened by the matching onResume.
        MobclickAgent.onPageEnd(getClass().getName());
        // Stops animating the player button while paused; onResume registers it again.
        if (this.playerImage != null) updatePlayingAnimation(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        if (this.playerImage != null) updatePlayingAnimation(false);
    }

    /**
     * Registers the button immediately as well as storing it, so it animates without waiting for
     * the next onResume. After this, onPause, onResume and onHiddenChanged keep its registration
     * in step.
     */
    public void bindPlayerImage(ImageView playerImageView) {
        this.playerImage = playerImageView;
        PlayerButtonAnimator.getInstance(getSafeContext()).registerPlayerButton(playerImageView);
    }

    /**
     * bRemove true unregisters the button; false registers it and then calls resetResources on the
     * animator. Does nothing until bindPlayerImage has set playerImage.
     */
    protected void updatePlayingAnimation(boolean bRemove) {
        if (this.playerImage != null) {
            PlayerButtonAnimator playingAnimationManager = PlayerButtonAnimator.getInstance(getSafeContext());
            if (bRemove) {
                playingAnimationManager.unregisterPlayerButton(playerImage);
            } else {
                playingAnimationManager.registerPlayerButton(playerImage);
                playingAnimationManager.resetResources();
            }
        }
    }

    /**
     * Stops {@link #onHiddenChanged(boolean)} from hiding and showing the fragment's root view.
     */
    protected void disableDelayedHide() {
        delayHideEnabled = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters the player button and showing registers it, mirroring onPause and
        // onResume.
        if (this.playerImage != null) updatePlayingAnimation(hidden);
        final View parentView = getView();

        if (hidden) {
            ToastUtil.cancelToast();

            // Example: hiding at t=0 posts the task for t=1500 ms. If onHiddenChanged(false) runs
            // at t=800, it clears hidingScheduled, the task finds it false at t=1500, and the view
            // stays visible. With no root view, nothing is posted.
            if (delayHideEnabled && parentView != null) {
                hidingScheduled = true;
                parentView.postDelayed(hideLoadingTask, 1500L);
            }
        } else if (delayHideEnabled) {
            hidingScheduled = false;
            // Makes the root visible again in case an earlier delayed task already set it GONE.
            ViewUtils.setVisibility(getView(), View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the hint only while a FragmentManager is present. Any Throwable from the
        // superclass call is logged with the class name rather than propagated.
        try {
            if (getFragmentManager() != null) {
                super.setUserVisibleHint(isVisibleToUser);
            }
        } catch (Throwable e) {
            LogConfig.logError(KaolaBaseFragment.class, getClass().getName() + "setUserVisibleHint---------->error = {}", e.toString());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onTouch returns true, so touches on empty parts of the root are consumed there instead
        // of reaching views behind this fragment.
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
      
        if (!loadingAdded) {
            // Inflated without a parent, so the MATCH_PARENT params given to addView below decide
            // its size.
            loadingView = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_layout, null);
            loadingView.setVisibility(View.GONE);
            // Appended as the last child, so the overlay draws above the content and covers the
            // whole root while visible. A container that refuses addView, such as an AdapterView
            // throwing UnsupportedOperationException, ends up with no overlay; showLoading then
            // changes only the detached view.
            try {
                ViewGroup vp = (ViewGroup) view;
                vp.addView(loadingView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        
        resetRequestState();
    }

    public void resetRequestState() {
        PlayControllerManager.getInstance().slideIn();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ToastUtil.cancelToast();
        // Stops the spinner and hides the overlay before the view hierarchy is torn down.
        hideLoading();
        VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName);
        // Unregisters unconditionally, whether or not this fragment ever registered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * getFragmentNavigator and getNavigator both delegate here, so all three return the same
     * navigator from the proxy.
     */
    public FragmentNavigator getFragmentStack() {
        return fragmentHost.getNavigator();
    }

    public FragmentNavigator getFragmentNavigator() {
        return getFragmentStack();
    }

    public FragmentNavigator getNavigator() {
        return getFragmentStack();
    }

    public KaolaBaseFragmentActivity getHostActivity() {
        // The cast requires the host to be a KaolaBaseFragmentActivity; any other activity type
        // throws ClassCastException.
        return (KaolaBaseFragmentActivity) fragmentHost.getActivityHost();
    }



    public void onAfterInit() {

    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Installed on the root view in onViewCreated; returning true consumes every touch it
        // receives.
        return true;
    }



    /**
     * Returns true only when this call hid a visible overlay, and false when there was nothing to
     * hide.
     */
    public boolean dismissLoadingIfShowing() {
        if (isLoadingShowing()) {
            hideLoading();
            return true;
        } else return false;
    }


    public void showNoMoreData() {
        // Reads the string through the static application context, so it works even while the
        // fragment is detached.
        ToastUtil.showToast(KaolaApplication.appContext.getString(R.string.load_more_no_more));
    }


    public void showToast(int resId) {
        // Does nothing while detached, even though getAppResources could fall back to the
        // application context.
        if (getActivity() != null) {
            String msg = getAppResources().getString(resId);
            showToastMessage(msg);
        }
    }

    public void showToastMessage(String msg) {
        try {
            // Any exception from the toast utility is printed and swallowed.
            ToastUtil.showToast(msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载 nextAnim 指定的动画，加载不到时直接执行
     * {@link #onEnterAnimationEnd(boolean, Animation)}.
     *
     * @param transit   Not used.
     * @param nextAnim  {@code 0} 代表没有自定义的动画
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation anim = null;
        try {
            // A nextAnim of 0, an unknown resource id or a null activity makes loadAnimation
            // throw. The exception is ignored, anim stays null, and control takes the branch that
            // calls onEnterAnimationEnd at once.
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        } catch (Exception ignore) { }
        if (anim == null) {
            onEnterAnimationEnd(enter, null);
            // Returning null leaves the transition without a custom animation from this fragment.
            return null;
        } else {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(final Animation anim) {
                    final View v = KaolaBaseFragment.this.getView();
                    if (v != null) {
                        // The callback runs 100 ms after the animation ends. It runs only while
                        // isAdded() is true and is skipped entirely if there is no root view.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (KaolaBaseFragment.this.isAdded()) {
                                    onEnterAnimationEnd(enter, anim);
                                }
                            }
                        }, 100L);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // Subclasses see the start through onAnimationStartHook, with enter telling an
                    // entering animation from an exiting one.
                    onAnimationStartHook(enter, animation);
                }

            });
        }
        return anim;
    }

    /**
     * Called for exiting as well as entering animations, and with a null animation when none was
     * loaded; enter tells the cases apart.
     */
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        if (enter) {
            FragmentNavigator stack = getFragmentStack();
        }
    }

    protected void onAnimationStartHook(boolean enter, Animation animation) { }

    public void hideLoading() {
        // No-op when the overlay is missing or already GONE. Otherwise it stops the spinner's
        // animation before hiding the overlay.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.findViewById(R.id.img_login_loading).clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the overlay only when this call showed it. It returns null if the overlay was
     * already visible, does not exist, or getActivity() is null.
     */
    public View showLoading() {
        // Each call that shows the overlay starts a new rotate animation from RotateAnimUtil on
        // the img_login_loading child.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE && getActivity()!=null) {
            Animation animation = RotateAnimUtil.getRotateAnimation(getActivity());
            loadingView.findViewById(R.id.img_login_loading).startAnimation(animation);
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else return null;
    }

    protected boolean isLoadingShowing() {
        return (loadingView != null && loadingView.getVisibility() == View.VISIBLE);
    }

    public void focusAndShowKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // Focus is requested first because showSoftInput works on the focused view. Flag 0
            // asks for the keyboard with no extra flags.
            InputMethodManager inputMgr =
                    (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(editText, 0);
        }
    }

    /**
     * touchAble false makes the overlay consume every touch, blocking the content beneath it; true
     * lets touches pass through. Each call replaces the previous listener, and nothing happens if
     * no overlay exists.
     */
    public void setLoadingTouchable(final boolean touchAble) {
        if (loadingView != null)
            loadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !touchAble;
                }
            });
    }

    /**
     * Falls back to KaolaApplication.appContext when getActivity() is null, so the result may be the
     * application context rather than an activity.
     */
    public Context getSafeContext() {
        Context c = getActivity();
        if (c == null) {
            c = KaolaApplication.appContext;
        }
        return c;
    }

    /**
     * Resources of the activity, or of the application when the fragment is detached.
     */
    public Resources getAppResources() {
        return getSafeContext().getResources();
    }

    public void onReadyHook() { }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
    
    
    /**
     * The same default bus is unregistered in both onDestroy() and onDestroyView().
     */
    public void registerEventBus(){
    	// Keeps the bus in eventBus so that onDestroy can unregister it.
    	eventBus = EventBus.getDefault();
    	eventBus.register(this);
    }

    /**
     * Hides the fragment's root view once the fragment has stayed hidden.
     */
    private static class DelayedHideTask implements Runnable {
        private WeakReference<KaolaBaseFragment> fragmentRef;

        public DelayedHideTask(KaolaBaseFragment fragment) {
            fragmentRef = new WeakReference<KaolaBaseFragment>(fragment);
        }

        @Override
        public void run() {
            final KaolaBaseFragment fragment = fragmentRef.get();
            // hidingScheduled is false once the fragment was shown again after the post, so a
            // stale task leaves the view alone. A fragment that has been garbage-collected is
            // skipped too.
            if (fragment != null && fragment.hidingScheduled) {
                ViewUtils.setVisibility(fragment.getView(), View.GONE);
                fragment.hidingScheduled = true;
            }
        }
    }
}
