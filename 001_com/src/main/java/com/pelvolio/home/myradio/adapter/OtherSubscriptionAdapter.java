/*
 * Binds each subscription entry of a BaseQuickAdapter list to its row: a resized cover, a title, a
 * subtitle picked by entry type, a relative update time, a new-item badge and a pay corner mark.
 * convert casts each raw item and passes it through the overridable bindItem to fillItemViews. The
 * shared image options and the three resource strings are read once per adapter instance.
 */
package com.pelvolio.home.myradio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TimeFormatUtil;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

public class OtherSubscriptionAdapter extends BaseQuickAdapter {

    ImageOptions imageOptions = new ImageOptions(false);
    /**
     * Resolved once when the adapter is built, not for each row.
     */
    String pgcName = KaolaApplication.appContext.getString(R.string.pgc_name_str);
    String broadcastName = KaolaApplication.appContext.getString(R.string.broadcast_name_str);
    String orderNumFormat = KaolaApplication.appContext.getString(R.string.order_num);

    public OtherSubscriptionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be MyRadioSubscribeItemData; any other type throws ClassCastException here.
        bindItem(helper, (MyRadioSubscribeItemData) item);
    }

    protected void bindItem(BaseViewHolder helper, MyRadioSubscribeItemData item){
        fillItemViews(helper, item);
    }

    private void fillItemViews(BaseViewHolder helper, MyRadioSubscribeItemData item) {
        // A null item leaves the recycled row showing whatever it last held.
        if (item != null) {
            //专辑图
            UniversalView universalView = helper.getView(R.id.universal_view);
            loadCover(universalView, item.getPic());

            //setSubTitle
            String subTitle = item.getNewTitle();
            String radioType = String.valueOf(item.getType());
            // Type 3 and type 11 replace the subtitle with a fixed string. Any other type puts the
            // order-number text, formatted with getNewNum, in front of the new title, and a null
            // title counts as empty.
            if ("3".equals(radioType)) {
                subTitle = pgcName;
            } else if ("11".equals(radioType)) {
                subTitle = broadcastName;
            } else {
                subTitle = StringUtils.format(orderNumFormat, item.getNewNum()).concat(subTitle == null ? "" : subTitle);
            }

            //setupdateTime
            long updateTime = item.getUpdateTime();
            String listenTime = "";
            // A zero or negative time leaves the field blank. Otherwise the age in milliseconds is
            // formatted, and a null result from the formatter becomes the future-time string.
            if (updateTime > 0) {
                long now = System.currentTimeMillis();
                long delt = now - updateTime;
                listenTime = TimeFormatUtil.formatListenTime(KaolaApplication.appContext,delt);
                if (listenTime==null){
                    listenTime = KaolaApplication.appContext.getString(R.string.listen_future_time_str);
                }
            }

            //setUpdateNum
            int updateNum = item.getUpdateNum();
            TextView tvUpdateNum = helper.getView(R.id.update_num_textView);
            // Counts above 99 show dots instead of digits, so 150 shows "···" and 7 shows "7".
            // Zero or less hides the badge with INVISIBLE, which keeps its layout space.
            if (updateNum > 0) {
                ViewUtils.setViewVisibility(tvUpdateNum, View.VISIBLE);
                if (updateNum > 99) {
                    tvUpdateNum.setText("···");
                } else {
                    tvUpdateNum.setText(String.valueOf(updateNum));
                }
            } else {
                ViewUtils.setViewVisibility(tvUpdateNum, View.INVISIBLE);
            }

            helper
                .setText(R.id.title_textView, item.getName())
                .setText(R.id.sub_title_textView, subTitle)
                .setText(R.id.listen_time_textView, listenTime);
            ImageView imageView = helper.getView(R.id.left_corner_mark);
            PayControlUtil.getInstance().setPayViewVisible(item.getPayType(),imageView);

        }
    }

    private void loadCover(UniversalView universalView, String url) {
        // Rewrites the cover URL with the "/250_250" size segment before display.
        universalView.setUri(UrlUtil2.resizeImageUrl("/250_250", url));
        universalView.setOptions(imageOptions);
        ImageLoader.getInstance().display(universalView);
    }
}
