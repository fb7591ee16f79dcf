/*
 * A FrameLayout that inflates the live-entrance layout, fills itself with that view on a banner
 * background, and lets callers change the entrance label through setText.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;

public class KaolaliveBar extends FrameLayout {
	TextView mLiveEntranceText;

	public KaolaliveBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent, so the size is given explicitly as MATCH_PARENT when the view
		// is added below.
		View liveview = LayoutInflater.from(context).inflate(R.layout.item_live_entrance_view, null);
		mLiveEntranceText  = (TextView) liveview.findViewById(R.id.text_live_entrace);
		mLiveEntranceText.setClickable(false);
		addView(liveview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int padding = (int) getResources().getDimension(R.dimen.padding_my_radio_item_img);
		// Side padding comes from a dimension resource; the top padding is a fixed 30 pixels and
		// the bottom is zero.
		setPadding(padding, 30, padding, 0);
		liveview.setBackgroundResource(R.drawable.live_banner_bg);
	}

	public void setText(String string) {
		mLiveEntranceText.setText(string);
	}

}
