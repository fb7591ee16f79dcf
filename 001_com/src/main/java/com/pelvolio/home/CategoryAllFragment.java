/*
 * Shows a single list of program categories that is filled in three network steps, with a failure
 * panel in place of the list when nothing has loaded. A presenter delivers each step to one
 * callback. That callback puts the delivered list in the adapter and starts the next step: "hot",
 * then "other", then broadcast. The fragment also scrolls to the end of the list when it receives
 * the "show_all_broadcast" event. It reloads from the first step after certain user actions, and
 * it stops and restarts a shared player-button animator as it is hidden or shown.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.CategoryAllAdapter;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.CategoryAllShowItem;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.BannerPageListener;
import com.pelvolio.presenter.CategoryAllPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CategoryAllFragment extends KaolaBaseFragment implements BannerPageListener, UserManager.OnUserInfoChangedListener {

    public static String TAG = CategoryAllFragment.class.getSimpleName();
    private ListView categoryListView;
    private CategoryAllAdapter categoryAdapter;
    private String areaTag;
    private List<CategoryAllShowItem> categoryList;
    private LinearLayout layoutLoadFail;
    private CategoryAllPresenter categoryPresenter;
    private int bannerType;

    /**
     * Each step's result replaces the whole list rather than adding to it. The type string picks
     * the next step, so a result of type "hot" starts the "other" load, and an "other" result
     * starts the broadcast load.
     */
    private CategoryAllPresenter.CategoryAllListener categoryListener = new CategoryAllPresenter.CategoryAllListener() {
        @Override
        public void onCategoriesLoaded(boolean success, List<CategoryAllShowItem> categories, String type) {
            if (success && categories != null) {
                categoryList = categories;

                categoryAdapter.setItems(categoryList);
                refreshViewState();

                if (StringUtils.isEqual(type, "hot")) {
                    categoryPresenter.loadOtherCategories();
                } else if (StringUtils.isEqual(type, "other")) {
                    categoryPresenter.loadBroadcastCategories();
                }
            } else {
                refreshViewState();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_category_all_5x, container, false);
        // The area tag has to be read before onViewReady, because the adapter is built with it
        // there.
        readAreaTag();
        onViewReady(mView);

        // Created after the views exist, because its callback writes into the adapter and toggles
        // the list and failure views.
        categoryPresenter = new CategoryAllPresenter(getContext(), categoryListener);

        // When offline no request is made, so categoryList is still null and refreshViewState
        // shows the failure panel in place of the list.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            notifyDataChanged();
            refreshViewState();
        } else {
            // The loading indicator is posted to the root view, so it is shown only once that view
            // is attached and not during inflation.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });

            loadCategoryData();
        }

        EventBus.getDefault().register(this);
        ImageView imageView = new ImageView(getContext());
        // A plain spacer row, one standard_x_margin high in the gray background colour, added
        // under the last category.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getAppResources().getDimensionPixelOffset(R.dimen.standard_x_margin)));
        imageView.setBackgroundColor(CompatUtils.getThemeColor(getContext(), R.color.gray_f5_color));
        categoryListView.addFooterView(imageView);


        return mView;
    }

    private void loadCategoryData() {
        categoryPresenter.loadHotCategories();
    }

    @Override
    protected void onViewReady(View mView) {
        layoutLoadFail = (LinearLayout) mView.findViewById(R.id.layout_load_fail);
        categoryListView = (ListView) mView.findViewById(R.id.middle_category);
        categoryListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        categoryAdapter = new CategoryAllAdapter(getActivity(), areaTag);
        categoryListView.setAdapter(categoryAdapter);
    }

    /**
     * Hides the loading indicator through a posted message and then picks which of the list and
     * the failure panel to show. Both load paths and every presenter callback end here.
     */
    private void refreshViewState() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });

        // A null or empty list hides the list and shows the failure panel; any items bring the
        // list back and remove the panel from layout.
        if (ListUtil.isEmpty(categoryList)
                || ListUtil.isEmpty(categoryList)) {
            ViewUtils.setVisibility(categoryListView, View.INVISIBLE);
            ViewUtils.setVisibility(layoutLoadFail, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(categoryListView, View.VISIBLE);
            ViewUtils.setVisibility(layoutLoadFail, View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        categoryListView = null;
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
    }

    /**
     * Only hides the loading indicator, posted to the current thread's looper; it does not touch
     * the adapter.
     */
    public void notifyDataChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void setScrollEnabled(boolean enable) {

    }

    @Override
    public void onPageSelected(int itemType) {
        bannerType = itemType;
    }

    @Override
    public int getPosition() {
        return bannerType;
    }

    /**
     * 地区推荐用来获取地区值
     */
    public void readAreaTag() {
        if (getArguments() != null) {
            areaTag = getArguments().getString("KEY_AREA_TAG");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
        } else {
            PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();
        }

    }

    @Subscriber(tag = "show_all_broadcast")
    public void onShowAllBroadcast(boolean isShow) {
        if (categoryListView != null) {
            // Scrolls to the position equal to the adapter's item count, which is the end of the
            // list where the footer spacer sits.
            categoryListView.smoothScrollToPosition(categoryAdapter.getCount());
        }
    }

    @Override
    public void onActionResult(int action, String account, boolean success, String msg) {
        // Action 20 always restarts the load chain from the hot step; action 21 restarts it only
        // when it succeeded.
        if (action == 20) {
            loadCategoryData();
        } else if (action == 21) {
            if (success) {
                loadCategoryData();
            }
        }
    }

    @Override
    public void onUserInfoChanged() {
    }
}
