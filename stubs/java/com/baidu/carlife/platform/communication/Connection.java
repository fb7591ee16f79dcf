// Stand-in for the Baidu CarLife platform SDK's Connection, not served: a handshaken socket to
// CarLife. A read thread hands each received package to the PackageHandler; send writes one.
package com.baidu.carlife.platform.communication;

import com.baidu.carlife.platform.SdkLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Connection {
    public interface PackageHandler {
        CLPackage onPackageReceived(CLPackage pack);

        void onThreadQuit(Thread thread, Exception e);
    }

    private final SocketConnector.NamedSocket socket;
    private final ObjectInputStream in;
    private final ObjectOutputStream out;
    private volatile PackageHandler handler;
    private volatile boolean closed;
    private final Thread readThread;

    public Connection(SocketConnector.NamedSocket socket, ObjectInputStream in, ObjectOutputStream out) {
        this.socket = socket;
        this.in = in;
        this.out = out;
        readThread = new Thread("CarLifeRead") {
            @Override
            public void run() {
                try {
                    while (!closed) {
                        CLPackage pack = (CLPackage) Connection.this.in.readObject();
                        PackageHandler h = handler;
                        if (h != null) {
                            h.onPackageReceived(pack);
                        }
                    }
                } catch (Exception e) {
                    PackageHandler h = handler;
                    if (!closed && h != null) {
                        h.onThreadQuit(this, e);
                    }
                }
            }
        };
        readThread.start();
    }

    public void setPackageHandler(PackageHandler handler) {
        this.handler = handler;
    }

    public synchronized boolean send(CLPackage pack) {
        if (closed || pack == null) {
            return false;
        }
        try {
            out.writeObject(pack);
            // The response package is reused, so it must be written afresh each time.
            out.reset();
            out.flush();
            return true;
        } catch (IOException e) {
            SdkLog.warn("Connection", e);
            return false;
        }
    }

    public boolean sendPackage(CLPackage pack) {
        return send(pack);
    }

    public void close() {
        closed = true;
        try {
            in.close();
        } catch (IOException e) {
            SdkLog.warn("Connection", e);
        }
        try {
            out.close();
        } catch (IOException e) {
            SdkLog.warn("Connection", e);
        }
        try {
            if (socket.socket != null) {
                socket.socket.close();
            }
            if (socket.localSocket != null) {
                socket.localSocket.close();
            }
        } catch (IOException e) {
            SdkLog.warn("Connection", e);
        }
    }
}
