/*
 * Shows the top-level program categories as a pull-to-refresh list in which each row holds three
 * category cells, and opens either a sub-category screen or an album list when a cell is tapped.
 * getView builds the layout once, then fills the list from category items cached in the hosting
 * HomeActivity under "KEY_PROGRAM_CATEGORY_DATA", or starts a network request when nothing is
 * cached there. A successful request stores its result back in that cache and goes through
 * fillData, which rebuilds mDatas and refreshes the adapter; the adapter reads mDatas three
 * entries per row. A flag saved after the first successful load decides between a small top
 * loading indicator and the full loading view.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.CategoryData;
import com.pelvolio.net.model.CategoryItem;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ProgramMainCategoryFragment extends AbsMockFragment {
	private static final String TAG = ProgramMainCategoryFragment.class.getSimpleName();
	
    /**
     * Value of getHasSub() that marks a category as having sub-categories; any other value sends a
     * tap to the album list instead.
     */
    private static final String HAS_SUB = "1";
    private PullToRefreshListView mListView;
    private ImageView mImgRetry;
    private LoadingView mLoadingView;
    private StringRequest mRequest;
    /**
     * Cells per row; both the adapter's row count and the index of each cell's entry are derived
     * from it.
     */
    private static final int COLUMNS_COUNT = 3;
    /**
     * Raw items from the server or the activity cache; null means nothing has loaded yet, which is
     * what decides whether the retry image is shown.
     */
    private List<CategoryItem> mCategoryItems;
    /**
     * Root view, built on the first getView call and returned unchanged on every later call.
     */
    private View mView;
    
    private BitmapManager mBitmapManager;
    
    /**
     * Tapping the retry image starts a new load and hides the image until the next failure.
     */
    View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startLoading();
            mImgRetry.setVisibility(View.GONE);
        }
    };
    
    /**
     * Flattened data for one cell; each cell view carries it as its tag so the click listener can
     * read the tapped category.
     */
    class CategoryItemData {
        public String coverUrl;
        public String title;
        public String categoryId;
        public boolean hasSubCategory;
    }

    /**
     * One entry per category in server order; entry i is drawn in row i / 3, column i % 3.
     */
    private List<CategoryItemData> mDatas = new ArrayList<CategoryItemData>();
    
    private BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return roundSize();
        }
        
        // Ceiling division of the entry count by the column count, e.g. 7 entries give 7 / 3 = 2
        // with remainder 1, so 3 rows, the last holding one cell; 0 entries give 0 rows.
        private int roundSize(){
            int round = mDatas.size() / COLUMNS_COUNT;
            if(mDatas.size() % COLUMNS_COUNT != 0){
                round++;
            }
            return round;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not bound to a single item, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder = null;
            if(convertView == null){
                // A new row is inflated with holders for its three cells, and each cell's
                // view_item_cover overlay is hidden only here, so recycled rows keep it hidden.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_category_row, null);
                holder = new RowHolder();
                holder.leftHolder = generateHolder(convertView.findViewById(R.id.item_left));
                holder.middleHolder = generateHolder(convertView.findViewById(R.id.item_middle));
                holder.rightHolder = generateHolder(convertView.findViewById(R.id.item_right));
                convertView.findViewById(R.id.item_left).findViewById(R.id.view_item_cover).setVisibility(View.GONE);
                convertView.findViewById(R.id.item_middle).findViewById(R.id.view_item_cover).setVisibility(View.GONE);
                convertView.findViewById(R.id.item_right).findViewById(R.id.view_item_cover).setVisibility(View.GONE);
                convertView.setTag(holder);
            }else{
                holder = (RowHolder)convertView.getTag();
            }
            

            // Row 2 covers entries 6, 7 and 8; the post-increment steps across the left, middle
            // and right cells.
            int dataPosition = position * COLUMNS_COUNT;
            updateItem(holder.leftHolder,getData(dataPosition++));
            updateItem(holder.middleHolder,getData(dataPosition++));
            updateItem(holder.rightHolder,getData(dataPosition++));
            
            return convertView;
        }
        

        // Returns null past the end of mDatas, which blanks the trailing cells of the last row.
        private CategoryItemData getData(int positon){
            return positon < mDatas.size() ? mDatas.get(positon) : null;
        }
        
        private Holder generateHolder(View v){
            Holder holder = new Holder();
            holder.content = v;
            holder.cover = (RoundedNetworkImageView) v.findViewById(R.id.image_cover);
            holder.title = (TextView)v.findViewById(R.id.tv_title);
            return holder;
        }
        
        private void updateItem(Holder holder, CategoryItemData data){
            if(data == null){
                // INVISIBLE keeps the cell's space so the other cells stay in their columns;
                // clearing the listener stops a recycled blank cell from still opening its former
                // category.
                holder.content.setVisibility(View.INVISIBLE);
                holder.content.setOnClickListener(null);
            }else{
                holder.content.setVisibility(View.VISIBLE);
                
                // The default cover is set first so a recycled cell does not keep the previous
                // category's picture while the new one loads, and it is also the image shown if
                // loading fails.
                holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
                holder.cover.setImageBitmap(LocalBitmapCache.getInstance()
                        .getBitmap(R.drawable.bg_common_cover_default,getActivity()));
                
                // The cover URL is built from the category logo and the "/250_250" size segment.
                String picUrl = UrlUtil.getCustomPicUrl("/250_250",data.coverUrl);
				holder.cover.setImageUrl(picUrl, mBitmapManager.getImageLoader());
                
                holder.title.setText(data.title);
                
                holder.content.setTag(data);
                holder.content.setOnClickListener(mItemClickListener);
            }
        }
        
        class Holder{
            public View content;
            public RoundedNetworkImageView cover;
            public TextView title;
        }
        
        class RowHolder{
            public Holder leftHolder;
            public Holder middleHolder;
            public Holder rightHolder;
        }
    };
    
    /**
     * Cells with sub-categories open ProgramSubCategoryFragment under its own argument keys; the
     * others open AlbumListFragment with the "title" and "KEY_CATEGORY_ID" keys.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CategoryItemData data = (CategoryItemData)view.getTag();
            if(data != null){
                Bundle args = new Bundle();
                if(data.hasSubCategory){
                    args.putString(ProgramSubCategoryFragment.KEY_TITLE, data.title);
                    args.putString(ProgramSubCategoryFragment.KEY_ID,data.categoryId);
                    FragmentUtils.createFragment(getActivity(), ProgramSubCategoryFragment.TAG, args,
                            FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                } else {
                    args.putString("title",data.title);
                    args.putString("KEY_CATEGORY_ID",data.categoryId);
                    FragmentUtils.createFragment(getActivity(), AlbumListFragment.TAG, args,
                            FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }
            }
        }
    };
    
    public ProgramMainCategoryFragment(Activity activity) {
        super(activity);
        // Obtained here because the adapter needs its image loader as soon as cells are bound.
        mBitmapManager = BitmapManager.getInstance(activity);
    }
    
    @Override
    public void onDestroy() {
        mListView = null;
        RequestManager.cancelRequest(mRequest);
    }

    @Override
    View getView() {
        // Only the first call inflates and wires the layout; later calls return the same view.
        if(mView == null){
            mView = getActivity().getLayoutInflater().inflate(R.layout.layout_program_main_category, null);
            mListView = (PullToRefreshListView)mView.findViewById(R.id.listView);
            
            // 载入足部的“加载更多”状态
            ListFooter.attachFooterToListView(getActivity(), mListView.getRefreshableView());
            
            mListView.setOnRefreshListener(getOnRefreshListener());
            mListView.setOnRefreshResetListener(getOnRefreshResetListener());
            mListView.getRefreshableView().setAdapter(mListAdapter);
            mLoadingView = (LoadingView)mView.findViewById(R.id.loadingView);
            mImgRetry = (ImageView) mView.findViewById(R.id.img_retry);
            mImgRetry.setOnClickListener(mRetryOnClickListener);
            
            Activity activity = getActivity();
            // Categories saved in the HomeActivity by an earlier load are reused without a
            // request; the cast requires the host activity to be a HomeActivity.
            mCategoryItems = (List<CategoryItem>)((HomeActivity)activity).getData("KEY_PROGRAM_CATEGORY_DATA");
            if(mCategoryItems != null)
                fillData(mCategoryItems);
            else
                startLoading();
        }
        return mView;
    }
    /**
     * The request is sent first; then, once a load has succeeded before, only the top indicator on
     * the list is shown, otherwise the full loading view.
     */
    private void startLoading(){
        getData();
        if(DataUtil.getLoadedBefore(getActivity(), TAG)){
            displayTopLoading(mListView);
        } else {
            displayLoadingView(mLoadingView);
        }
    }

    @Override
    protected void handleLoadFailed() {
        // The retry image appears only when no categories were ever loaded; an already shown list
        // stays in place.
        if(mCategoryItems == null){
            mImgRetry.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void getData() {
        // Any request still pending is cancelled so that only the latest one fills the list.
        RequestManager.cancelRequest(mRequest);
        mRequest = RequestManager.getInstance(getActivity()).getCategoryData("",
                new JsonResultCallback(){
            @Override
            public void onResult(Object obj) {
                LogUtil.Log(TAG, "onResult");
                // The first success hides the full loading view, shows the list and records the
                // flag, so later loads use the top indicator, which is hidden here only when
                // nothing had been loaded yet.
                if(DataUtil.getLoadedBefore(getActivity(), TAG)){
                    if(mCategoryItems == null){
                        hideTopLoading(mListView);
                        mListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideLoadingView(mLoadingView);
                    mListView.setVisibility(View.VISIBLE);
                    DataUtil.saveLoadedBefore(getActivity(), TAG);
                }
                mIsLoading = false;

                mImgRetry.setVisibility(View.GONE);
                // The result is kept both here and in the HomeActivity, so a newly built view can
                // skip the request.
                mCategoryItems = ((CategoryData)obj).getDataList();
                ((HomeActivity)getActivity()).saveData("KEY_PROGRAM_CATEGORY_DATA", mCategoryItems);
                fillData(mCategoryItems);
            }

            @Override
            public void onError(int reason) {
                LogUtil.Log(TAG, "onError");
                // On error only the refresh state ends; the list keeps whatever it already showed.
                mListView.onRefreshComplete();
        }});
    }
    
    private void fillData(List<CategoryItem> cis){
        // Cleared first so a repeated load replaces the entries rather than appending to them.
        mDatas.clear();
        for(int i = 0; i < cis.size(); i++){
            CategoryItemData cid = new CategoryItemData();
            cid.categoryId = cis.get(i).getCategoryId();
            cid.coverUrl = cis.get(i).getLogo();
            cid.title = cis.get(i).getCategoryName();
            cid.hasSubCategory = cis.get(i).getHasSub().equals(HAS_SUB);
            mDatas.add(cid);
        }
        if(mListAdapter != null)
            mListAdapter.notifyDataSetChanged();
        // Also ends the refresh state when the data came from the activity cache.
        mListView.onRefreshComplete();
    }

    @Override
    protected void handleRefreshEnded() {
        if(mCategoryItems == null){
            mImgRetry.setVisibility(View.VISIBLE);
        }
    }
}
