/*
 * Drives one activity's fragment stack through its FragmentManager, using two container views: the
 * tab container for bottom-tab pages and the second container for pages layered above them. The
 * fragments list holds the tracked pages with index 0 as the top. Adds to the second container
 * push onto the front and signal the old top hidden. Removals drop a matching entry and signal the
 * new top shown. switchFragment swaps the tab page and discards every tracked page outside the tab
 * container. Lookups by class search the FragmentManager's own fragments, not the tracked list,
 * while the player helpers open or close player pages depending on which playback manager reports
 * itself active.
 */
package com.pelvolio.home.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.home.player.AlbumPGCPlayerFragment;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment导航器
 *
 */
public class FragmentNavigator {

    //Fragment的容器
    private List<KaolaBaseFragment> fragments = new CopyOnWriteArrayList<KaolaBaseFragment>();
    //当前底部tab的Fragment标签
    private String currentTag;
    //Fragment管理器
    private FragmentManager fragmentManager;

    /**
     * Fragment容器
     */
    private int tabContainerId;
    /**
     * Like tabContainerId, this stays 0 until its setter runs, so both setters should be called
     * before pages are added or isTabContainer is used.
     */
    private int secondContainerId;





    /**
     * Runs from the activity's field initializer, while the activity is still being constructed;
     * only the support FragmentManager is taken from it.
     */
    public FragmentNavigator(KaolaBaseFragmentActivity activity) {

        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Fragment.getId returns the container view id a fragment was added to, which is what
     * isTabContainer compares against this value.
     */
    public void setTabContainer(int id) {
        tabContainerId = id;
    }

    /**
     * Target container for addFragment, addFragmentInstance and replaceFragment; only adds into
     * this container are pushed onto the fragments list.
     */
    public void setSecondContainer(int id) {
        secondContainerId = id;
    }





    /**
     * 底部切换Fragment（隐藏当前的Fragment，显示或添加目标Fragment，并移除不在底部容器中的Fragment）
     *
     * @param fragmentClass 目标Fragment类
     */
    public void switchFragment(Class<? extends KaolaBaseFragment> fragmentClass) {
        // Matching is by exact class name in the FragmentManager, so a tab page added earlier and
        // still held there is reused rather than created again.
        KaolaBaseFragment targetFragment = findFirstFragment(fragmentClass);
        // When the target already sits at index 0 of fragments, no transaction is built; tapping
        // the current tab again therefore does nothing.
        if (targetFragment == null || targetFragment != getTopFragment()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // currentTag is the unique tag of the tab shown by the previous switch; the page is
            // looked up by that tag and hidden in this same transaction.
            if (this.currentTag != null) {
                KaolaBaseFragment current = (KaolaBaseFragment) fragmentManager.findFragmentByTag(this.currentTag);
                if (current != null) {
                    ft.hide(current);
                }
            }

            // A tab page seen for the first time is created through its no-arg constructor, tagged
            // with its unique tag and added to the tab container.
            if (targetFragment == null) {
                targetFragment = instantiateFragment(fragmentClass, tabContainerId);
                if (null != targetFragment) {
                    ft.add(tabContainerId, targetFragment, getFragmentTag(targetFragment));
                    // The index only advances past tab-container entries, because removeFragment
                    // drops the removed page from fragments and the next page slides into the same
                    // index. Example: [A(second), B(second), T(tab)] removes A, then B, then steps
                    // over T and stops at size 1.
                    int i = 0;
                    while (fragments.size() > i) {
                        KaolaBaseFragment f = fragments.get(i);
                        if (!isTabContainer(f.getId())) {
                            removeFragment(f);
                        } else {
                            i++;
                        }
                    }
                    // After the loop only tab entries remain; clearing them leaves the new tab as
                    // the sole tracked page, and so the top.
                    fragments.clear();
                    fragments.add(targetFragment);
                }
            } else {
                // Same purge as the new-page branch, but the existing page is shown instead of
                // added.
                int i = 0;
                if (!fragments.isEmpty()) {
                    while (fragments.size() > i) {
                        KaolaBaseFragment f = fragments.get(i);
                        if (!isTabContainer(f.getId())) {
                            removeFragment(f);
                        } else {
                            i++;
                        }
                    }
                }
                fragments.clear();
                fragments.add(targetFragment);
                ft.show(targetFragment);
            }
            // Recorded for the next switch, so that page can be hidden by tag.
            this.currentTag = getFragmentTag(targetFragment);

            try {
                // Plain commit throws IllegalStateException once the activity state is saved; the
                // exception is printed and the switch is not applied, although fragments and
                // currentTag have already changed.
                ft.commit();

            } catch (IllegalStateException ill) {
                ill.printStackTrace();
            }


        }
    }


    /**
     * 添加要展示的Fragment
     *
     * @param fragmentClass 要展示的Fragment类
     */
    public KaolaBaseFragment addFragment(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle) {

        // Goes through addFragmentTransaction with the back stack on, the default animation set
        // and the second container.
        return addFragmentToContainer(fragmentClass, bundle, AnimConfig.defaultAnims, secondContainerId);
    }

    /***
     *  添加要展示的Fragment instance
     * @param fragmentInstance 要展示的Fragment实例
     * @param bundle 传递的数据
     * @return Fragment
     */
    public KaolaBaseFragment addFragmentInstance(KaolaBaseFragment fragmentInstance, Bundle bundle){
        // Same path as addFragment but for a caller-built instance, whose containerId field is not
        // set here.
        return addFragmentInstanceTransaction(fragmentInstance, bundle,
                true, AnimConfig.defaultAnims, secondContainerId);
    }

    /**
     * Other names the screens use for {@link #addFragment} and {@link #addFragmentInstance}.
     */
    public KaolaBaseFragment startFragment(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle) {
        // Every overload below forwards unchanged, so all share the second-container,
        // default-animation, back-stack behaviour of the two methods above.
        return addFragment(fragmentClass, bundle);
    }

    public KaolaBaseFragment startFragment(KaolaBaseFragment fragmentInstance, Bundle bundle) {
        return addFragmentInstance(fragmentInstance, bundle);
    }

    public KaolaBaseFragment showFragment(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle) {
        return addFragment(fragmentClass, bundle);
    }

    public KaolaBaseFragment showFragment(KaolaBaseFragment fragmentInstance, Bundle bundle) {
        return addFragmentInstance(fragmentInstance, bundle);
    }

    public KaolaBaseFragment openFragment(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle) {
        return addFragment(fragmentClass, bundle);
    }

    public KaolaBaseFragment openFragment(KaolaBaseFragment fragmentInstance, Bundle bundle) {
        return addFragmentInstance(fragmentInstance, bundle);
    }

    public KaolaBaseFragment push(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle) {
        return addFragment(fragmentClass, bundle);
    }

    public KaolaBaseFragment push(KaolaBaseFragment fragmentInstance, Bundle bundle) {
        return addFragmentInstance(fragmentInstance, bundle);
    }

    /**
     * 添加要展示的Fragment
     *
     * @param fragmentClass 要展示的Fragment类
     * @param bundle        传递的数据
     * @param enterAnims    动画
     * @return Fragment
     */
    public KaolaBaseFragment addFragmentWithAnims(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle, int[] enterAnims) {

        // Differs from addFragment only in the animation array; an array shorter than four entries
        // leaves the transaction's default animations.
        return addFragmentTransaction(fragmentClass, bundle, true, enterAnims, secondContainerId);
    }


    /**
     * 是否底部容器
     *
     * @param key 容器的key
     * @return true 如果是底部容器
     */
    public boolean isTabContainer(int key) {
        // With tabContainerId still 0, any fragment whose getId is 0 counts as a tab page.
        return key == tabContainerId;
    }

    /**
     * 添加要展示的Fragment到指定的容器
     *
     * @param fragmentClass 要展示的Fragment类
     * @param bundle        传递的数据
     */
    public KaolaBaseFragment addFragmentToContainer(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle, int[] anim, int containerId) {


        // Always adds to the back stack; only adds into the second container are tracked in
        // fragments.
        return addFragmentTransaction(fragmentClass, bundle, true, anim, containerId);
    }

    /**
     * 添加要展示的Fragment
     *
     * @param fragmentClass 要展示的Fragment类
     * @param bundle        传递的数据
     * @param enterAnims    动画
     * @return Fragment
     */
    public KaolaBaseFragment addFragmentTransaction(Class<? extends KaolaBaseFragment> fragmentClass, Bundle bundle, boolean addToBackStack, int[] enterAnims, int containerId) {
        // Steps: set animations, create the page, add it under its unique tag, drop a same-class
        // top, track and signal, then commit.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The array order is enter, exit, popEnter, popExit, as AnimConfig documents.
        if (enterAnims != null && enterAnims.length >= 4) {
            ft.setCustomAnimations(enterAnims[0], enterAnims[1], enterAnims[2], enterAnims[3]);
        }

        // Instantiation records containerId on the new page; a class without a public no-arg
        // constructor yields null.
        KaolaBaseFragment fragment = instantiateFragment(fragmentClass, containerId);

        // If creation failed, the tag stays null and a transaction without an add is still
        // committed, with a back-stack entry when addToBackStack is true; null is returned.
        String replaceTag = null;
        if (null != fragment) {
            replaceTag = getFragmentTag(fragment);
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            ft.add(containerId, fragment, replaceTag);

            // Opening the same page class again removes the current copy at once without
            // animation, in its own transaction, so it is replaced rather than stacked. That
            // removal also marks the next entry shown, and the hide step below then marks it
            // hidden again.
            KaolaBaseFragment currF = getTopFragment();
            if (currF != null && currF.getClass().getName().equals(fragmentClass.getName())) {
                removeFragmentWithAnims(currF, AnimConfig.noAnims);
            }

            // Only second-container adds are tracked; an add to any other container leaves
            // fragments unchanged and shows the play controller instead.
            if (containerId == secondContainerId) {
                KaolaBaseFragment curr = getTopFragment();
                // setFragmentHidden only calls onHiddenChanged on the previous top; no hide is
                // added to the transaction, so that page's view is not hidden by the
                // FragmentManager.
                setFragmentHidden(curr, true);
                // Inserting at index 0 makes the new page the top, which getTopFragment and the
                // loading helpers rely on.
                fragments.add(0, fragment);
                PlayControllerManager.getInstance().hide();
            }else{
            	PlayControllerManager.getInstance().show();
            }
        }


        // The back-stack entry is named after the page's unique tag.
        if (addToBackStack) {
            ft.addToBackStack(replaceTag);
        }
        try {
            // commitAllowingStateLoss does not throw for a saved state; any other
            // IllegalStateException is printed, and the page is returned and still tracked.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ill) {
            ill.printStackTrace();
        }

        return fragment;
    }

    /**
     * 添加要展示的Fragment
     *
     * @param fragmentInstance 要展示的Fragment实例
     * @param bundle        传递的数据
     * @param enterAnims    动画
     * @return Fragment
     */
    public KaolaBaseFragment addFragmentInstanceTransaction(KaolaBaseFragment fragmentInstance, Bundle bundle, boolean addToBackStack, int[] enterAnims, int containerId) {
        // Mirrors addFragmentTransaction, but the caller supplies the page, so no instantiation or
        // containerId assignment happens.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (enterAnims != null && enterAnims.length >= 4) {
            ft.setCustomAnimations(enterAnims[0], enterAnims[1], enterAnims[2], enterAnims[3]);
        }

        String replaceTag = null;
        if (null != fragmentInstance) {
            replaceTag = getFragmentTag(fragmentInstance);
            if (bundle != null) {
                fragmentInstance.setArguments(bundle);
            }
            ft.add(containerId, fragmentInstance, replaceTag);

            KaolaBaseFragment currF = getTopFragment();
            // Here the top's full class name is compared with the instance's simpleName field, not
            // with a Class object.
            if (currF != null && currF.getClass().getName().equals(fragmentInstance.simpleName)) {
                removeFragmentWithAnims(currF, AnimConfig.noAnims);
            }

            if (containerId == secondContainerId) {
                KaolaBaseFragment curr = getTopFragment();
                setFragmentHidden(curr, true);
                fragments.add(0, fragmentInstance);
                PlayControllerManager.getInstance().hide();
            }else{
                PlayControllerManager.getInstance().show();
            }
        }


        if (addToBackStack) {
            ft.addToBackStack(replaceTag);
        }
        try {
            ft.commitAllowingStateLoss();

        } catch (IllegalStateException ill) {
            ill.printStackTrace();
        }

        return fragmentInstance;
    }



