/*
 * Section adapter for liked audios. Header rows show a title containing the like count, with a sub
 * button. Item rows show the album picture, the album and audio names, a play-state icon on a
 * checkbox and pay marks. Clicks on the sub button and the checkbox go through addOnClickListener
 * to the adapter's item-child click callback.
 */
package com.pelvolio.home.myradio.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.home.myradio.modle.MyLikeShowEntity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class MyLikeAdapter extends BaseSectionQuickAdapter<MyLikeShowEntity> {

    ImageOptions imageOptions = new ImageOptions(false);

    public MyLikeAdapter(int layoutResId, int sectionHeadResId, List<MyLikeShowEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MyLikeShowEntity item) {
        renderHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyLikeShowEntity item) {
        renderItem(helper, item);
    }

    protected void renderItem(BaseViewHolder helper, MyLikeShowEntity item) {
        // Rows without an entity or a payload are skipped, and nothing is bound.
        if (item == null || item.t == null) {
            return;
        }
        loadImage((UniversalView) helper.getView(R.id.universal_view), item.t.getAlbumPic());
        helper.setText(R.id.title_textView, item.t.getAlbumName())
                .setText(R.id.sub_title_textView, item.t.getAudioName())
                .addOnClickListener(R.id.like_item_checkBox);
        CheckBox checkBox = helper.getView(R.id.like_item_checkBox);
        // The icon is placed on the left only. Passing 0 for top, right and bottom leaves those
        // sides without a drawable.
        checkBox.setCompoundDrawablesWithIntrinsicBounds(RecommendPlayState.getRecommendIcon("1", item.t.getAudioId()), 0, 0, 0);
        PayControlUtil.getInstance().setPayViewVisible(item.t.getPayType(), helper.getView(R.id.left_corner_mark));
        // The checkbox gets both the play icon and its pay-type free state, so one pay value
        // drives both the corner mark and the checkbox.
        PayControlUtil.getInstance().setFreeViewVisible(item.t.getPayType(), checkBox);
    }

    private void loadImage(UniversalView universalView,String url) {
        // An empty url skips the whole load, so the image view is not touched for that row.
        if (!StringUtils.isEmpty(url)) {
            universalView.setUri(UrlUtil2.resizeImageUrl("/250_250",url));
            universalView.setOptions(imageOptions);
            ImageLoader.getInstance().display(universalView);
        }
    }


    protected void renderHeader(BaseViewHolder helper, MyLikeShowEntity item) {
        // An empty count hides the sub button with GONE and leaves the title text alone. A count
        // such as "12" is formatted into play_all_like_title_str, and the sub button is shown with
        // its click registered.
        if (StringUtils.isEmpty(item.getCount())) {
            ViewUtils.setVisibility(helper.getView(R.id.my_like_sub_tv), View.GONE);
        } else {
            TextView textView = helper.getView(R.id.my_like_title_tv);
            String titleStr = String.format(textView.getContext().getString(R.string.play_all_like_title_str), item.getCount());
            textView.setText(titleStr);
            ViewUtils.setVisibility(helper.getView(R.id.my_like_sub_tv), View.VISIBLE);
            helper.addOnClickListener(R.id.my_like_sub_tv);
        }
    }
}
