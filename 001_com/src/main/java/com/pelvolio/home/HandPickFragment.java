/*
 * Shows a category screen whose content comes from a HandPick request. A loading indicator appears
 * when the enter animation starts. When the animation ends, the data is loaded if a network is
 * connected; otherwise the failure layout is shown. On success the title is set and a pager is
 * installed with a single CategoryFragment page built from the response. Any failure shows the
 * retry layout, whose retry cancels pending requests and loads again. onDestroyView removes the
 * child page fragments that the adapter cached.
 */
package com.pelvolio.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.HandPickDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.CategoryHandPickItem;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.feed.DiscoverFeedFragment;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选
 */
public class HandPickFragment extends KaolaBaseFragment {
    private CategoryHandPickItem handPickItem;
    private TitleBarHelper viewFinder;
    private ViewPager viewPager;
    private HandPickPagerAdapter pagerAdapter;
    /**
     * Empty unless the arguments carry KEY_SECOND_ID; the value is kept across retries.
     */
    private String secondId = "";
    private LinearLayout failLayout;
    private TextView retryText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_hand_pick, container, false);
        onViewReady(v);
        return v;
    }

    @Override
    protected void onAnimationStartHook(boolean enter, Animation nextAnim) {
        super.onAnimationStartHook(enter, nextAnim);
        if (enter) {
            showLoading();
        }
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation nextAnim) {
        super.onEnterAnimationEnd(enter, nextAnim);
        if (enter) {
            // With no network, no request is sent; the failure layout's retry is the way back.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                onFirstLoad();
            } else {
                setContentVisible(false);
            }
        }
    }

    @Override
    protected void onViewReady(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.live_list_viewPager);

        viewFinder = new TitleBarHelper();
        viewFinder.getLeftImageView(v).setOnClickListener(titleClickListener);
        ImageView playImg = viewFinder.getRightImageView(v);
        bindPlayerImage(playImg);
        playImg.setOnClickListener(titleClickListener);

        // 失败时重新加载
        initLoadFailView(v);
    }

    private void initLoadFailView(View v) {
        failLayout = (LinearLayout) v.findViewById(R.id.layout_load_fail);
        retryText = (TextView) failLayout.findViewById(R.id.no_net_retry_textView);
        retryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 重新加载数据
                VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName);
                // Cancelling first stops a response from an earlier load, tagged simpleName, from
                // arriving during the new one.
                showLoading();
                onFirstLoad();
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        // Defaults to 0 when there are no arguments. If the bundle exists but has no "id",
        // unboxing null throws NullPointerException, which is caught below and shown as a load
        // failure.
        int id = 0;
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                id = (Integer) bundle.get("id");
                if(bundle.getString("KEY_SECOND_ID") != null){
                    secondId = bundle.getString("KEY_SECOND_ID");
                }
            }
        } catch (Exception e) {
            showLoadFailed();
            return;
        }

        HandPickDao handPickDao = new HandPickDao(getActivity(), simpleName);
        handPickDao.getHandPickData(id, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // If the view was already destroyed when the response arrives, the result is
                // dropped.
                if (getView() != null) {
                    handPickItem = (CategoryHandPickItem) obj;
                    if (handPickItem != null) {
                        setContentVisible(true);
                        viewFinder.getMiddleTextView(getView()).setText(handPickItem.getCategoryName());
                        pagerAdapter = new HandPickPagerAdapter(getActivity(), getChildFragmentManager(), handPickItem.getHaveFind() == 1);
                        viewPager.setAdapter(pagerAdapter);
                        // getLocation is 1-based: location 1 selects page 0.
                        viewPager.setCurrentItem(handPickItem.getLocation() - 1);
                    } else {
                        showLoadFailed();
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                showLoadFailed();
            }
        });
    }

    /**
     * Hides loading, shows a toast, and swaps the pager for the failure layout.
     */
    private void showLoadFailed() {
        hideLoading();
        showToast(R.string.loading_failed);
        setContentVisible(false);
    }

    /**
     * 根据获取数据状态设置Content的显示状态
     */
    private void setContentVisible(boolean flag) {
        if (flag) {
            viewPager.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }

        hideLoading();
    }

    /**
     * Walks every page the adapter cached; any exception from the transactions is printed and
     * swallowed, so this never throws after super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter != null && pagerAdapter.fragments != null) {
            try {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                int count = pagerAdapter.fragments.size();
                for (int i = 0; i < count; i++) {
                    Fragment fragment = pagerAdapter.fragments.get(i);
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                    ft.commitAllowingStateLoss();
                }
            } catch (IllegalStateException ill) {
                ill.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clicks on the two title-bar images are routed by view id.
     */
    private ThrottledClickListener titleClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.title_left_imageView:
                    getActivity().onBackPressed();
                    break;

                // The host returned by getActivity() must implement TitleBarCallback, or this cast throws
                // ClassCastException.
                case R.id.title_right_imageView:
                    ((TitleBarCallback)getActivity()).onTitleRightClick();
                    // Logs a page event for the right-button click, after the host's callback has
                    // run.
                    StatisticsManager2.getInstance(getActivity()).logPageEvent(getActivity(), "300042", "200020");
                    break;
            }
        }
    };


    /**
     * Pages are child fragments whose views are added straight into the ViewPager. The page list
     * here holds only CategoryFragment, so the pager has one page.
     */
    private class HandPickPagerAdapter extends android.support.v4.view.PagerAdapter {
        /**
         * Order defines page positions: index 0 is page 0.
         */
        public List<Class<? extends KaolaBaseFragment>> fragmentClasses = new ArrayList<>();
        /**
         * Maps page position to its fragment; onDestroyView reads it to remove the fragments.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();
        private android.support.v4.app.FragmentManager childManager;

        public HandPickPagerAdapter(Context context, android.support.v4.app.FragmentManager fm, boolean isHandPickEnable) {
            fragmentClasses.clear();
            fragmentClasses.add(CategoryFragment.class);
            childManager = fm;
        }

        @Override
        public int getCount() {
            return fragmentClasses.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the fragment's view itself, so identity comparison matches
            // each page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment is looked up by class; it gets arguments and is added to childManager
            // only when isAdded() is false.
            Fragment fragment = getFragmentStack().createFragment(fragmentClasses.get(position));
            if (!fragment.isAdded()) {
                // The CategoryFragment arguments come from handPickItem, which is non-null here
                // because the adapter is created only after a non-null response. This fragment's
                // own arguments must also be present for KEY_AREATAG.
                if(fragmentClasses.get(position).equals(CategoryFragment.class)){
                    Bundle bundle = new Bundle();
                    if(!StringUtils.isEmpty(secondId)){
                        bundle.putString("KEY_SECOND_ID", secondId);
                    }
                    bundle.putString("KEY_FIRST_CATEGORY_ID", handPickItem.getCategoryId());
                    bundle.putString("KEY_FIRST_CATEGORY_NAME", handPickItem.getCategoryName());
                    bundle.putInt("KEY_HAS_SUB", handPickItem.getHasSub());
                    bundle.putBoolean("isNoTitle", true);
                    bundle.putString("KEY_AREATAG", getArguments().getString("KEY_AREATAG"));
                    // Stored as the string "true" or "false", not as a boolean.
                    bundle.putString("ISHASHANDPICK", String.valueOf(handPickItem.getHaveFind() == 1));
                    bundle.putSerializable("handPickItem", handPickItem);
                    fragment.setArguments(bundle);
                }else if(fragmentClasses.get(position).equals(DiscoverFeedFragment.class)){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHandPickCategory", true);
                    bundle.putSerializable("handPickItem", handPickItem);
                    fragment.setArguments(bundle);
                }
                FragmentTransaction ft = childManager.beginTransaction();
                // The fragment is tagged with its position, e.g. "0". executePendingTransactions
                // makes the add happen now, so the fragment's view exists before getView() below.
                ft.add(fragment, String.valueOf(position));
                ft.commit();
                childManager.executePendingTransactions();
            }
            fragments.put(position, fragment);
            // A view that already has a parent cannot be added again without addView throwing, so
            // it is attached only once.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages stay attached; their views are not removed here.
        }
    }
}
