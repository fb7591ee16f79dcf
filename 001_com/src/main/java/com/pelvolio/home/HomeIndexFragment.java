/*
 * Switches between five top-level pages (home, full collection, mine, search, offline), kept as
 * child fragments that are all added once and then toggled with show and hide. A RadioGroup drives
 * the switching: onCheckedChanged maps the checked button's position in the group to an index in
 * mFragmentArray, hides the page at mPreIndex and shows the new one. The search tab instead pushes
 * a new SearchFragment onto the parent fragment manager's back stack and checks the previous tab
 * again. Creating the view also starts a version check whose only callback with a body finishes
 * all activities on a forced-update exit.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beltevel.myradio.R;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.VersionUpdateWorker;

import java.util.ArrayList;

/**
 * 首页索引Fragment<br>
 * 切换首页多个一级界面：首页，精彩全集、我的、搜索、本地
 */
public class HomeIndexFragment extends AbsHomeActivityFragment implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = HomeIndexFragment.class.getSimpleName();

    /**
     * "我的"Fragment的下标
     */
    private static final int INDEX_MINE = 2;

    private RadioGroup mTabGroup;

    private View mView;

    /**
     * Order matters: the tab buttons' child positions index this list, so index 2 is MineFragment
     * and 3 is SearchFragment.
     */
    private ArrayList<Fragment> mFragmentArray = new ArrayList<Fragment>();

    /**
     * 记录上一个下标，初始为-1
     */
    private int mPreIndex = -1;
    
    VersionUpdateWorker.OnVersionCheckListener mOnVersionCheckListener = new VersionUpdateWorker.OnVersionCheckListener() {
        @Override
        public void onForceUpdate() {
        }
        
        @Override
        public void onCheckEnded() {
        }
        
        @Override
        public void onCheckFailed() {
        }

        @Override
        public void onForceUpdateExit() {
            // Called when the user leaves a forced update; every activity held by ActivityStack is
            // finished.
            ActivityStack.getInstance().finishAll();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_index, null);
        
        mTabGroup = (RadioGroup) mView.findViewById(R.id.radiogroup_tab);
        // The list is filled only once, so the same fragment instances are reused if the view is
        // created again.
        if (mFragmentArray.size() == 0) {
            Fragment fragment = new HomeFragment();
            mFragmentArray.add(fragment);
            fragment = new FullCollectionFragment();
            mFragmentArray.add(fragment);
            fragment = new MineFragment();
            mFragmentArray.add(fragment);
            fragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://h5.radio.example/search.html");
            fragment.setArguments(bundle);
            mFragmentArray.add(fragment);
            fragment = new OfflineFragment();
            mFragmentArray.add(fragment);
        }

        // Each page is added hidden to the same container; only showFragment makes one of them
        // visible.
        for(int i=0;i<mFragmentArray.size();i++) {
            createFragment(mFragmentArray.get(i));
        }
        

        // showFragment must run before mPreIndex is set to 0, because it returns early when the
        // index equals mPreIndex.
        showFragment(0);
        mPreIndex = 0;
        // The listener is attached before check, but that check is not a press, so the isPressed
        // test in onCheckedChanged keeps it from switching a second time.
        mTabGroup.setOnCheckedChangeListener(this);
        mTabGroup.check(R.id.radio_index_home);

        VersionUpdateWorker.getInstance(getActivity().getApplicationContext()).checkVersion(getActivity(), mOnVersionCheckListener, false);
        
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTabGroup = null;
        mView = null;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {

        RadioButton rb = (RadioButton) group.findViewById(checkedId);

        // 解决点击事件只触发一次；当前下标够这次选择的下标不同，才会执行切换
        if (rb.isChecked() && rb.isPressed()) {

            // The checked button's position among the group's children, used directly as the index
            // into mFragmentArray.
            int index = group.indexOfChild(group.findViewById(checkedId));

            // Search never becomes the shown tab. After 500 ms the previously selected button is
            // checked again, and since that is not a press, it fails the isPressed test and does
            // not switch pages.
            if (createSearchFragment(index)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((RadioButton) group.getChildAt(mPreIndex == -1 ? 0 : mPreIndex)).setChecked(true);
                    }
                }, 500);
            } else {
                hideFrament(mPreIndex);
                showFragment(index);
                mPreIndex = index;
            }
        }
    }

    /**
     * 设置当前要显示的Fragment
     *
     * @param index Fragment的下标
     */
    private void showFragment(int index) {
        // Also skips showing again a page that is already visible.
        if(index == mPreIndex) return;
        // No transaction is started once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        
        Fragment fragment;
        fragment = mFragmentArray.get(index);
        if (fragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.show(fragment);
            // commitAllowingStateLoss lets the switch go through even after the state is saved,
            // but then the change is not kept in that saved state.
            ft.commitAllowingStateLoss();
        }
        
        if (fragment instanceof OfflineFragment) {
            // show() does not change a fragment's lifecycle, so the offline page is resumed by
            // hand and told that it is showing.
            fragment.onResume();
            ((OfflineFragment)fragment).showFragment();
        }

        if (index == INDEX_MINE) {
            // 静默统计“我的”界面
            StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),
                    "203200", "203200", "");
        }
    }

    private void hideFrament(int index) {

        // -1 means nothing has been shown yet, as before the first switch.
        if (index < 0) {
            return;
        }
        
        Fragment fragment = null;
        fragment = mFragmentArray.get(index);
        if (fragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
        
        if (fragment instanceof OfflineFragment) {
            // Paired with the manual onResume in showFragment.
            fragment.onPause();
        }
    }


    private void createFragment(Fragment fragement) {
        if (fragement != null) {

            // Any failure while adding is printed and ignored, and that page is then not added.
            try {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.layout_index_page, fragement);
                ft.hide(fragement);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For the search tab, opens a separate SearchFragment with its title shown over layout_content
     * in the parent's fragment manager and returns true; the back stack entry lets Back close it.
     * For any other tab it returns false, so normal switching goes ahead.
     */
    private boolean createSearchFragment(int index) {
        if (mFragmentArray.get(index) instanceof SearchFragment) {

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            SearchFragment frag = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://h5.radio.example/search.html");
            bundle.putBoolean("showTitle", true);
            frag.setArguments(bundle);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.layout_content, frag);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();

            // 静默统计-进入搜索页
            StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "203300", "203300", "");

            return true;
        }

        return false;
    }
}
