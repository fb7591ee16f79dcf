/*
 * Tests of WebAcitvity as opened through its static openWebViewClient. The helper opens a page
 * over home, idles the host and returns the activity's WebView. One test calls close() on the
 * JsBridge registered as kaolaApi and expects home back on top. The other drives the WebViewClient
 * with a same-site link and an other-site link and checks where each one goes.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen that the program's rows open for a page (WebAcitvity.openWebViewClient). */
@RunWith(ServerRunner.class)
public class WebScreenTest {

    private static WebView open(ProgramHost host, String url) throws Exception {
        WebAcitvity.openWebViewClient(host.current(), url, false, null, "");
        // Idling lets the started activity come up, so host.current() is the web screen when it is
        // checked.
        host.idle();
        assertEquals("WebAcitvity", host.current().getClass().getSimpleName());
        return (WebView) host.current().findViewById(R.id.webview_content);
    }

    @Test
    public void thePagesScriptClosesTheScreenThroughTheBridge() throws Exception {
        ProgramHost host = Steps.home();
        Activity home = host.current();
        WebView webView = open(host, "http://h5.radio.example/vip1.html");
        ((WebAcitvity.JsBridge) shadowOf(webView).getJavascriptInterface("kaolaApi")).close();
        host.idle();
        assertEquals(home, host.current());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotUnderTheBridge() throws Exception {
        ProgramHost host = Steps.home();
        WebView webView = open(host, "http://h5.radio.example/vip1.html");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://h5.radio.example/vip2.html");
        // A link on the same host is loaded inside the WebView itself.
        assertEquals("http://h5.radio.example/vip2.html", shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, "http://news.other.example/story.html");
        // The other-site link leaves the last loaded URL unchanged. It is handed to an ACTION_VIEW
        // intent instead, which is read from the application's started activities.
        assertEquals("http://h5.radio.example/vip2.html", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.other.example/story.html", browser.getDataString());
    }
}
