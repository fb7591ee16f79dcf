/*
 * Section adapter for listening history. Header rows show a count title and a delete-all button.
 * Item rows show a picture, the audio and radio titles, either a listening-now text or the elapsed
 * time, an offline tag, a play-state icon and pay marks. convertHead and convert only forward to
 * the protected renderHeader and renderItem, so a subclass can change either path. The delete-all
 * button and the item checkbox are registered with addOnClickListener, so their clicks reach the
 * adapter's item-child click callback instead of being handled here.
 */
package com.pelvolio.home.myradio.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.home.myradio.fragment.MyHistoryFragment;
import com.pelvolio.home.myradio.modle.HistoryShowItem;
import com.pelvolio.home.myradio.modle.MyHistoryShowEntity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class MyHistoryAdapter extends BaseSectionQuickAdapter<MyHistoryShowEntity> {

    ImageOptions imageOptions = new ImageOptions(false);

    public MyHistoryAdapter(int layoutResId, int sectionHeadResId, List<MyHistoryShowEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MyHistoryShowEntity item) {
        renderHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyHistoryShowEntity item) {
        renderItem(helper, item);
    }

    protected void renderHeader(BaseViewHolder helper, MyHistoryShowEntity item) {
        // When the count is empty, no header view is touched, so the title and the delete-all
        // button keep whatever state they already had.
        if (!StringUtils.isEmpty(item.getCount())) {
            TextView textView = helper.getView(R.id.my_history_title_tv);
            // The count string is substituted into my_history_title_str with String.format. The
            // delete-all button is then made visible and its click is registered.
            String titleStr = String.format(textView.getContext().getString(R.string.my_history_title_str), item.getCount());
            textView.setText(titleStr);
            ViewUtils.setVisibility(helper.getView(R.id.my_history_delete_all), View.VISIBLE);
            helper.addOnClickListener(R.id.my_history_delete_all);
        }
    }

    protected void renderItem(BaseViewHolder helper, MyHistoryShowEntity item) {
        // Rows with no entity or no payload are skipped entirely and nothing is bound.
        if (item == null || item.t == null) {
            return;
        }
        HistoryShowItem historyData = item.t;
        loadImage((UniversalView) helper.getView(R.id.listen_history_imageView), UrlUtil2.resizeImageUrl("/250_250", historyData.getPicUrl()));
        helper.setText(R.id.listen_history_title_textView, historyData.getAudioTitle())
                .setText(R.id.listen_sub_title_textView, historyData.getRadioTitle());
        // The image and the titles are set before this check, so a row with no history item still
        // shows them, but none of the views below are updated.
        if (historyData.getHistoryItem() == null) {
            return;
        }
        // Precondition: radioId must be a numeric string, because it is parsed as a long outside
        // the try below. A match with the static MyHistoryFragment.currentRadioId replaces the
        // elapsed time with the listening_str text.
        if (Long.parseLong(historyData.getHistoryItem().getRadioId()) == MyHistoryFragment.currentRadioId) {
            TextView textView = helper.getView(R.id.listen_listen_time_textView);
            textView.setText(textView.getContext().getString(R.string.listening_str));
        } else {
            helper.setText(R.id.listen_listen_time_textView, historyData.getListenIntervalTime());
        }
        // The offline tag is shown only for offline items; otherwise it is GONE.
        ViewUtils.setVisibility(helper.getView(R.id.listen_history_local_title_textView), historyData.isOffline() ? View.VISIBLE : View.GONE);
        CheckBox checkBox = helper.getView(R.id.listen_history_item_checkBox);
        // The try covers the second parse and the icon lookup. Any exception is swallowed, so the
        // pay-mark and click-registration steps after it still run.
        try {
            checkBox.setCompoundDrawablesWithIntrinsicBounds(RecommendPlayState.getRecommendIcon(historyData.getHistoryItem().getType(), Long.parseLong(historyData.getHistoryItem().getRadioId())), 0, 0, 0);
        } catch (Exception e) {
        }
        //设置收费信息
        PayControlUtil.getInstance().setPayViewVisible(historyData.getHistoryItem().getPayType(), helper.getView(R.id.listen_history_left_corner_mark));
        // The same pay type is passed again, this time with the checkbox as the view, so the
        // corner mark and the play checkbox are both driven by one value.
        PayControlUtil.getInstance().setFreeViewVisible(historyData.getHistoryItem().getPayType(), helper.getView(R.id.listen_history_item_checkBox));
        helper.addOnClickListener(R.id.listen_history_item_checkBox);
    }

    private void loadImage(UniversalView universalView, String url) {
        // An empty url leaves the view untouched. Otherwise the uri and options are set before
        // display is called on the view.
        if (!StringUtils.isEmpty(url)) {
            universalView.setUri(UrlUtil2.resizeImageUrl("/250_250", url));
            universalView.setOptions(imageOptions);
            ImageLoader.getInstance().display(universalView);
        }
    }
}
