package com.beltevel.myradio.start;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Robolectric's runner, with the server stand-in and a push (MQTT) broker started first, the app's
 * setting pointing at the server, the broker's address in the system property {@code myradio.mqtt}
 * (tcp://127.0.0.1:PORT) for the server's push/api/getserver, and before each test the phone's own
 * state ({@link Phone}) in place.
 */
public class ServerRunner extends RobolectricTestRunner {

    public ServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            System.out.println("server stand-in at " + StubServer.start());
            if (System.getProperty("myradio.mqtt") == null) {
                ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                int port = free.getLocalPort();
                free.close();
                Properties settings = new Properties();
                settings.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
                settings.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
                settings.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
                settings.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
                settings.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
                settings.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
                Server broker = new Server();
                broker.startServer(settings);
                System.setProperty("myradio.mqtt", "tcp://127.0.0.1:" + port);
                System.out.println("push broker at " + System.getProperty("myradio.mqtt"));
            }
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // the phone's state is set inside the sandbox, on the classes the app sees
        ClassLoader app = bootstrappedMethod.getDeclaringClass().getClassLoader();
        app.loadClass(Phone.class.getName()).getMethod("setUp").invoke(null);
        // each test has a new Application, as a new process has: the network monitor, which keeps the first one, goes too
        ReflectionHelpers.setStaticField(app.loadClass("com.pelvolio.dao.NetworkMonitor"), "mInstance", null);
        // and the mini player's manager, which kept where an earlier test's pushed page had moved the player
        ReflectionHelpers.setStaticField(app.loadClass("com.pelvolio.util.PlayControllerManager"), "instance", null);
        // and the activity stack, which still listed an earlier test's home page (the mini player opens the player through it)
        ReflectionHelpers.setStaticField(app.loadClass("com.pelvolio.home.ActivityStack$InstanceHolder"), "INSTANCE",
                ReflectionHelpers.callConstructor(app.loadClass("com.pelvolio.home.ActivityStack")));
    }
}
