/*
 * Shows an item's web page inside a list row and tells the PageLoadListener when a page finishes
 * loading. Each bind makes the WebView visible, starts loading the item's URL and installs a new
 * WebViewClient, whose onPageFinished calls the listener. It then enables JavaScript and lets
 * scripts open windows automatically.
 */
package com.pelvolio.home.pay.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.util.ViewUtils;

public class PayAlbumDetailH5ViewHolder extends BaseViewHolder2<AudioShowItem> {

    @BindView(R.id.pay_album_detail_view_web)
    WebView payAlbumDetailViewWeb;
    private PageLoadListener listener;

    public PayAlbumDetailH5ViewHolder(View itemView, PageLoadListener ih5LoadFinished) {
        super(itemView);
        listener = ih5LoadFinished;
    }

    @Override
    public void bind(AudioShowItem albumDetailItem, int position) {
        super.bind(albumDetailItem, position);
        ViewUtils.setVisibility(payAlbumDetailViewWeb,View.VISIBLE);
        // The URL is read from the item on every bind, so a recycled row loads the page of its new
        // item.
        String url = albumDetailItem.getUrl();
        payAlbumDetailViewWeb.loadUrl(url);
        payAlbumDetailViewWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener may be null; finished loads are then not reported.
                if (listener != null){
                    listener.onPageLoaded();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        WebSettings settings = payAlbumDetailViewWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public interface PageLoadListener{
        void onPageLoaded();
    }

}
