/*
 * Binds the rows of the guess list, which uses a section layout. Header rows go through
 * convertHead to bindHead, which binds nothing. Item rows go through convert to bindItem, which
 * fills the cover, title, description, up to three label tags, subscribe button and pay corner
 * mark from the wrapped GuessAlbumItem. The button texts and colors are resolved once per adapter
 * instance from the application context and reused on every bind.
 */
package com.pelvolio.home.other.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.home.other.modle.GuessWhatYouLikeShowEntity;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;

import java.util.List;

public class GuessWhatYouLikeAdapter extends BaseSectionQuickAdapter {

    /**
     * One options object is shared by every cover load this adapter starts.
     */
    ImageOptions imageOptions = new ImageOptions(false);

    /**
     * These four values are read when the adapter is constructed, so KaolaApplication.appContext
     * must already be set by then.
     */
    String followText = KaolaApplication.appContext.getString(R.string.btn_radio_follow);
    int dividerColor = CompatUtils.getThemeColor(KaolaApplication.appContext, R.color.divider_grey);
    String unfollowText = KaolaApplication.appContext.getString(R.string.btn_radio_unfollow);
    int subscribedColor = CompatUtils.getThemeColor(KaolaApplication.appContext, R.color.light_red_subscribe);

    public GuessWhatYouLikeAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The header item from data source.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        // Every header entity in the data must be a GuessWhatYouLikeShowEntity, or this cast
        // throws ClassCastException.
        bindHead(helper, (GuessWhatYouLikeShowEntity) item);
    }

    protected void bindHead(BaseViewHolder helper, GuessWhatYouLikeShowEntity item) {

    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The normal item from data source. Section shall be excluded.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Item entities must also be GuessWhatYouLikeShowEntity; any other type fails this cast.
        bindItem(helper, (GuessWhatYouLikeShowEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, GuessWhatYouLikeShowEntity item) {
        // Rows without an album return early, so a recycled holder keeps whatever it showed
        // before.
        if (item == null || item.t == null) {
            return;
        }
        GuessAlbumItem album = item.t;
        loadCover((UniversalView) helper.getView(R.id.universal_view), album.getImg());
        TextView title = helper.getView(R.id.title_textView);
        title.setText(album.getName());

        TextView sub = helper.getView(R.id.sub_title_textView);
        sub.setText(album.getDesc());

        String[] labels = album.getLabels();
        TextView firstTag = helper.getView(R.id.tv_tag_first);
        TextView secondTag = helper.getView(R.id.tv_tag_second);
        TextView thirdTag = helper.getView(R.id.tv_tag_third);
        // recycled holders may still have tags hidden from a previous item
        firstTag.setVisibility(View.VISIBLE);
        secondTag.setVisibility(View.VISIBLE);
        thirdTag.setVisibility(View.VISIBLE);
        // The label count decides how many tags stay visible. For example, two labels fill the
        // first two tags and hide the third, while five labels show only the first three.
        if (labels.length > 2) {
            firstTag.setText(labels[0]);
            secondTag.setText(labels[1]);
            thirdTag.setText(labels[2]);
        } else if (labels.length > 1) {
            firstTag.setText(labels[0]);
            secondTag.setText(labels[1]);
            thirdTag.setVisibility(View.GONE);
        } else if (labels.length > 0) {
            firstTag.setText(labels[0]);
            secondTag.setVisibility(View.GONE);
            thirdTag.setVisibility(View.GONE);
        } else {
            firstTag.setVisibility(View.GONE);
            secondTag.setVisibility(View.GONE);
            thirdTag.setVisibility(View.GONE);
        }

        // Registering these child ids routes taps on the close and subscribe views to the
        // adapter's item-child click listener.
        helper.addOnClickListener(R.id.guess_like_item_close)
                .addOnClickListener(R.id.tv_subscribe);

        // The flag is compared as a string, and only "1" counts as subscribed.
        updateSubscribeButton(album.getIsSubscribe().equals("1"), (TextView) helper.getView(R.id.tv_subscribe));

        ImageView payLeftCornerMartView = (ImageView) helper.getView(R.id.left_corner_mark);
        // PayControlUtil decides from the album's pay type whether the corner mark is shown.
        PayControlUtil.getInstance().setPayViewVisible(album.getPayType(), payLeftCornerMartView);
    }


    /**
     * When StringUtils reports the URL empty, nothing is loaded, so a recycled view keeps its
     * earlier image. Otherwise the "/250_250" token goes to UrlUtil2.resizeImageUrl, and the URI
     * and options are set on the view before display is called.
     */
    private void loadCover(UniversalView universalView, String imgUrl) {
        if (!StringUtils.isEmpty(imgUrl)) {
            String finalUrl = UrlUtil2.resizeImageUrl("/250_250", imgUrl);
            universalView.setUri(finalUrl);
            universalView.setOptions(imageOptions);
            ImageLoader.getInstance().display(universalView);
        }
    }


    /**
     * Public so that code outside bind can restyle a single button. True applies followText, the
     * divider color and the stroked background; false applies unfollowText, the subscribed color
     * and the selector background.
     */
    public void updateSubscribeButton(boolean isSubscribe, TextView v) {
        if (isSubscribe) {
            v.setText(followText);
            v.setTextColor(dividerColor);
            v.setBackgroundResource(R.drawable.shape_transparent_kaolagray_stroke_round_rectangle);
        } else {
            v.setText(unfollowText);
            v.setTextColor(subscribedColor);
            v.setBackgroundResource(R.drawable.selector_sub_item_btn);
        }
    }
}
