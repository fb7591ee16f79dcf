/*
 * Switches one container between three panels, an emoji picker, a picture-sending panel and a prop
 * panel, each shown through its own FragmentManager. Each show method waits 100 ms, makes the
 * container visible, hides the other two panels, then adds or re-shows its own, creating it on
 * first use. hidePanel hides all three panels and the container. release forgets them so the next
 * show builds new ones, and fragments are added under a tag that includes this manager's random
 * suffix.
 */
package com.pelvolio.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.prop.PropFragment;

import java.util.Random;

public class PanelManager {

    private FragmentManager parentManager;
    private FragmentManager activityManager;
    private FragmentManager childManager;
    private KaolaBaseFragment hostFragment;
    private PropFragment propFragment;
    private SendPicFragment panelFragment;
    private EmojiFragment emojiFragment;
    /**
     * Seeded with a fixed value, so the sequence of tag suffixes is the same in every process;
     * each manager takes the next float from it.
     */
    private static Random random = new Random(100);
    private String tag;


    /**
     * With a plain FragmentManager, all three panels go through that one manager.
     */
    public PanelManager(FragmentManager parentFragment) {
        this.parentManager = parentFragment;
        this.activityManager = parentFragment;
        this.childManager = parentFragment;
        float randomFloat = random.nextFloat();
        tag = String.valueOf(randomFloat);
    }

    /**
     * The emoji and prop panels use the host's child manager and the picture panel uses the
     * activity's manager. The host must already be attached to an activity.
     */
    public PanelManager(KaolaBaseFragment parentFragment) {
        this.hostFragment = parentFragment;
        this.parentManager = parentFragment.getChildFragmentManager();
        this.activityManager = parentFragment.getActivity().getSupportFragmentManager();
        this.childManager = parentFragment.getChildFragmentManager();
        float randomFloat = random.nextFloat();
        tag = String.valueOf(randomFloat);
    }

    public void showEmojiPanel(final ViewGroup vp, final EmojiFragment.OnEmojiClickListener onEmojiClickListener) {
        // The switch is posted to the container's queue 100 ms later and does not run inside the
        // caller.
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp.setVisibility(View.VISIBLE);
                // Each panel is hidden through the same manager it was added with.
                hideFragment(activityManager, panelFragment);
                hideFragment(parentManager, propFragment);
                if (emojiFragment == null) {
                    emojiFragment = new EmojiFragment();
                    // The listener is attached only when the fragment is created. A listener
                    // passed on later calls is not attached until release clears the fragment.
                    emojiFragment.addOnEmojiClickListener(onEmojiClickListener);
                }
                attachFragment(vp, childManager, emojiFragment);
            }
        }, 100);
    }

    public void showGiftPanel(final ViewGroup vp, final SendPicFragment.OnPicSelectedListener onClickListener) {
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp.setVisibility(View.VISIBLE);
                hideFragment(childManager, emojiFragment);
                hideFragment(parentManager, propFragment);
                if (panelFragment == null) {
                    panelFragment = new SendPicFragment();
                    panelFragment.addOnPicSelectedListener(onClickListener);
                }
                attachFragment(vp, activityManager, panelFragment);
            }
        }, 100);
    }

    public void showPropPanel(final ViewGroup vp, final LiveData mLiveData) {
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp.setVisibility(View.VISIBLE);
                hideFragment(childManager, emojiFragment);
                hideFragment(activityManager, panelFragment);
                if (propFragment == null) {
                    propFragment = new PropFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_LIVE_DATA", mLiveData);
                    // The live data is fixed when the fragment is created, and later calls reuse
                    // the first fragment with its original arguments.
                    propFragment.setArguments(bundle);
                }
                attachFragment(vp, parentManager, propFragment);
            }
        }, 100);
    }

    public boolean hidePanel(ViewGroup vp) {
        // Returns true only when the container was not GONE. A null or already gone container
        // returns false and leaves the fragments untouched.
        if (vp != null && vp.getVisibility() != View.GONE) {
            vp.setVisibility(View.GONE);
            hideFragment(childManager, emojiFragment);
            hideFragment(activityManager, panelFragment);
            hideFragment(parentManager, propFragment);
            return true;
        }
        return false;
    }

    public boolean isAnyPanelShown() {
        // A panel counts as shown only if its fragment exists and reports isVisible.
        return isFragmentShown(emojiFragment) || isFragmentShown(panelFragment) || isFragmentShown(propFragment);
    }

    public boolean isPropPanelShown() {
        return isFragmentShown(propFragment);
    }

    private boolean isFragmentShown(Fragment fragment) {
        return fragment != null && fragment.isVisible();
    }

    /**
     * Drops the panels, and with them the listeners they hold, when the host goes away.
     */
    public void release() {
        // After this, the next show call creates a new fragment and takes the listener or live
        // data passed with that call.
        emojiFragment = null;
        panelFragment = null;
        propFragment = null;
    }

    public void restorePanels() {
        try {
            showFragment(childManager, emojiFragment);
            showFragment(activityManager, panelFragment);
            showFragment(parentManager, propFragment);
        } catch (IllegalStateException ill) {
            ill.printStackTrace();
        }
    }

    private void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        // Null or not-yet-added fragments are skipped, so these helpers can be called for panels
        // that were never created.
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .show(fragment)
                    .commit();
        }
    }

    private void hideFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .hide(fragment)
                    .commit();
        }
    }

    /**
     * Fragments already added are reused; others are added to vp under simpleName plus this
     * manager's tag.
     */
    private void attachFragment(ViewGroup vp, FragmentManager fragmentManager, KaolaBaseFragment fragment) {
        // An already added instance is only shown, since adding the same fragment a second time
        // throws.
        if (fragment.isAdded()) {
            showFragment(fragmentManager, fragment);
        } else {
            fragmentManager
                    .beginTransaction()
                    .add(vp.getId(), fragment, fragment.simpleName + tag)
                    .commit();
        }
    }
}
