/*
 * Turns a list of LiveData into rows showing the programme picture, the programme name, a fixed
 * live-status label and a formatted online count. Data arrives through the second constructor or
 * through setData, which triggers a redraw. The one-argument constructor leaves the list null, so
 * getCount reports zero until data is set. Pictures load asynchronously through the shared
 * Universal Image Loader instance, using the options held in displayImageOptions.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.home.RecommendationFragment;
import com.beltevel.myradio.pelvolio.util.RecommendUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecommendHeaderLiveAdapter extends BaseAdapter {
    private List<LiveData> mDataList;
    private Context context;
    private LayoutInflater listContainer;
    /**
     * Both the tag and the logger take RecommendationFragment's name, so any output from this
     * adapter appears under that class.
     */
    private static final String TAG = RecommendationFragment.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(RecommendationFragment.class);
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The 300x300 default drawable is shown while loading, when a load fails and when the URI is
     * empty. Bitmaps are cached in memory and on disk, fade in over 300 ms and are scaled to fit
     * the view exactly.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_default_300_300)
            .showImageOnFail(R.drawable.ic_default_300_300)
            .showImageForEmptyUri(R.drawable.ic_default_300_300).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public RecommendHeaderLiveAdapter(Context context) {
        this.context = context;
        this.listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public RecommendHeaderLiveAdapter(Context context, List<LiveData> dataList) {
        this.context = context;
        this.mDataList = dataList;
        listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<LiveData> DataList) {
        mDataList = DataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<LiveData> getAllShopList() {
        return mDataList;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    //item界面的绘制代码
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder = null;
        // a fresh item view is always inflated, convertView is not reused
        if (true) {
            holder = new CategoryHolder();
            convertView = listContainer.inflate(R.layout.item_recommend_header_live, null);
            holder.iv_live_img = (ImageView) convertView.findViewById(R.id.iv_live_img);
            holder.tv_live_title = (TextView) convertView.findViewById(R.id.tv_live_title);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_hot_num = (TextView) convertView.findViewById(R.id.tv_hot_num);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        LiveData bean = mDataList.get(position);
        // displayImage returns at once, and the ImageView is filled once the load finishes.
        imageLoader.displayImage(bean.getProgramePic(), holder.iv_live_img, displayImageOptions);
        holder.tv_live_title.setText(bean.getProgrameName());
        // The status label is the same string for every row, whatever the LiveData holds.
        holder.tv_status.setText(context.getResources().getString(R.string.recommend_live_ing));
        // RecommendUtil first turns the raw online count into display text. String.format then
        // inserts that text into the recommend_live_num format string, which must hold a
        // placeholder for it.
        String listenNum = RecommendUtil.getFormatListenNum(context, bean.getOnLineNum());
        holder.tv_hot_num.setText(String.format(context.getString(R.string.recommend_live_num), listenNum));
        return convertView;
    }


    /**
     * Holds the views looked up once per inflation and is attached to the row as its tag.
     */
    public static class CategoryHolder {
        ImageView iv_live_img;
        TextView tv_live_title;
        TextView tv_status;
        TextView tv_hot_num;
    }
}