    /**
     * 获取当前展示的Fragment
     *
     * @return Fragment
     */
    public KaolaBaseFragment getTopFragment() {
        // Only tracked pages count: second-container adds, the page set by replaceFragment and the
        // tab page set by switchFragment; null when none is tracked.
        return (fragments.size() > 0) ? fragments.get(0) : null;
    }

    /**
     * 是否存在返回栈
     *
     * @return true 如果有
     */
    public boolean hasBackStack() {
        // Counts the FragmentManager's back-stack entries, which can differ from the size of
        // fragments.
        return fragmentManager.getBackStackEntryCount() > 0;
    }

    /**
     * 移除指定类的第一个Fragment，再添加新的Fragment
     *
     * @param src_class 要移除的Fragment class
     * @param exitAnims 移除的动画
     * @param target_class         准备显示的Fragment class
     * @param bundle    传递的数据
     * @param enterAnims    显示的Fragment动画
     */
    public KaolaBaseFragment replaceFragment(Class<? extends KaolaBaseFragment> src_class, int[] exitAnims, Class<? extends KaolaBaseFragment> target_class, Bundle bundle, int[] enterAnims) {

        // The removal runs in its own committed transaction before the add, so the two steps are
        // not atomic and can animate separately.
        KaolaBaseFragment oldFragment = null;
        // Only the first FragmentManager instance of src_class is removed.
        List<KaolaBaseFragment> listFragment = getFragments(src_class);
        if (!listFragment.isEmpty()) {
            oldFragment = listFragment.get(0);
            removeFragmentWithAnims(oldFragment, exitAnims);
        }

        // Always adds into the second container, whatever container the removed page used.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (enterAnims != null && enterAnims.length >= 4) {
            ft.setCustomAnimations(enterAnims[0], enterAnims[1], enterAnims[2], enterAnims[3]);
        }
        KaolaBaseFragment fragment = instantiateFragment(target_class, secondContainerId);
        if (null != fragment) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // Added without a tag, so findFragmentByTag and removeFragmentAbove cannot find this
            // page; class-based lookups still can.
            ft.add(secondContainerId, fragment);
            // The top left after the removal above (which made it visible again) is hidden.
            KaolaBaseFragment oldF = getTopFragment();
            setFragmentHidden(oldF, true);
            fragments.add(0, fragment);
        }
        // The back-stack entry has no name.
        ft.addToBackStack(null);
        try {
            ft.commitAllowingStateLoss();

        } catch (IllegalStateException ill) {
            ill.printStackTrace();
        }
        return fragment;
    }

    /**
     * Removes any live chat page and finishes the chat activity, then removes both player page
     * types, all without animation.
     */
    public void showDefaultFragments() {
        hideFragments(LiveChatFragment.class);
        ActivityStack.getInstance().finishChatActivity();

        hideFragments(AlbumPGCPlayerFragment.class);
        hideFragments(BroadcastRadioPlayerFragment.class);
    }

    /**
     * Null entries are also stepped over, and each removal signals the new top shown.
     */
    public void clearFragments() {
        // 底部容器中的Fragment保留，跳过继续移除后面的
        int i = 0;
        // As in switchFragment, the index only advances on kept entries, since removeFragment
        // shortens fragments. Example: [P(second), T(tab)] removes P at index 0, then reads T
        // there and stops.
        while (this.fragments.size() > i) {
            KaolaBaseFragment f = fragments.get(i);
            if (f != null && !isTabContainer(f.getId())) {
                removeFragment(f);
            } else {
                i++;
            }
        }
    }

    /**
     * Each match is removed, not hidden, without animation; matches come from the FragmentManager,
     * so untracked pages of the class are removed too.
     */
    public void hideFragments(Class<? extends KaolaBaseFragment> fragmentClass) {
        List<KaolaBaseFragment> listFragment = getFragments(fragmentClass);
        if (!listFragment.isEmpty()) {
            for (KaolaBaseFragment f : listFragment) {
                removeFragmentWithAnims(f, AnimConfig.noAnims);
            }
        }
    }

    /**
     * 移除指定的Fragment
     *
     * @param fragmentClass 要移除的Fragment
     */
    public void removeFragments(Class<? extends KaolaBaseFragment> fragmentClass) {
        // Uses removeFragment, so pending transactions are flushed first and no animation is set.
        List<KaolaBaseFragment> listFragment = getFragments(fragmentClass);
        if (!listFragment.isEmpty()) {
            for (KaolaBaseFragment f : listFragment) {
                removeFragment(f);
            }
        }
    }

    /**
     * The screens' name for {@link #removeFragments(Class)}.
     */
    public void removeFragment(Class<? extends KaolaBaseFragment> fragmentClass) {
        // Overload by class rather than instance.
        removeFragments(fragmentClass);
    }

    /**
     * 移除Fragment
     *
     * @param fragment 要移除的Fragment
     */
    public void removeFragment(KaolaBaseFragment fragment) {
        // Flushes queued transactions, then removes and commits, untracks the page and signals the
        // new top shown.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            try {
                // Running pending transactions first makes the remove act on current state. Called
                // from inside a running transaction it throws IllegalStateException, and the catch
                // skips the rest of the method.
                this.fragmentManager.executePendingTransactions();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
                if (fragment != null) {
                    // The scan looks for any tracked page of the same class, but on a match it
                    // removes the passed instance itself; if that instance is not tracked, the
                    // list is left unchanged.
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment item = fragments.get(i);
                        if (item != null) {
                            if (TextUtils.equals(item.getClass().getName(), fragment.getClass().getName())) {
                                fragments.remove(fragment);
                                break;
                            }
                        }
                    }
                }
                // Whatever is now at index 0 is told through onHiddenChanged(false) that it is
                // shown again.
                KaolaBaseFragment oldF = getTopFragment();
                setFragmentHidden(oldF, false);

            } catch (IllegalStateException ex) {
                ex.printStackTrace();

            }

        }
    }

    /**
     * 移除Fragment
     *
     * @param fragment 要移除的Fragment
     */
    public boolean removeFragmentWithAnims(KaolaBaseFragment fragment, int[] exitAnims) {
        // Unlike removeFragment, pending transactions are not flushed first.
        boolean result = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            try {
                if (exitAnims != null && exitAnims.length >= 4) {
                    ft.setCustomAnimations(exitAnims[0], exitAnims[1], exitAnims[2], exitAnims[3]);
                }

                ft.remove(fragment);
                ft.commitAllowingStateLoss();
                // The first tracked page of the same class is removed, which may be a different
                // instance from the one removed from the FragmentManager.
                for (int i = 0; i < fragments.size(); i++) {
                    KaolaBaseFragment item = fragments.get(i);
                    if (TextUtils.equals(item.getClass().getName(), fragment.getClass().getName())) {
                        fragments.remove(item);
                        break;
                    }
                }
                KaolaBaseFragment oldF = getTopFragment();
                setFragmentHidden(oldF, false);


            } catch (IllegalStateException ill) {
                ill.printStackTrace();
            }
            // true for any non-null page, even if the commit threw; false only for null.
            result = true;
        }
        return result;
    }

    /**
     * 创建Fragment
     *
     * @param clazz Fragment Class
     * @return Fragment 实例
     */
    public KaolaBaseFragment createFragment(Class<? extends KaolaBaseFragment> clazz) {
        // Container id 0 is recorded, so the page is not tied to either container until it is
        // added.
        return instantiateFragment(clazz, 0);
    }

    /**
     * Needs a public no-arg constructor. Any reflective failure, including a throwing constructor,
     * is printed and null is returned.
     */
    private KaolaBaseFragment instantiateFragment(Class<? extends KaolaBaseFragment> clazz, int containerId) {
        KaolaBaseFragment fragment = null;
        try {
            Constructor<?> c = clazz.getConstructor();
            fragment = (KaolaBaseFragment) c.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (null != fragment) {
            fragment.setContainerId(containerId);
        }
        return fragment;
    }

    /**
     * 移除指定Fragment的下一个Fragment
     *
     * @param clazz Fragment class
     */
    public void removeFragmentAbove(Class<? extends KaolaBaseFragment> clazz) {

        // Matches fragments whose tag starts with the class name followed by a dash, then removes
        // the fragment after each match in the FragmentManager's list order.
        String startTag = StringUtils.concat(clazz.getName(), "-");
        List<Fragment> fragments = fragmentManager.getFragments();
        if (null != fragments) {
            int count = fragments.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (fragment.getTag() != null && fragment.getTag().startsWith(startTag)) {
                        int index = fragments.indexOf(fragment);
                        // Nothing is removed when the match is last in the list.
                        if (index + 1 < fragments.size()) {
                            removeFragment((KaolaBaseFragment) fragments.get(index + 1));
                        }
                    }

                }
            }
        }
    }

    /**
     * 查找指定的Fragment
     *
     * @param clazz Fragment class
     * @return Fragment列表，没有时为null
     */
    public List<KaolaBaseFragment> findFragments(Class<? extends KaolaBaseFragment> clazz) {
        // Converts an empty result to null, so callers test with ListUtil.isEmpty rather than
        // isEmpty().
        List<KaolaBaseFragment> fragments = getFragments(clazz);
        if (ListUtil.isEmpty(fragments)) {
            fragments = null;
        }
        return fragments;
    }

    /**
     * 查找指定的Fragment
     *
     * @param clazz Fragment class
     * @return Fragment列表
     */
    public List<KaolaBaseFragment> getFragments(Class<? extends KaolaBaseFragment> clazz) {
        // Exact class-name comparison, so subclasses of clazz are not matched. The result is a new
        // list, so removing pages while iterating it is not disturbed.
        List<Fragment> fm_fragments = fragmentManager.getFragments();
        List<KaolaBaseFragment> result = new ArrayList<KaolaBaseFragment>();
        if (null != fm_fragments) {
            int count = fm_fragments.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = fm_fragments.get(i);
                if (fragment != null) {
                    if (TextUtils.equals(fragment.getClass().getName(), clazz.getName())) {
                        result.add((KaolaBaseFragment) fragment);
                    }

                }
            }
        }
        return result;
    }

    /**
     * 查找指定的第一个Fragment
     *
     * @param clazz Fragment class
     * @return Fragment，没有时为null
     */
    public KaolaBaseFragment findFirstFragment(Class<? extends KaolaBaseFragment> clazz) {
        // Returns the earliest match in the FragmentManager's order, with the same exact-name rule
        // as getFragments.
        List<Fragment> fm_fragments = fragmentManager.getFragments();
        if (null != fm_fragments) {
            int count = fm_fragments.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = fm_fragments.get(i);
                if (fragment != null) {
                    if (TextUtils.equals(fragment.getClass().getName(), clazz.getName())) {
                        return (KaolaBaseFragment) fragment;
                    }

                }
            }
        }
        return null;
    }

    /**
     * The tag comes from the page's getUniqueTag and is used both as the add tag and as the
     * back-stack name.
     */
    private String getFragmentTag(KaolaBaseFragment fragment) {
        return fragment.getUniqueTag();

    }

    /**
     * 是否存在指定的Fragment
     *
     * @param clazz Fragment class
     * @return true 如果有
     */
    public boolean hasFragment(Class<? extends KaolaBaseFragment> clazz) {
        // Searches the FragmentManager, not the tracked list.
        return !getFragments(clazz).isEmpty();
    }

    /**
     * Closes any open players first, then picks one by priority: album playback, then broadcast
     * radio, then the current live data.
     */
    public void showPlayerOrLive() {
        this.closeAllPlayers();
        if (PlaybackManager.getInstance(KaolaApplication.appContext).isActive()) {
            this.addFragment(AlbumPGCPlayerFragment.class, null);
        } else if (PlayerController.getInstance(KaolaApplication.appContext).isActive()) {
            this.addFragment(BroadcastRadioPlayerFragment.class, null);
        } else {
            LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(KaolaApplication.appContext);
            final LiveData curLiveData = livePlayerManager.getCurrentLive();
            // With no current live data, only the play controller is shown.
            if (curLiveData == null) {
                PlayControllerManager.getInstance().show();
            } else if (!livePlayerManager.isLivePlayback() && curLiveData.getStatus() != 6) {

                if (curLiveData != null && curLiveData.canPlayBack()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("playBackData", curLiveData);
                    bundle.putBoolean("enterFromTitle", true);
                    addFragment(LiveChatFragment.class, bundle);

                } else {
                    ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.can_not_playback, Toast.LENGTH_SHORT);
                }


            } else {
                // Live playback is on or the status is 6: the live room opens, with the history
                // flag passed as the show-player-first value.
                Bundle bundle = new Bundle();
                boolean isHis = livePlayerManager.isFromHistory();
                if (!isHis) {
                    livePlayerManager.setFromHistory(false);
                }
                bundle.putParcelable("KEY_LIVE_DATA", curLiveData);
                bundle.putBoolean("KEY_LIVE_SHOW_PLAYER_FIRST", isHis);
                // The context comes from the current top of fragments.
                PageNavigator.openLiveRoom(getTopFragment().getSafeContext(), this, bundle, curLiveData,true);
            }
        }
    }

    public void showHome() {
        // Removes album player pages through closeAlbumPlayer.
        this.closeAlbumPlayer(AnimConfig.defaultAnims);
    }

    public void hideFragment(KaolaBaseFragment kaolaBaseFragment) {
        // Removal without animation, the same as hideFragments for a single instance.
        this.removeFragmentWithAnims(kaolaBaseFragment, AnimConfig.noAnims);
    }

    /**
     * 关闭所有的播放器
     */
    public void closeAllPlayers() {
        // If the chat activity is open, finishing it is the only action and no player pages are
        // removed.
        ChatActivityNIM chatActivity = ActivityStack.getInstance().getChatActivity();
        if (chatActivity != null) {
            chatActivity.finish();
        } else {
            // size is read from the list findFragments built, so removals during the loop do not
            // shift it.
            List<KaolaBaseFragment> kaolaBaseFragmentList = this.findFragments(AlbumPGCPlayerFragment.class);
            if (!ListUtil.isEmpty(kaolaBaseFragmentList)) {
                int size = kaolaBaseFragmentList.size();
                for (int i = 0; i < size; i++) {
                    removeFragmentWithAnims(kaolaBaseFragmentList.get(i), AnimConfig.noAnims);
                }
            }
            kaolaBaseFragmentList = this.findFragments(BroadcastRadioPlayerFragment.class);
            if (!ListUtil.isEmpty(kaolaBaseFragmentList)) {
                int size = kaolaBaseFragmentList.size();
                for (int i = 0; i < size; i++) {
                    removeFragmentWithAnims(kaolaBaseFragmentList.get(i), AnimConfig.noAnims);
                }
            }
            kaolaBaseFragmentList = this.findFragments(LiveChatFragment.class);
            if (!ListUtil.isEmpty(kaolaBaseFragmentList)) {
                int size = kaolaBaseFragmentList.size();
                for (int i = 0; i < size; i++) {
                    removeFragmentWithAnims(kaolaBaseFragmentList.get(i), AnimConfig.noAnims);
                }
            }
        }
    }

    /**
     * 关闭播放器
     * @param context 上下文
     */
    public void closePlayers(Context context) {
        // Unlike closeAllPlayers, only the page type of the active player is removed, checked in
        // the same priority order; live chat pages are removed when neither player is active.
        ChatActivityNIM chatActivity = ActivityStack.getInstance().getChatActivity();
        if (chatActivity != null) {
            chatActivity.finish();
        }else {
            if (PlaybackManager.getInstance(context).isActive()) {
              removeFragments(AlbumPGCPlayerFragment.class);
            } else if (PlayerController.getInstance(context).isActive()) {
                removeFragments(BroadcastRadioPlayerFragment.class);
            } else {
              removeFragments(LiveChatFragment.class);
            }
        }
    }



    /**
     * 立即关闭所有的播放器，不能出现动画
     */
    public void closeAllPlayersNow() {
        // Each removal passes noAnims.
        ChatActivityNIM chatActivity = ActivityStack.getInstance().getChatActivity();
        if (chatActivity != null) {
            chatActivity.finish();
        } else {
            List<KaolaBaseFragment> kaolaBaseFragmentList = this.findFragments(AlbumPGCPlayerFragment.class);
            if (!ListUtil.isEmpty(kaolaBaseFragmentList)) {
                int size = kaolaBaseFragmentList.size();
                for (int i = 0; i < size; i++) {
                    removeFragmentWithAnims(kaolaBaseFragmentList.get(i), AnimConfig.noAnims);
                }
            }
            kaolaBaseFragmentList = this.findFragments(BroadcastRadioPlayerFragment.class);
            if (!ListUtil.isEmpty(kaolaBaseFragmentList)) {
                int size = kaolaBaseFragmentList.size();
                for (int i = 0; i < size; i++) {
                    removeFragmentWithAnims(kaolaBaseFragmentList.get(i), AnimConfig.noAnims);
                }
            }
            kaolaBaseFragmentList = this.findFragments(LiveChatFragment.class);
            if (!ListUtil.isEmpty(kaolaBaseFragmentList)) {
                int size = kaolaBaseFragmentList.size();
                for (int i = 0; i < size; i++) {
                    removeFragmentWithAnims(kaolaBaseFragmentList.get(i), AnimConfig.noAnims);
                }
            }
        }
    }

    /**
     * 关闭播放器
     */
    public void closeRadioPlayer() {
        // Removal through removeFragment, which flushes pending transactions first.
        removeFragments(BroadcastRadioPlayerFragment.class);
    }

    /**
     * 隐藏播放器
     */
    public void hideRadioPlayer() {
        hideFragments(BroadcastRadioPlayerFragment.class);
    }


    /**
     * 关闭播放器
     */
    public void closeAlbumPlayer(int[] anim) {
        // Removal through removeFragments, with no animation set.
        removeFragments(AlbumPGCPlayerFragment.class);
    }

    /**
     * 是否展示播放专辑的播放器?
     *
     * @return 判断的结果
     */
    public boolean isAlbumPlayerShowing() {
        // true only when the top tracked page is an AlbumPGCPlayerFragment and the framework
        // reports it visible; an untracked player page gives false.
        KaolaBaseFragment kaolaBaseFragment = getTopFragment();
        if (kaolaBaseFragment != null && kaolaBaseFragment instanceof AlbumPGCPlayerFragment) {
            return kaolaBaseFragment.isVisible();
        } else {
            return false;
        }

    }

    /**
     * The callback is invoked directly, without a transaction, and only for a page that is added
     * and still attached to an activity.
     */
    private void setFragmentHidden(KaolaBaseFragment fragment, boolean hidden) {
        if (fragment != null && fragment.isAdded()) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * 动画数组的顺序：enter, exit, popEnter, popExit
     */
    public static class AnimConfig {
        /**
         * The arrays below copy these values when the class initializes; reassigning a field later
         * does not alter them.
         */
        private static int enterRes = 2131034149;
        private static int exitRes = 2131034150;
        private static int popEnterRes = 2131034147;
        private static int popExitRes = 2131034148;
        private static int slideEnterRes = 2131034151;
        private static int slideExitRes = 2131034152;
        private static int zoomEnterRes = 2131034124;
        private static int zoomExitRes = 2131034126;
        private static int fadeInRes = 2131034145;
        private static int fadeOutRes = 2131034146;

        /**
         * 默认动画
         */
        public static int[] enterAnims = new int[] { enterRes, exitRes, enterRes, exitRes };

        public static int[] exitAnims = new int[] { popEnterRes, exitRes, popEnterRes, exitRes };

        /**
         * A 0 entry means no animation for that slot.
         */
        public static int[] popEnterAnims = new int[] { 0, exitRes, 0, exitRes };

        public static int[] popExitAnims = new int[] { 0, popExitRes, 0, popExitRes };

        public static int[] slideAnims = new int[] { slideEnterRes, slideExitRes, slideEnterRes, slideExitRes };

        public static int[] fadeAnims = new int[] { fadeInRes, fadeOutRes, fadeInRes, fadeOutRes };

        public static int[] fadeOutAnims = new int[] { 0, slideExitRes, 0, slideExitRes };

        /**
         * 相互切换的动画效果
         */
        public static int[] crossEnterAnims = new int[] { enterRes, exitRes, popEnterRes, popExitRes };

        /**
         * The reverse of crossEnterAnims: the pop pair plays on enter and exit, and the enter pair
         * on pop.
         */
        public static int[] crossExitAnims = new int[] { popEnterRes, popExitRes, enterRes, exitRes };

        public static int[] zoomAnims = new int[] { zoomEnterRes, zoomExitRes, zoomEnterRes, zoomExitRes };

        /**
         * 无动画效果
         */
        public static int[] noAnims = new int[] { 0, 0, 0, 0 };

        /**
         * Same array object as enterAnims, so changing an element of either changes both.
         */
        public static int[] defaultAnims = enterAnims;
    }
}
