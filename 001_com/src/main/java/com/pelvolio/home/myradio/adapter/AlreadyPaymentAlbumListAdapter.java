/*
 * Binds one purchased-album row per AlreadyPaymentBean: a cover image, the name, a subtitle built
 * from the order number and the newest title, an optional elapsed-time label and an update-count
 * badge. The constructor caches the order-number format and the image options, and convert reuses
 * them for every row. The time label and the badge each have their own show or hide rule, taken
 * from the bean's updateTime and updateNum.
 */
package com.pelvolio.home.myradio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.AlreadyPaymentBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TimeFormatUtil;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

public class AlreadyPaymentAlbumListAdapter extends BaseQuickAdapter<AlreadyPaymentBean> {

    /**
     * Read once in the constructor from R.string.order_num, then used by every convert call as the
     * format for the order number in the subtitle.
     */
    String orderNumFormat = "";
    Context context;
    ImageOptions imageOptions;
    public AlreadyPaymentAlbumListAdapter(Context context,int layoutResId) {
        super(layoutResId);
        this.context = context;
        orderNumFormat = context.getResources().getString(R.string.order_num);
        imageOptions = new ImageOptions(false);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlreadyPaymentBean alreadyPaymentBean) {
        UniversalView universalView = holder.getView(R.id.item_already_payment_imageView);
        universalView.setUri(UrlUtil2.resizeImageUrl("/250_250",
                alreadyPaymentBean.getPic()));
        universalView.setOptions(imageOptions);
        ImageLoader.getInstance().display(universalView);
        // The subtitle is the formatted order number followed directly by the newest title.
        // StringUtils.concat joins them, and no separator is added here.
        String subTitle = StringUtils.concat(
                StringUtils.format(orderNumFormat, alreadyPaymentBean.getOrderNum()),
                alreadyPaymentBean.getNewTitle());
        //获取收听时间
        long updateTime = alreadyPaymentBean.getUpdateTime();
        // A positive updateTime shows the elapsed-time label. Zero or a negative value hides it
        // with GONE, so the label takes no space in the row.
        if (updateTime > 0) {
            ViewUtils.setVisibility(holder.getView(R.id.item_already_payment_listen_time_textView), View.VISIBLE);
            long time = System.currentTimeMillis();
            // Gives the elapsed milliseconds since the update. For example, a current time of
            // 1,000,000 and an updateTime of 940,000 pass 60,000 to the formatter.
            long showTime = time - updateTime;
            String timeStr = TimeFormatUtil.formatListenTime(KaolaApplication.appContext, showTime);
            // An empty formatter result falls back to the listen_future_time_str resource, which
            // is read through the image view's context rather than the application context.
            if(StringUtils.isEmpty(timeStr)) {
                timeStr =universalView.getContext().getString(R.string.listen_future_time_str);
            }
            holder.setText(R.id.item_already_payment_listen_time_textView,timeStr);
        } else {
            ViewUtils.setVisibility(holder.getView(R.id.item_already_payment_listen_time_textView), View.GONE);
        }
        holder.setText(R.id.item_already_payment_title_textView,alreadyPaymentBean.getName())
        .setText(R.id.item_already_payment_sub_title_textView, subTitle);
        TextView textView = holder.getView(R.id.item_already_payment_update_num_textView);
        int updateNum = alreadyPaymentBean.getUpdateNum();
        // Badge rule: 7 shows "7" and 150 shows "···". Zero or below hides the badge with
        // INVISIBLE, which keeps its space in the layout, unlike the GONE used for the time label.
        if (updateNum > 0) {
            ViewUtils.setVisibility(textView, View.VISIBLE);
            if (updateNum > 99) {
                textView.setText("···");
            } else {
                textView.setText(String.valueOf(updateNum));
            }
        } else {
            ViewUtils.setVisibility(textView, View.INVISIBLE);
        }

    }
}
