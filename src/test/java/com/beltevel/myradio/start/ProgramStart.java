package com.beltevel.myradio.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command: mvn test -Dtest=ProgramStart -Dtaps="id-or-text,..." runs the program with
 * the server stand-in, prints each screen reached and writes it under target/screens.
 */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStart {

    @Test
    public void run() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                host.tap(tap.trim());
            }
        }
    }
}
