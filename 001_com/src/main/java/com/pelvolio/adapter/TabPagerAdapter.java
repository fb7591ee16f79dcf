/*
 * Drives a ViewPager whose pages are the root views of a fixed list of fragments, and also serves
 * as the pager's page-change listener. On first display each fragment is added to the
 * FragmentManager without a container, and its transaction is executed at once so that its view
 * exists. That view is then attached to the pager by hand. On page selection the adapter itself
 * calls onPause and onStop on the old page and onStart and onResume on the new one, then forwards
 * events to an optional OnExtraPageChangeListener. Use the full constructor, or the
 * single-argument one followed by setUp.
 */
package com.pelvolio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Index of the page whose lifecycle calls were made last; starts at 0.
     */
    private int currentPosition = 0;

    private TabPageIndicator tabPageIndicator;

    private ViewPager viewPager;

    private FragmentManager fragmentManager;

    private ArrayList<Fragment> fragments;

    private List<Object> titles;

    private OnExtraPageChangeListener onExtraPageChangeListener;

    /**
     * Sets itself as the pager's adapter and page-change listener, and also as the indicator's
     * listener when an indicator is given.
     */
    public TabPagerAdapter(FragmentManager fm, TabPageIndicator tabPageIndicator,
            ViewPager viewPager, ArrayList<Fragment> fragments, List titles) {
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        this.tabPageIndicator = tabPageIndicator;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        if (tabPageIndicator != null) {
            this.tabPageIndicator.setOnPageChangeListener(this);
        }
        this.titles = titles;
    }

    public TabPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Does the same wiring as the full constructor, for an adapter built with only a
     * FragmentManager.
     */
    public void setUp(TabPageIndicator tpi, ViewPager viewpager,
            ArrayList<Fragment> fragments, List titles) {
        this.titles = titles;
        this.fragments = fragments;
        this.viewPager = viewpager;
        this.tabPageIndicator = tpi;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        if (tpi != null) {
            this.tabPageIndicator.setOnPageChangeListener(this);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A HorizontalItemBean marked as from a program gives its CharSequence, otherwise its
        // text. A String is used as it is. A title of any other type, or a null title list, gives
        // an empty title.
        CharSequence title = "";
        if (titles != null) {
            Object obj = titles.get(position);
            if (obj instanceof HorizontalItemBean) {
                HorizontalItemBean bean = (HorizontalItemBean) obj;
                if (bean.isFromProgram()) {
                    title = bean.getCharSequence();
                } else {
                    title = bean.getText();
                }
            } else if (obj instanceof String) {
                title = obj.toString();
            }
        }
        return title;
    }

    /**
     * 设置页面状态监听。
     *
     * @param listener 页面状态监听
     */
    public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
        onExtraPageChangeListener = listener;
    }

    @Override
    public int getCount() {
        if (fragments != null && fragments.size() > 0) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The position string becomes the fragment's tag. executePendingTransactions runs
            // right away, so the getView call below sees the view as soon as the fragment has
            // created it.
            fragmentTransaction.add(fragment, String.valueOf(position));
            try {
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException ill) {
                // An IllegalStateException from the transaction is printed, and the view
                // lookup still goes ahead.
                ill.printStackTrace();
            }
        }
        // The parent check keeps a view that is already attached from being added twice.
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        // The returned view is the page key, which is why isViewFromObject compares by identity.
        return fragment.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so instantiateItem skips the
        // transaction when the page comes back.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = fragments.size();
        // Both indices must be in range. With three fragments, current 0 and position 2, fragment
        // 0 is paused and stopped, fragment 2 is started and resumed if it is added, and
        // currentPosition becomes 2.
        if (count > position && count > currentPosition) {
            fragments.get(currentPosition).onPause();
            fragments.get(currentPosition).onStop();
            if (fragments.get(position).isAdded()) {
                fragments.get(position).onStart();
                fragments.get(position).onResume();
            }
            currentPosition = position;
            // The extra listener hears about a selection only when the range check above passes.
            if (onExtraPageChangeListener != null) {
                onExtraPageChangeListener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public interface OnExtraPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }
}
