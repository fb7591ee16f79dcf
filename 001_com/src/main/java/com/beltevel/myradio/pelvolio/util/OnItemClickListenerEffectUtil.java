/*
 * Item-click listener that passes an item click on to onItemEffectiveClick only when more than
 * timeInterval milliseconds (default 1000) have passed since the last item click it passed on.
 */
package com.beltevel.myradio.pelvolio.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * 用于控制item点击的有效性（点击后不生效，必须等一小段时间即可点击后才生效）
 *
 */
public abstract class OnItemClickListenerEffectUtil implements
		AdapterView.OnItemClickListener {

	private long lastClickTime = 0;
	private long timeInterval = 1 * 1000;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long nowTime = System.currentTimeMillis();
		// The second test also accepts a click when the wall clock has jumped back by more than
		// the interval.
		if (nowTime - lastClickTime > timeInterval
				|| lastClickTime - nowTime > timeInterval) {
			onItemEffectiveClick(parent, view, position, id);
			// The time is read after the callback, so the interval counts from when the handler
			// finished.
			lastClickTime = System.currentTimeMillis();
		}
	}

	public void setTimeInterval(long timeInterval){
		this.timeInterval=timeInterval;
	}
	
	public abstract void onItemEffectiveClick(AdapterView<?> parent, View view,
			int position, long id);
}
