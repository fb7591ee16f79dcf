/*
 * Click listener that passes a click on to onEffectiveClick only when more than timeInterval
 * milliseconds (default 1000) have passed since the last click it passed on.
 */
package com.beltevel.myradio.pelvolio.util;

import android.view.View;

/**
 * 
 * 用于控制点击的有效性（点击后不生效，必须等一小段时间即可点击后才生效）
 *
 */
public abstract class OnClickListenerEffectUtil implements
		View.OnClickListener {
	private long lastClickTime = 0;
	private long timeInterval = 1 * 1000;

	@Override
	public void onClick(View v) {
		long nowTime = System.currentTimeMillis();
		// The second test also accepts a click when the clock has moved back by more than the
		// interval.
		if (nowTime - lastClickTime > timeInterval
				|| lastClickTime - nowTime > timeInterval) {
			onEffectiveClick(v);
			lastClickTime = System.currentTimeMillis();
		}
	}

	public abstract void onEffectiveClick(View v);
	
	public void setTimeInterval(long timeInterval){
		this.timeInterval=timeInterval;
	}
}
