/*
 * Checks the app's listen-time and listen-count formatters against fixed English text, with
 * ServerRunner setting up the application context they read.
 */
package com.beltevel.myradio.strings;

import android.content.Context;

import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.KaolaApplication;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.TimeFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Listen counts and "listened ... ago" times read as words, with the number where the text puts it. */
@RunWith(ServerRunner.class)
public class CountAndTimeTextTest {

    @Test
    public void countsAndElapsedTimesFillTheirFormats() {
        Context context = KaolaApplication.appContext;
        // The first value is 300000 ms, which is five minutes; the second is 259200000 ms, which
        // is three days.
        assertEquals("5 min ago", TimeFormatUtil.formatListenTime(context, 5 * 60 * 1000L));
        assertEquals("3 days ago", TimeFormatUtil.formatListenTime(context, 3 * 24 * 3600 * 1000L));
        assertEquals("2.5k", PlayCountFormatter.formatListenCountShort(context, 2500));
        // 15360 is 1.536 ten-thousands, which shows with one decimal as 1.5.
        assertEquals("1.5×10k", PlayCountFormatter.formatListenCount(context, 15360));
    }
}
