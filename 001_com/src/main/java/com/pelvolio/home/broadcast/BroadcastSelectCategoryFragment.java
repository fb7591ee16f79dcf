/*
 * Lets the user choose a smart-radio category from a list loaded from the server, and saves the
 * choice in the user's session state. After the view is created, onViewReady wires the title bar,
 * retry layout, pull-to-refresh and item clicks and installs an empty CategoryAdapter. The first
 * load waits for the enter animation, reads the saved category id and then requests the list. On
 * success the saved id is mapped to a row index that the adapter highlights; on failure the list
 * is replaced by the load-fail layout. The selectedPosition field is shared: the load callback and
 * item clicks write it, and the adapter reads it when drawing rows.
 */
package com.pelvolio.home.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.CategoryDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.CategoryData;
import com.pelvolio.dao.model.CategoryItem;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class BroadcastSelectCategoryFragment extends KaolaBaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        RefreshView.OnRefreshListener {

    @BindView(R.id.broadcast_category_refresh_lv)
    RefreshListView mBroadcastCategoryRefreshLv;
    @BindView(R.id.layout_load_fail)
    LinearLayout mLayoutLoadFail;

    /**
     * Row the adapter highlights; it stays 0 until a load or a click sets it.
     */
    private int selectedPosition;
    /**
     * Saved category id captured in onFirstLoad; a refresh or retry reuses this value and does not
     * read the session again.
     */
    private String selectedCategoryId;

    private CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_broadcast_select_category, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady runs here, after ButterKnife has bound the views in onCreateView.
        onViewReady(view);
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // Data loads only after the enter animation ends.
        onFirstLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        setupTitleBar(parentView);
        // The fragment's own onClick is registered only on the load-fail layout, which is why that
        // method reloads without checking which view was tapped.
        mLayoutLoadFail.setOnClickListener(this);
        mBroadcastCategoryRefreshLv.setOnItemClickListener(this);
        mBroadcastCategoryRefreshLv.setOnRefreshListener(this);
        adapter = new CategoryAdapter(getSafeContext());
        mBroadcastCategoryRefreshLv.setAdapter(adapter);
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();

        selectedCategoryId = UserManager.getInstance().getSessionState().getCategoryId();
        loadCategories();
    }

    private void setupTitleBar(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(parentView).setText(R.string.title_broadcast_smart_radio_select_category);
        titleStyleUtil.getLeftImageView(parentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });
        final ImageView playImg = titleStyleUtil.getRightImageView(parentView);
        // The host activity must implement TitleBarCallback, or the cast in this handler throws
        // ClassCastException.
        playImg.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                ((TitleBarCallback) getHostActivity()).onTitleRightClick();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bounds are checked against the adapter's own list, which the outer class can read
        // directly.
        if (position >= 0 && position < adapter.items.size()) {
            // 选中列表某一项的时候，保存用户选中的分类
            selectedPosition = position;
            CategoryItem categoryItem = adapter.items.get(position);
            // The selection is written to the session before the fragment is closed by the back
            // press below.
            UserManager.getInstance().getSessionState()
                    .selectCategory(categoryItem.getCategoryId(), categoryItem.getCategoryName());
            adapter.notifyDataSetChanged();
            getHostActivity().onBackPressed();
        }
    }

    public void loadCategories() {
        showLoading();

        new CategoryDao(getSafeContext(), simpleName)
                .getCategoryList(String.valueOf(-1), new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        showList();
                        hideLoading();
                        if (obj instanceof CategoryData) {
                            ArrayList<CategoryItem> dataList = ((CategoryData) obj).getDataList();
                            // The position is computed before setCategories, because setCategories
                            // triggers a redraw that reads selectedPosition.
                            selectedPosition = findSelectedPosition(selectedCategoryId, dataList);
                            adapter.setCategories(dataList);
                        } else {
                            // 返回的数据有问题
                            showToastMessage(BaseDao.dealWithUserCenterErrorCode(-3));
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        hideLoading();
                        // The load-fail layout appears whatever the message, and tapping it
                        // retries; the toast shows only for a non-empty message.
                        showLoadFail();
                        if (StringUtils.isNotEmpty(errorMsg)) {
                            showToastMessage(errorMsg);
                        }
                    }
                });
    }

    /**
     * Returns the index of the first item whose id equals the saved id, or 0 when nothing matches
     * or the list is null or empty. With ids a, b, c and saved id b, the loop returns 1; with
     * saved id d it ends at 0, so the first row is highlighted. Null items are skipped, and
     * TextUtils.equals treats two nulls as equal, so a null saved id matches the first item whose
     * id is null.
     */
    private int findSelectedPosition(String userSelectedCategoryId,
                                     ArrayList<CategoryItem> dataList) {
        int selectedPosition = 0;
        if (!ListUtil.isEmpty(dataList)) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                CategoryItem item = dataList.get(i);
                if (item != null) {
                    String categoryId = item.getCategoryId();
                    if (TextUtils.equals(categoryId, userSelectedCategoryId)) {
                        selectedPosition = i;
                        return selectedPosition;
                    }
                }
            }
        }
        return selectedPosition;
    }

    /**
     * After showLoadFail or showList runs, exactly one of the list and the load-fail layout is
     * visible.
     */
    private void showLoadFail() {
        ViewUtils.setVisibility(mLayoutLoadFail, View.VISIBLE);
        ViewUtils.setVisibility(mBroadcastCategoryRefreshLv, View.GONE);
    }

    private void showList() {
        ViewUtils.setVisibility(mLayoutLoadFail, View.GONE);
        ViewUtils.setVisibility(mBroadcastCategoryRefreshLv, View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadCategories();
    }

    /**
     * Load-more does nothing; each load replaces the whole list.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        loadCategories();
    }

    static class CategoryViewHolder {
        private TextView nameText;
        private ImageView selectImg;
    }

    public class CategoryAdapter extends BaseAdapter {
        private ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
        private LayoutInflater inflater;

        public CategoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setCategories(ArrayList<CategoryItem> dataList) {
            items.clear();
            // A null list simply leaves the adapter empty.
            if (dataList != null) {
                items.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            if (convertView == null) {
                holder = new CategoryViewHolder();
                convertView = inflater
                        .inflate(R.layout.item_broadcast_selection_category, parent, false);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.smart_radio_category_name);
                holder.selectImg = (ImageView) convertView
                        .findViewById(R.id.smart_radio_category_select_img);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            // Both branches set visibility and colour, since a recycled row may still show another
            // row's selection; the unselected mark is INVISIBLE so the name keeps its position.
            if (position == selectedPosition) {
                ViewUtils.setVisibility(holder.selectImg, View.VISIBLE);
                holder.selectImg.setImageResource(R.drawable.broadcast_selected_img);
                holder.nameText.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(),
                        R.color.kaola_red, null));
            } else {
                ViewUtils.setVisibility(holder.selectImg, View.INVISIBLE);
                holder.nameText.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(),
                        R.color.black_40_color, null));
            }

            holder.nameText.setText(items.get(position).getCategoryName());

            return convertView;
        }
    }
}
