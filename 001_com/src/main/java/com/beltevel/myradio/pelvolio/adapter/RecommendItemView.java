/*
 * Builds or refreshes one recommendation row for a single DataListItem, showing its picture, name,
 * description and a play button. The constructor either inflates a new layout or reuses a given
 * view through its ViewHolder tag, then binds the data and keeps the result for getView. The play
 * button carries its DataListItem as a tag, so the one shared click listener can find which entry
 * was tapped. handleTryListen then starts the radio, shows the player screen and sends a
 * statistics event tagged with the page code given at construction.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecommendItemView {
    private static final Logger logger = LoggerFactory.getLogger(RecommendItemView.class);
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The 100x100 placeholders match the "/100_100" picture size requested in updateViewHoder, and
     * are used while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_default_100_100)
            .showImageOnFail(R.drawable.ic_default_100_100)
            .showImageForEmptyUri(R.drawable.ic_default_100_100).cacheInMemory(true)
            .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
    private Context mContext;
    private View mView;
    ViewHolder holder;
    private String mPageCode;
    /**
     * The tapped entry is read from the clicked view's tag, so one listener instance can serve
     * every binding.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleTryListen(mContext,view);
        }
    };
    /**
     * Passing null inflates a fresh layout. A non-null view must carry a ViewHolder tag set by an
     * earlier RecommendItemView, or the cast fails.
     */
    public RecommendItemView(Context context,View view,DataListItem data,String pageCode) {

        mContext = context;
        mPageCode = pageCode;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_recommend, null);
            holder.tryListenTv = (ImageView)view.findViewById(R.id.iv_pause);
            holder.radioPicImg = (ImageView)view.findViewById(R.id.iv_raido_pic);
            holder.radioTitleTv = (TextView)view.findViewById(R.id.tv_radio_title);
            holder.characteristicTv = (TextView)view.findViewById(R.id.tv_characteristic);
            view.setTag(holder);

        }else{
            holder = (ViewHolder)view.getTag();
        }
        // Binding runs only after the holder exists. mView is assigned last, so getView returns
        // either the given view or the newly inflated one.
        updateViewHoder(holder,data);
        mView = view;
    }


    public View getView(){
        return mView;
    }

    private void updateViewHoder(ViewHolder viewHolder,DataListItem ListItem){

        // A null holder or a null item leaves the row as it was.
        if(viewHolder == null || ListItem == null){
            return;
        }
        // UrlUtil builds the picture address for the "/100_100" size from the item's picture.
        String picUrl = UrlUtil.getCustomPicUrl("/100_100",ListItem.getPic());
        imageLoader.displayImage(picUrl,viewHolder.radioPicImg,displayImageOptions);
        viewHolder.radioTitleTv.setText(ListItem.getRname());
        viewHolder.characteristicTv.setText(ListItem.getRadioDesc());
        // handleTryListen reads this tag back. Without it, radioItem would be null and a click
        // would do nothing.
        viewHolder.tryListenTv.setTag(ListItem);
        viewHolder.tryListenTv.setOnClickListener(mOnClickListener);
    }

    /**
     * Does nothing when the clicked view has no DataListItem tag.
     */
    public void handleTryListen(Context context, View v) {
        AudioInfo mCaAudioInfo = null;
        AudioListItem listItem = null;
        DataListItem radioItem = (DataListItem) v.getTag();
        if (radioItem != null) {

            // The first audio is used only to get the id for the statistics report; if the list is
            // empty or its first element is null, caAudioId stays empty.
            if(!ListUtils.equalsNull(radioItem.getAudioList())){
                listItem = (AudioListItem) radioItem.getAudioList().get(0);
                if(listItem != null){
                    mCaAudioInfo = listItem.getAudioInfo();
                }
            }
            logger.info("-----------------点击播放推荐-------------" + radioItem.getCategoryName());
            // The name cleanup is applied to the object returned by clone(), not to radioItem
            // itself, and that object is what is handed to playRadio.
            DataListItem item = radioItem.clone();
            item.setRname(StringUtil.removeLightTag(item.getRname()));
            PlayerManager.getInstance(context).playRadio(item);
            ((IPlayerFragmentControll)context).showPlayerFragment();
            String caAudioId ="";
            if(mCaAudioInfo != null){
                caAudioId = mCaAudioInfo.getAudioId()+"";

            }
            // The page code passed to the constructor identifies the screen in this event.
            StatisticsManager.getInstance(context).reportUserOperateEvent("300009", mPageCode, radioItem.getRid() + "", caAudioId, "t1");

        }

    }

    /**
     * Holds the row's view lookups so a reused view can be rebound without searching for them
     * again.
     */
    static class ViewHolder {
        ImageView tryListenTv;
        ImageView radioPicImg;
        TextView radioTitleTv;
        TextView characteristicTv;
    }
}
