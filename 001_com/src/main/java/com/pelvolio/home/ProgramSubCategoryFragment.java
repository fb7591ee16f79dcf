/*
 * Shows the sub-categories of one category, whose id comes from the KEY_ID argument, in the same
 * three-cells-per-row list, with the KEY_TITLE argument as the header title. onCreateView builds
 * the view, shows the loading state and sends the request straight away; success rebuilds mDatas
 * and refreshes the adapter, while failure switches LoadingRetryView to its retry state, whose
 * click sends the same request again. Tapping a cell that has sub-categories opens another
 * instance of this fragment for that category, so the levels can nest; other cells open
 * AlbumListFragment. Results are not cached, so every view creation requests again.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.CategoryData;
import com.pelvolio.net.model.CategoryItem;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingRetryView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ProgramSubCategoryFragment extends Fragment {
    public static final String TAG = ProgramSubCategoryFragment.class.getSimpleName();
    /**
     * Value of getHasSub() that marks a category as having further sub-categories.
     */
    private static final String HAS_SUB = "1";
    private PullToRefreshListView mListView;
    private LoadingRetryView mLoadingRetryView;
    private StringRequest mRequest;
    /**
     * Argument keys, used both by the main category screen and by this class when it opens a
     * deeper level of itself.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ID = "KEY_ID";
    private BitmapManager mBitmapManager;
    
    /**
     * Retry sends the request again for the same category id from the arguments.
     */
    LoadingRetryView.OnRetryClickListener mOnRetryClickListener = new LoadingRetryView.OnRetryClickListener() {
        @Override
        public void onRetryClick(View v) {
            getData();
        }
    };
    
    
    /**
     * Three cells per row; the adapter derives its row count and each cell's entry from it.
     */
    private static final int COLUMNS_COUNT = 3;
    class CategoryItemData {
        public String coverUrl;
        public String title;
        public String categoryId;
        public boolean hasSubCategory;
    }

    /**
     * Entries in server order; entry i is drawn in row i / 3, column i % 3.
     */
    private List<CategoryItemData> mDatas = new ArrayList<CategoryItemData>();
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CategoryItemData data = (CategoryItemData)view.getTag();
            if(data != null){
                Bundle args = new Bundle();
                if(data.hasSubCategory){
                    args.putString(KEY_TITLE, data.title);
                    args.putString(KEY_ID, data.categoryId);
                    // Opening this same fragment with the tapped category's id shows the next
                    // level down.
                    FragmentUtils.createFragment(getActivity(), TAG, args,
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
    private BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return roundSize();
        }
        
        // Rounds up, e.g. 4 entries give 4 / 3 = 1 plus 1 for the remainder, so 2 rows.
        private int roundSize(){
            int round = mDatas.size() / COLUMNS_COUNT;
            if(mDatas.size() % COLUMNS_COUNT != 0){
                round++;
            }
            return round;
        }

        @Override
        public Object getItem(int position) {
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
                // The view_item_cover overlays are hidden only when a row is first inflated;
                // recycled rows keep that state.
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
            

            // Row n shows entries 3n to 3n + 2, e.g. with 5 entries row 1 shows entries 3 and 4
            // and leaves its right cell blank.
            int dataPosition = position * COLUMNS_COUNT;
            updateItem(holder.leftHolder,getData(dataPosition++));
            updateItem(holder.middleHolder,getData(dataPosition++));
            updateItem(holder.rightHolder,getData(dataPosition++));
            
            return convertView;
        }
        

        // Null past the end tells updateItem to blank the cell.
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
                // INVISIBLE keeps the column layout, and dropping the listener stops a recycled
                // blank cell from opening its old category.
                holder.content.setVisibility(View.INVISIBLE);
                holder.content.setOnClickListener(null);
            }else{
                holder.content.setVisibility(View.VISIBLE);
                
                holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
                // Resetting to the default cover stops a recycled cell from briefly showing
                // another category's image.
                holder.cover.setImageBitmap(LocalBitmapCache.getInstance()
                        .getBitmap(R.drawable.bg_common_cover_default,getActivity()));
                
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
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_program_sub_category, null);
        
        v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
                
            }
        });
        
        // The title is set only when arguments exist, but getData reads KEY_ID from them without
        // that check, so this fragment must be created with arguments.
        final Bundle bundle = getArguments();
        if(bundle != null){
            String title = bundle.getString(KEY_TITLE);
            TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
        // Fetched before the adapter binds cells, since updateItem uses its image loader.
        mBitmapManager = BitmapManager.getInstance(getActivity());
        mListView = (PullToRefreshListView)v.findViewById(R.id.listView);
        
        // 载入足部的“加载更多”状态
        ListFooter.attachFooterToListView(getActivity(), mListView.getRefreshableView());
        
        mListView.getRefreshableView().setAdapter(mListAdapter);
        mLoadingRetryView = (LoadingRetryView)v.findViewById(R.id.loadingRetryView);
        
        // The loading state is shown before the request so the screen is not empty while it runs.
        mLoadingRetryView.showLoadingInfo();
        mLoadingRetryView.setOnRetryClickListener(mOnRetryClickListener);

        getData();
        return v;
    }
    
    private void getData() {
        // The category id from the arguments chooses whose sub-categories are requested; the main
        // category screen calls the same request with an empty id.
        String cid = getArguments().getString(KEY_ID);
        // Cancels a still pending request, e.g. after repeated retry taps, so only the newest one
        // fills the list.
        RequestManager.cancelRequest(mRequest);
        mRequest = RequestManager.getInstance(getActivity()).getCategoryData(cid,
                new JsonResultCallback(){
            @Override
            public void onResult(Object obj) {
                LogUtil.Log(TAG, "onResult");
                mLoadingRetryView.hide();
                
                // Cleared before refilling so a retry replaces the entries instead of appending to
                // them.
                mDatas.clear();
                List<CategoryItem> cis = ((CategoryData)obj).getDataList();
                for(int i = 0; i < cis.size(); i++){
                    CategoryItemData cid = new CategoryItemData();
                    cid.coverUrl = cis.get(i).getLogo();
                    cid.title = cis.get(i).getCategoryName();
                    cid.hasSubCategory = cis.get(i).getHasSub().equals(HAS_SUB);
                    cid.categoryId = cis.get(i).getCategoryId();
                    mDatas.add(cid);
                }
                if(mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
            }

            @Override
            public void onError(int reason) {
                LogUtil.Log(TAG, "onError");
                mListView.onRefreshComplete();
                // Switching to the retry state lets the user send the request again through
                // mOnRetryClickListener.
                mLoadingRetryView.showRetry();
        }});
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The pending category request is cancelled when the fragment is destroyed.
        RequestManager.cancelRequest(mRequest);
    }

}
