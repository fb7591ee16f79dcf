/*
 * Binds a flat list of AudioInfo rows using the same item view ids as MyLikeAdapter's items: album
 * picture, album and audio names, a play-state icon on the checkbox and pay marks. The checkbox
 * click is reported through the adapter's item-child click callback.
 */
package com.pelvolio.home.myradio.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;

public class OtherLikeAdapter extends BaseQuickAdapter<AudioInfo> {

    ImageOptions imageOptions = new ImageOptions(false);

    public OtherLikeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioInfo item) {
        renderItem(helper, item);
    }

    protected void renderItem(BaseViewHolder helper, AudioInfo item) {
        // A null item binds nothing, so the row keeps whatever its views already show.
        if (item == null) {
            return;
        }
        loadImage((UniversalView) helper.getView(R.id.universal_view), item.getAlbumPic());
        helper.setText(R.id.title_textView, item.getAlbumName())
                .setText(R.id.sub_title_textView, item.getAudioName())
                .addOnClickListener(R.id.like_item_checkBox);
        CheckBox checkBox = helper.getView(R.id.like_item_checkBox);
        // The icon is set as the left drawable only; the zero arguments leave the other three
        // sides empty.
        checkBox.setCompoundDrawablesWithIntrinsicBounds(RecommendPlayState.getRecommendIcon("1", item.getAudioId()), 0, 0, 0);
        PayControlUtil.getInstance().setPayViewVisible(item.getPayType(), helper.getView(R.id.left_corner_mark));
        // The same pay type drives both the corner mark and the checkbox's free state.
        PayControlUtil.getInstance().setFreeViewVisible(item.getPayType(), checkBox);
    }

    private void loadImage(UniversalView universalView,String url) {
        // An empty url skips setting the uri, the options and the display call.
        if (!StringUtils.isEmpty(url)) {
            universalView.setUri(UrlUtil2.resizeImageUrl("/250_250",url));
            universalView.setOptions(imageOptions);
            ImageLoader.getInstance().display(universalView);
        }
    }
}
