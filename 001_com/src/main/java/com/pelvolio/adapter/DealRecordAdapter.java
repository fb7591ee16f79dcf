/*
 * Shows a list of charge and withdrawal records, each row with an icon, title, order number, time,
 * status and an optional failure reason. setData replaces the adapter's own copy of the records
 * and redraws. getView then colours the status from the reason and the deal_record_status array,
 * and picks the title, title icon and row image from the operation and trade types.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.DealRecordBean;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DealRecordAdapter extends BaseAdapter {

	/**
	 * Shared by every instance: each row draws its icon as a circle, with
	 * user_charge_by_ali_big_icon while loading.
	 */
	static ImageOptions imageOptions = new ImageOptions();

	static {
		imageOptions.setCircle(true);
		imageOptions.setLoadingRes(R.drawable.user_charge_by_ali_big_icon);
	}

	private ArrayList<DealRecordBean> records = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Status texts loaded from deal_record_status; a record with no reason whose statusDesc equals
     * one of them is drawn in gray.
     */
    private String[] statusDescriptions;
    private Context context;

    public DealRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.statusDescriptions = context.getResources().getStringArray(R.array.deal_record_status);
        
    }
    
    /**
     * Copies the given list into records rather than keeping it, so later changes to datas are not
     * seen; datas must not be null, because ArrayList.addAll throws on null.
     */
    public void setData(List<DealRecordBean> datas) {
    	records.clear();
    	records.addAll(datas);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	DealRecordBean bean = records.get(position);
	ViewHolder holder;
	if(convertView == null) {
		convertView = inflater.inflate(R.layout.item_user_property_charge_withdraw, parent, false);
		holder = new ViewHolder(convertView);
		convertView.setTag(holder);
	}else {
		holder = (ViewHolder) convertView.getTag();
	}
	
	holder.orderTime.setText(bean.tradeTime);//订单时间
	holder.orderNumber.setText(StringUtils.format(context.getString(R.string.order_name_prifix), bean.outTradeNo));//订单名
	
	// The reason line is shown only when reason is non-empty and hidden otherwise, so a recycled
	// row never keeps an old reason.
	if (TextUtils.isEmpty(bean.reason)) {
	    ViewUtils.setVisibility(holder.orderFailReason, View.GONE);
	} else {
	    holder.orderFailReason.setText(bean.reason);
	    ViewUtils.setVisibility(holder.orderFailReason, View.VISIBLE);
	}
	
	// Any reason makes the status kaola_red. Without one, it is gray_92 when statusDesc matches an
	// entry of statusDescriptions and kaola_green otherwise; for example, an empty reason with a
	// status equal to the array's second entry gives gray.
	if (TextUtils.isEmpty(bean.reason)) {
	    boolean result = false;
	    for(int i = 0; i < statusDescriptions.length; i++) {
		if (TextUtils.equals(bean.statusDesc, statusDescriptions[i])) {
		    result = true;
		    break;
		}
	    }
	    if (result) {
	    	holder.orderStatus.setTextColor(CompatUtils.getThemeColorWithTheme(context, R.color.gray_92_color, null));
		}else {
	    	holder.orderStatus.setTextColor(CompatUtils.getThemeColorWithTheme(context, R.color.kaola_green, null));
		}
	}else {
		holder.orderStatus.setTextColor(CompatUtils.getThemeColorWithTheme(context, R.color.kaola_red, null));
	}
	holder.orderStatus.setText(bean.statusDesc);//订单状态
	
	// This image stays when no trade-type check matches, or when the record is neither a charge
	// nor a withdrawal.
	int imgResId = R.drawable.user_charge_by_ali_big_icon;
	if (bean.isOperationCharge()) {
		// Business type 1 puts a green leaf after the title; any other type uses the listen-coin
		// icon.
		if (bean.getBusinessType() == 1) {
		    // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
		    // minimum size first; with empty bounds the icon would not show.
		    Drawable nav_up = holder.dealRecordTitle.getResources().getDrawable(R.drawable.green_leaf);
		    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		    holder.dealRecordTitle.setCompoundDrawables(null, null, nav_up, null);
		} else {
		    Drawable nav_up = holder.dealRecordTitle.getResources().getDrawable(R.drawable.ic_listen_coin_small);
		    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		    holder.dealRecordTitle.setCompoundDrawables(null, null, nav_up, null);
		}
	    ViewUtils.setVisibility(holder.dealRecordIconAndText, View.VISIBLE);
	    holder.dealRecordTitle.setText(context.getString(R.string.charge));
	    holder.dealRecordIconAndText.setText(String.valueOf(bean.getTotalChargeLeafCount()));
	    if(bean.isTradeTypeWeChat()) {
		//微信
		imgResId = R.drawable.user_charge_by_wechat_big_icon;
	    }else if(bean.isTradeTypeZhiFuBao()){//支付宝
		imgResId = R.drawable.user_charge_by_ali_big_icon;
	    }else if(bean.isTradeTypeApple()){//苹果
		imgResId = R.drawable.user_charge_by_apple;
	    }
	}else if (bean.isOperationWithdraw()) {
	    // A withdrawal hides the charge amount, removes any title icon left from a charge row, and
	    // shows money in the format_withdraw title.
	    ViewUtils.setVisibility(holder.dealRecordIconAndText, View.GONE);
	    holder.dealRecordTitle.setCompoundDrawables(null, null, null, null);
	    holder.dealRecordTitle.setTextSize(16);
	    holder.dealRecordTitle.setText(String.format(context.getString(R.string.format_withdraw), String.valueOf(bean.money)));
	    imgResId = R.drawable.user_charge_by_ali;
	}
	holder.dealRecordImg.setOptions(imageOptions);
	holder.dealRecordImg.setImageByImageResource(imgResId);//图标
	
	return convertView;
    }

	static class ViewHolder {
		@BindView(R.id.deal_record_img)
		UniversalView dealRecordImg;
		@BindView(R.id.deal_record_title_text)
		TextView dealRecordTitle;
		@BindView(R.id.deal_record_icon_and_text)
		TextView dealRecordIconAndText;
		@BindView(R.id.deal_record_order_number)
		TextView orderNumber;
		@BindView(R.id.deal_record_order_time)
		TextView orderTime;
		@BindView(R.id.deal_record_order_status)
		TextView orderStatus;
		@BindView(R.id.deal_record_fail_reason)
		TextView orderFailReason;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
