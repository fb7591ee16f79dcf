/*
 * Runs the wrapped listener first. Then, when the clicked view's context implements
 * TitleBarCallback, it triggers that context's right-title action and logs common event 300042
 * tagged with the page code.
 */
package com.pelvolio.util;

import android.content.Context;
import android.view.View;

import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;

public class PageClickListener extends DelegatingClickListener{

	private String pageCode;
	
	
	public PageClickListener(View.OnClickListener onClickListener,
			String pageCode) {
		super(onClickListener);
		this.pageCode = pageCode;
	}

	@Override
	public void onClick(View v) {
		// The delegate runs even when the context is not a TitleBarCallback, so only the title
		// action and the logging depend on the context type.
		super.onClick(v);
		Context context = v.getContext();
		if(context instanceof TitleBarCallback){
			((TitleBarCallback)context).onTitleRightClick();
			CommonEvent event = new CommonEvent();
			event.setEventCode("300042");
			event.setPageCode(pageCode);
			StatisticsManager2.getInstance(context).logCommonEvent(event);
		}
	}

}
