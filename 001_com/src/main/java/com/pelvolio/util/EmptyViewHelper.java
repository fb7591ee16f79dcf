/*
 * Fills in placeholder views inside a screen's root view. createEmptyView maps a data-type code to
 * a message and an icon, inflates the empty-data ViewStub and returns its text view.
 * createNoNetView inflates the no-network ViewStub and attaches the given click listener to its
 * retry text. Each method expects its stub to still be present under the root, since inflating
 * replaces the stub in the hierarchy.
 */
package com.pelvolio.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.beltevel.myradio.R;

public class EmptyViewHelper {
	
	/**
	 * Returns the message TextView, or null when dataType is outside 0 to 5 or rootView is null.
	 * In both of those cases nothing is inflated.
	 */
	public TextView createEmptyView(View rootView, int dataType) {
		
		int noDataTextResId = 0;
		int noDataImgResId = 0;
		TextView leftBtn;
		switch (dataType) {
		case 0: // 历史数据
			noDataTextResId = R.string.no_history_str;
			noDataImgResId = R.drawable.no_history_icon;
			break;
			
		case 1: // 订阅数据
			noDataTextResId = R.string.no_subscribe_str;
			noDataImgResId = R.drawable.no_subscribe_icon;
			break;
			
		case 2: // 收藏数据
			noDataTextResId = R.string.no_collection_str;
			noDataImgResId = R.drawable.no_collection_icon;
			break;
			
		case 3: // 未登录喜欢数据
			noDataTextResId = R.string.no_login_like_str;
			noDataImgResId = R.drawable.no_collection_icon;
			break;
		case 4: // 未登录已支付数据
			noDataTextResId = R.string.no_login_no_already_pay_str;
			noDataImgResId = R.drawable.no_collection_icon;
			break;
		case 5: // 已登录已支付数据
			noDataTextResId = R.string.no_already_pay_str;
			noDataImgResId = R.drawable.no_collection_icon;
			break;
		}
		
		// Resource ids left at 0 mean no case matched. The null check also keeps a null root from
		// reaching findViewById.
		if (noDataTextResId != 0 && noDataImgResId != 0 && rootView != null) {
			ViewStub noDataViewStub = (ViewStub) rootView.findViewById(R.id.no_data_id_viewStub);
			noDataViewStub.inflate();
			leftBtn = (TextView) rootView.findViewById(R.id.no_data_textView);
			if (dataType == 1) {
				Context context = rootView.getContext();
				// The subscribe text is formatted with one empty argument, then styled in three
				// ranges: chars 0 to 9, 11 to the end, and 14 to 16 layered over the second range,
				// with char 10 left plain. The fixed offsets need the formatted text to be at
				// least 17 chars long, or setSpan throws.
				SpannableString spannableString = new SpannableString(StringUtils.format(
						context.getString(noDataTextResId), new Object[] {""}));
				spannableString.setSpan(new TextAppearanceSpan(context, R.style.subscribe_style1), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan(context, R.style.subscribe_style2), 11, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan(context, R.style.subscribe_style3), 14, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				leftBtn.setText(spannableString, BufferType.SPANNABLE);
			} else {
				leftBtn.setText(noDataTextResId);
			}
			// The icon goes in the top slot, so it is drawn above the message.
			leftBtn.setCompoundDrawablesWithIntrinsicBounds(0, noDataImgResId, 0, 0);
		} else {
			leftBtn = null;
		}
		return leftBtn;
	}
	/**
	 * 没有网络的时候调用
	 */
	public View createNoNetView(View rootView, ThrottledClickListener onClickListenerEffectUtil) {
		
		// Unlike createEmptyView there is no null check, so a null rootView throws here. The
		// returned view is the no-net main layout, looked up after inflation.
		ViewStub noNetViewStub = (ViewStub) rootView.findViewById(R.id.no_net_id_viewStub);
		noNetViewStub.inflate();
		rootView.findViewById(R.id.no_net_retry_textView).setOnClickListener(onClickListenerEffectUtil);
		return rootView.findViewById(R.id.no_net_main_layout);
	}
}
