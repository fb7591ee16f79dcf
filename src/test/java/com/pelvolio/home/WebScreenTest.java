package com.pelvolio.home;

import android.app.Activity;
import android.webkit.WebView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen that the program's rows open for a page (WebAcitvity.openWebViewClient). */
@RunWith(ServerRunner.class)
public class WebScreenTest {

    private static WebView open(ProgramHost host, String url) throws Exception {
        WebAcitvity.openWebViewClient(host.current(), url, false, null, "");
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
}
