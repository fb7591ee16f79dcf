// Stand-in for the Baidu CarLife app's platform service interface (AIDL), not served: the CarLife
// app that would answer it is not here. asInterface uses a local implementation when the binder
// has one; any other binder gets a proxy that refuses registration, so the SDK reports its error.
package com.baidu.carlife.platform.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PlatformService extends IInterface {
    String DESCRIPTOR = "com.baidu.carlife.platform.service.IPlatformService";

    int register(String appName, String sdkVersion, String appKey, RemoteCallback callback) throws RemoteException;

    String getServerAddress(String name) throws RemoteException;

    void disconnect(String appName, int reason, String message) throws RemoteException;

    abstract class PlatformServiceStub {
        public static PlatformService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PlatformService) {
                return (PlatformService) local;
            }
            return new PlatformService() {
                @Override
                public int register(String appName, String sdkVersion, String appKey, RemoteCallback callback) {
                    return 1;
                }

                @Override
                public String getServerAddress(String name) {
                    return null;
                }

                @Override
                public void disconnect(String appName, int reason, String message) {
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
