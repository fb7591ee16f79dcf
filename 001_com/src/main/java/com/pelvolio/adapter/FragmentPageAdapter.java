/*
 * Pages a ViewPager through a fixed fragment list by handling the views itself. The first time a
 * page is instantiated, its fragment is added to the FragmentManager with no container and tagged
 * with its position. Its root view is then put into or taken out of the pager. As the pager's page
 * change listener, the adapter calls onPause and onStop on the page being left and onStart and
 * onResume on the new one, tracking currentPosition. Those calls happen only when the adapter is
 * registered as that listener.
 */
package com.pelvolio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private int currentPosition = 0;
    /**
     * No-op defaults, so a subclass overrides only the callbacks it needs.
     */
    static class SimplePageChangeListener {
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
    public FragmentPageAdapter(FragmentManager fragmentManager,
                               List<Fragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        if (fragments != null && fragments.size() > 0) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the fragment's root view as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 往Fragment中第一次添加的时候才需要，如果已经添加就没有必要了
        Fragment fragment = fragments.get(position);
        // Adding without a container id means the FragmentManager does not place the view; the
        // adapter attaches it to the pager below.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag is the position, e.g. "2" for the third page. A Throwable from c() is passed
            // printed instead of propagating, and fragmentManager.b() still runs.
            transaction.add(fragment, String.valueOf(position));
            try{
                transaction.commit();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            // Running the add at once makes the fragment create its view, so getView() below is
            // already set on the first pass.
            fragmentManager.executePendingTransactions();
        }
        // 直接返回fragment.getView()
        if (fragment != null
                && fragment.getView() != null
                && fragment.getView().getParent() == null) {
            // The parent check keeps a view that is already attached from being added again, which
            // addView would reject.
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached and the fragment stays added, so the next instantiateItem
        // skips the transaction and just reattaches the view.
        container.removeView(fragments.get(position).getView());
    }

    private SimplePageChangeListener pageChangeListener;


    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // These are direct calls to the fragments' callbacks, not FragmentManager state changes.
        // Going from page 0 to page 2 pauses and stops fragment 0, starts and resumes fragment 2
        // if it is added, and stores 2.
        fragments.get(currentPosition).onPause();
        fragments.get(currentPosition).onStop();

        // A page that was never instantiated is not added, so it gets no start or resume here.
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onStart();
            fragments.get(position).onResume();
        }

        currentPosition = position;

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }


    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
