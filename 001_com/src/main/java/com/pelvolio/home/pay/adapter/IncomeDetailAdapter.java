/*
 * Binds one income record (an AllOrderBean) into a list row for BaseQuickAdapter. convert casts
 * each item and hands it to bindItemView. bindItemView loads a resized thumbnail through
 * ImageLoader and fills the product name, order date, buyer, quantity and price text views. A
 * single ImageOptions instance serves every row, and formatDate turns the order timestamp into a
 * date string.
 */
package com.pelvolio.home.pay.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.AllOrderBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IncomeDetailAdapter extends BaseQuickAdapter {

    /**
     * Built once per adapter and reused for each row's image, so binding allocates no options; it
     * is constructed with false, unlike the per-avatar options in PayAlbumCommentAdapter.
     */
    ImageOptions options = new ImageOptions(false);

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public IncomeDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data item must be an AllOrderBean; any other type fails this cast with a
        // ClassCastException.
        bindItemView(helper, (AllOrderBean)item);
    }

    protected void bindItemView(BaseViewHolder helper, AllOrderBean item) {
        UniversalView universalView = helper.getView(R.id.item_income_detail_pic);
        universalView.setOptions(options);
        // The "/250_250" argument and the order's image URL go to UrlUtil2.resizeImageUrl. Options
        // and URI are both set on the view before display, because display receives only the view.
        universalView.setUri(UrlUtil2.resizeImageUrl("/250_250", item.getImgUrl()));
        ImageLoader.getInstance().display(universalView);

        String buyOwner = StringUtils.join(universalView.getContext().getString(R.string.buyer_name_str), " ",
                item.getUserName());
        String buyNum = StringUtils.join(universalView.getContext().getString(R.string.buy_number_str), " ",
                item.getNum());
        // The price is followed directly by the currency string with no separator, while the buyer
        // and quantity lines put a " " between label and value.
        String money = StringUtils.join(item.getRealTotalPrice(), universalView.getContext().getString(R.string.yuan_str));

        helper.setText(R.id.item_income_detail_album_name, item.getProductName())
                .setText(R.id.item_income_detail_date, formatDate(item.getOrderTime()))
                .setText(R.id.item_income_detail_buy_owner, buyOwner)
                .setText(R.id.item_income_detail_buy_number, buyNum)
                .setText(R.id.item_income_detail_money, money);
    }

    /**
     * orderTime is milliseconds since the epoch, as java.util.Date expects, and is formatted in
     * the default time zone; for example 0 gives year 1970, month 01, day 01 under UTC. A new
     * SimpleDateFormat is built on every call, so no formatter instance is shared between calls.
     */
    public String formatDate(long orderTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(orderTime);
        return sdf.format(date);
    }
}
