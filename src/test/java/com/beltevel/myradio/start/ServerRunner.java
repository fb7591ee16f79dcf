package com.beltevel.myradio.start;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Robolectric's runner, with the server stand-in started first and the app's setting pointing at it. */
public class ServerRunner extends RobolectricTestRunner {

    public ServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            System.out.println("server stand-in at " + StubServer.start());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }
}
