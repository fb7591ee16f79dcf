/*
 * Builds a discover-list audio row from the item's operate data. The constructor marks the data
 * with the page context and the parent page name, then bindView inflates or reuses the row and
 * fills in the image, name, description and play-state icon. The whole row and the play icon share
 * one throttled click listener that passes the data to handleOperateData. The pay type goes to
 * PayControlUtil, which sets the visibility of the play icon and the corner mark.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;

/**
 * 发现列表音频类型条目.
 */

public class AudiosItemView extends BaseDiscoverItemView {
    private OperateData operateData;
    /**
     * @param isDiscoverPage 是否发现页面
     */
    public static AudiosItemView create(Activity activity, DiscoverListViewItem discoverListViewItem, View convertView, boolean isDiscoverPage){
        return new AudiosItemView(activity,discoverListViewItem,convertView,isDiscoverPage);
    }

    public AudiosItemView(Activity activity, DiscoverListViewItem discoverListViewItem, View convertView, boolean isDiscoverPage) {
        this.activity = activity;
        // The item must carry operate data, since it is used without a null check; the parent page
        // name is added only when page content exists.
        operateData = discoverListViewItem.getOperateData();
        operateData.setDiscoverPage(isDiscoverPage);
        pageContent = discoverListViewItem.getPageContentData();
        if (pageContent != null){
            operateData.setSuperName(pageContent.getName());
        }
        // Runs after field initializers, so clickListener is already set when bindView attaches
        // it.
        bindView(convertView);
    }

    /**
     * Shared by the row and the play icon, so both trigger the same handling.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            handleOperateData(operateData);
        }
    };

    private void bindView(View convertView){
        AudioItemViewHolder audioItemViewHolder = null;
        if (convertView == null){
            itemView = activity.getLayoutInflater().inflate(R.layout.discover_audio_item, null);
            audioItemViewHolder = new AudioItemViewHolder(itemView);
            // The holder is stored as the view's tag so that a reused convertView returns it in
            // the else branch.
            getItemView().setTag(audioItemViewHolder);
        }else {
            audioItemViewHolder = (AudioItemViewHolder) convertView.getTag();
            itemView = convertView;
        }
        //音频 图片
        audioItemViewHolder.discoverAudioImg.setUri(UrlUtil2.resizeImageUrl("/250_250", operateData.getPic()));
        audioItemViewHolder.discoverAudioImg.setOptions(imageOptions);
        ImageLoader.getInstance().display(audioItemViewHolder.discoverAudioImg);

        audioItemViewHolder.discoverAudioName.setText(operateData.getRname());//电台名称

        audioItemViewHolder.discoverAudioDesc.setText(operateData.getDes());//描述
        // 判断播放、暂停状态，并进行相应设置
        audioItemViewHolder.discoverAudioPause.setImageResource(RecommendPlayState.getRecommendIcon(operateData.getRtype(), operateData.getRid()));

        itemView.setOnClickListener(clickListener);

        PayControlUtil.getInstance().setFreeViewVisible(operateData.getPayType(), audioItemViewHolder.discoverAudioPause);
        PayControlUtil.getInstance().setPayViewVisible(operateData.getPayType(), audioItemViewHolder.discoverAudioLeftCornerMark);
        audioItemViewHolder.discoverAudioPause.setOnClickListener(clickListener);
    }

    static class AudioItemViewHolder {
        @BindView(R.id.discover_audio_img)
        UniversalView discoverAudioImg;
        @BindView(R.id.discover_audio_img_background)
        ImageView discoverAudioImgBackground;
        @BindView(R.id.discover_audio_left_corner_mark)
        ImageView discoverAudioLeftCornerMark;
        @BindView(R.id.discover_audio_pause)
        ImageView discoverAudioPause;
        @BindView(R.id.discover_audio_img_layout)
        RelativeLayout discoverAudioImgLayout;
        @BindView(R.id.discover_audio_name)
        TextView discoverAudioName;
        @BindView(R.id.discover_audio_desc)
        TextView discoverAudioDesc;
        @BindView(R.id.btn_listen_num)
        Button btnListenNum;
        @BindView(R.id.discover_audio_item_main_layout)
        RelativeLayout discoverAudioItemMainLayout;

        /**
         * One ButterKnife bind call fills every annotated field from the row view.
         */
        public AudioItemViewHolder(View superItem) {
            ButterKnife.bind(this, superItem);
        }
    }

    /**
     * Shared by every row. The static block after it runs at class load in text order, so it sees
     * this instance already created, and the application context must be set by then.
     */
    private static ImageOptions imageOptions = new ImageOptions();
    static {
        imageOptions.setRotation(KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
    }
}
