package com.beltevel.myradio.start;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command: mvn test -Dtest=ProgramStart -Dtaps="id-or-text,..." runs the program with
 * the server stand-in, prints each screen reached and writes it under target/screens. After the taps,
 * -Dlink= hands it a link, -Dbroadcast= a broadcast (an intent: URI), and -Dthen= lists more taps.
 */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStart {

    @Test
    public void run() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        tap(host, System.getProperty("taps", ""));
        if (System.getProperty("link") != null) {
            host.open(System.getProperty("link"));
        }
        if (System.getProperty("broadcast") != null) {
            host.broadcast(Intent.parseUri(System.getProperty("broadcast"), Intent.URI_INTENT_SCHEME));
        }
        tap(host, System.getProperty("then", ""));
    }

    private static void tap(ProgramHost host, String taps) throws Exception {
        for (String tap : taps.split(",")) {
            if (!tap.trim().isEmpty()) {
                host.tap(tap.trim());
            }
        }
    }
}
