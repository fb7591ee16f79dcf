/*
 * Hosts the five home tab pages as child fragments in one container and shows one at a time using
 * hide and show. The pages are created once and kept in mFragmentArray, added hidden, and the
 * "all" page is shown first. A switch comes from a user-pressed radio button (onCheckedChanged) or
 * from checkTabGroupItem. Either way the page at mPreIndex is hidden, the new one is shown with
 * onPause/onResume called by hand, a page-entry event is reported, and mPreIndex is updated. The
 * fragment also runs a version check and fetches an update count that can put a badge on the "my
 * radio" tab.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.MyRadioListDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.UpdateNum;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.VersionUpdateWorker;
import com.beltevel.myradio.pelvolio.widget.BadgeView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 首页界面
 */
public class HomeIndexFragment extends AbsHomeActivityFragment implements
        RadioGroup.OnCheckedChangeListener {
    public static final String TAG = HomeIndexFragment.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(HomeIndexFragment.class);
    /**
     * 推荐界面
     */
    public static final int INDEX_RECOMMEND = 0;
    /**
     * 全部页面
     */
    public static final int INDEX_FULL_COLLECTION = 1;
    /**
     * 我的电台
     */
    public static final int INDEX_MY_RADIO = 2;
    /**
     * 下载管理
     */
    public static final int INDEX_DOWNLOAD = 3;
    /**
     * 设置页面
     */
    public static final int INDEX_MANAGE = 4;
    /**
     * Ordered like the INDEX_* constants, so PAGE_IDS[2] and RED_POINT_IDS[2] belong to
     * INDEX_MY_RADIO.
     */
    public static final int[] PAGE_IDS = {R.id.radio_index_recommend,
            R.id.radio_index_all, R.id.radio_index_my_radio,
            R.id.radio_index_download, R.id.radio_index_manage};
    public static final int[] RED_POINT_IDS = {R.id.view_index_recommend,
            R.id.view_index_all, R.id.view_index_my_radio,
            R.id.view_index_download, R.id.view_index_manage};

    private View mView;
    private RadioGroup mTabGroup;
    private LinearLayout mRedPointLayout;
    /**
     * Keys are exactly INDEX_RECOMMEND..INDEX_MANAGE (0..4), so size() is 5 and get(i) for i <
     * size() finds every page.
     */
    private SparseArray<Fragment> mFragmentArray = new SparseArray<Fragment>();
    // 记录前一次的界面
    private int mPreIndex = -1;
    /**
     * Set by showHasNewRadio and toggled off when the my-radio page is shown.
     */
    BadgeView badge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_index, null);
        mTabGroup = (RadioGroup) mView.findViewById(R.id.radiogroup_tab);
        mRedPointLayout = (LinearLayout) mView.findViewById(R.id.red_point_tab);
        // Pages are created only once; when the view is recreated, the existing instances are
        // reused.
        if (mFragmentArray.size() == 0) {
            mFragmentArray.put(INDEX_RECOMMEND, new RecommendationFragment());
            mFragmentArray.put(INDEX_FULL_COLLECTION,
                    new FullCollectionFragment());
            mFragmentArray.put(INDEX_MY_RADIO, new MyRadioFragment());
            mFragmentArray.put(INDEX_DOWNLOAD, new OfflineFragment());
            mFragmentArray.put(INDEX_MANAGE, new SettingFragment());
        }

        // Reset so the first showFragment is not skipped by its index != mPreIndex check when the
        // view is recreated.
        mPreIndex = -1;
        int size = mFragmentArray.size();
        // Every page is added, or re-hidden if already added, before any page is shown.
        for (int i = 0; i < size; i++) {
            createFragment(mFragmentArray.get(i));
        }
        // The initial page is the "all" page, not the recommendation page.
        showFullCollectionFragment();
        // The listener is attached after the initial check; onCheckedChanged also ignores checks
        // that were not pressed by the user.
        mTabGroup.setOnCheckedChangeListener(this);

        VersionUpdateWorker versionUpdateWorker = VersionUpdateWorker.getInstance(getActivity().getApplicationContext());
        versionUpdateWorker.checkVersion(getActivity(), mOnVersionCheckListener, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取更新数
        MyRadioListDao myRadioListDao = new MyRadioListDao(getActivity(), TAG);
        myRadioListDao.getUpdateNum(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                // Assumes the DAO returns an UpdateNum on success.
                UpdateNum updateNum = (UpdateNum) result;
                int num = updateNum.getCountNum();
                // Only a positive count shows the badge; a zero count leaves the tab unchanged.
                if (num > 0) {
                    showHasNewRadio(num);
                }
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /**
     * Returns null for an unknown key or before onCreateView has filled the array.
     */
    public Fragment getHomeSubFragment(int key) {
        return mFragmentArray.get(key);
    }

    /**
     * showFragment runs before mPreIndex is updated, because showFragment does nothing when the
     * index already equals mPreIndex.
     */
    private void showMyRadioFragment() {
        showFragment(INDEX_MY_RADIO);
        mPreIndex = INDEX_MY_RADIO;
        reportEnterPageEvent(INDEX_MY_RADIO);
        mTabGroup.check(R.id.radio_index_my_radio);
    }

    private void showFullCollectionFragment() {
        showFragment(INDEX_FULL_COLLECTION);
        mPreIndex = INDEX_FULL_COLLECTION;
        reportEnterPageEvent(INDEX_FULL_COLLECTION);
        mTabGroup.check(R.id.radio_index_all);
    }

    private void showRecommendFragment() {
        showFragment(INDEX_RECOMMEND);
        mPreIndex = INDEX_RECOMMEND;
        reportEnterPageEvent(INDEX_RECOMMEND);
        mTabGroup.check(R.id.radio_index_recommend);
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Does nothing before the view is created or after onDestroy clears mTabGroup; the red-point
     * strip always follows the tab bar.
     */
    public void showTabGroup(boolean show) {
        if (mTabGroup != null) {
            mTabGroup.setVisibility(show ? View.VISIBLE : View.GONE);
            mRedPointLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Selects a tab by radio button id from code. The page switch is done here directly, and the
     * index != mPreIndex check keeps it from being repeated if onCheckedChanged has already
     * switched.
     */
    public void checkTabGroupItem(int id) {
        RadioButton radioButton = mTabGroup == null ? null
                : ((RadioButton) mTabGroup.findViewById(id));
        if (radioButton != null) {
            radioButton.performClick();
            int index = mTabGroup.indexOfChild(mTabGroup.findViewById(id));
            if (index != mPreIndex) {
                hideFrament(mPreIndex);
                showFragment(index);
                reportEnterPageEvent(index);
                mPreIndex = index;
            }
        }
    }

    /**
     * Index of the page currently shown, or -1 before the first page is shown.
     */
    public int getShowingGroupIndex() {
        return mPreIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once mTabGroup is cleared, showTabGroup and checkTabGroupItem do nothing.
        mTabGroup = null;
        mView = null;
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        // Only a button that is both checked and pressed switches pages, so programmatic
        // mTabGroup.check calls do not trigger a second switch.
        if (radioButton.isChecked() && radioButton.isPressed()) {
            // The page index is the button's child position in the RadioGroup, so the layout's
            // button order must match the INDEX_* constants.
            int index = group.indexOfChild(group.findViewById(checkedId));
            if (index != mPreIndex) {
                hideFrament(mPreIndex);
                showFragment(index);
                reportEnterPageEvent(index);
                mPreIndex = index;
            }
        }
    }

    private void showFragment(int index) {
        // Rejects -1 and anything at or above the five pages.
        if (index >= 0 && index < mFragmentArray.size()) {
            if (index != mPreIndex && getActivity() != null && !getActivity().isFinishing()) {
                Fragment fragment = mFragmentArray.get(index);
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = getChildFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.show(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        // Show and hide do not change a child fragment's lifecycle state, so
                        // onResume is called here by hand when the fragment is attached.
                        fragment.onResume();
                    }
                }
                // Opening the my-radio page hides the update badge if it is visible.
                if (index == INDEX_MY_RADIO) {
                    if (badge != null && badge.isShown()) {
                        badge.toggle();
                    }
                }
            }
        }
    }

    /**
     * Mirror of showFragment: hides the page and calls onPause by hand; unlike showFragment, it
     * has no mPreIndex or finishing check.
     */
    private void hideFrament(int index) {
        if (index >= 0 && index < mFragmentArray.size()) {
            Fragment fragment = mFragmentArray.get(index);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager()
                        .beginTransaction();
                fragmentTransaction.hide(fragment);
                fragmentTransaction.commitAllowingStateLoss();
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    fragment.onPause();
                }
            }
        }
    }

    /**
     * Maps the page index to a statistics code; INDEX_MANAGE matches no branch and is reported
     * with the initial empty code.
     */
    private void reportEnterPageEvent(int index) {
        if (index >= 0 && index < mFragmentArray.size()) {
            String eventCode = "";
            if (index == INDEX_RECOMMEND) {
                eventCode = "200005";
            } else if (index == INDEX_FULL_COLLECTION) {
                eventCode = "200004";
            } else if (index == INDEX_MY_RADIO) {
                eventCode = "200001";
            } else if (index == INDEX_DOWNLOAD) {
                eventCode = "200007";
            }
            StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), eventCode);
        }
    }

    /**
     * Adds the fragment only if it is not already added, which happens when the view is recreated
     * with reused instances, and always hides it; any exception is printed and swallowed.
     */
    private void createFragment(Fragment fragment) {
        if (fragment != null) {
            try {
                FragmentTransaction fragmentTransaction = getChildFragmentManager()
                        .beginTransaction();
                if (!fragment.isAdded()) {
                    fragmentTransaction.add(R.id.layout_index_page, fragment);
                }
                fragmentTransaction.hide(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only onForceUpdateExit acts, by destroying the player; the other callbacks are empty.
     */
    VersionUpdateWorker.OnVersionCheckListener mOnVersionCheckListener = new VersionUpdateWorker.OnVersionCheckListener() {

        @Override
        public void onForceUpdate() {

        }

        @Override
        public void onForceUpdateExit() {
            PlayerManager.getInstance(getActivity()).destroy();
        }

        @Override
        public void onCheckEnded() {

        }

        @Override
        public void onCheckFailed() {

        }
    };

    /**
     * The badge is only shown while the my-radio tab is not selected, and a new BadgeView is
     * created on each call. For example, num = 150 shows three middle dots, num = 42 shows "42",
     * and zero or less returns without showing anything.
     */
    private void showHasNewRadio(int num) {
        if (mTabGroup.getCheckedRadioButtonId() != PAGE_IDS[2]) {
            View v = mRedPointLayout.findViewById(RED_POINT_IDS[2]);
            badge = new BadgeView(getActivity(), v);
            if (num > 99) {
                badge.setText("\u00b7\u00b7\u00b7");
            } else if (num > 0) {
                badge.setText(num + "");
            } else {
                return;
            }
            badge.show();
        }
    }
}
