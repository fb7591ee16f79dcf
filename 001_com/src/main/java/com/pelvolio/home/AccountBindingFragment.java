/*
 * Reuses WebFragment's view, then lets scripts in its WebView call into a JavascriptBridge under
 * the name kaolaApi, and sets the title to the bind string.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.web.JavascriptBridge;

/**
 * Bind Fragment for account
 * 
 */
public class AccountBindingFragment extends WebFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        WebView webView = (WebView) view.findViewById(R.id.web);
        // The Handler is created in onCreateView, on the main thread, so anything posted to it
        // runs there.
        webView.addJavascriptInterface(new JavascriptBridge(getActivity(), new Handler()), "kaolaApi");

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(R.string.bind);

        return view;
    }
}
