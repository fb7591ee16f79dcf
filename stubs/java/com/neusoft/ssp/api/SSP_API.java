// Stand-in for the Neusoft SSP (QDrive) link's SSP_API, not served: the link to the car head unit
// through the QDrive app. No head unit is here: starting the work connects at once (myAIDL, the
// bound link service, is set, so the link reports ready) and replies are only logged.
package com.neusoft.ssp.api;

import android.content.Context;
import android.util.Log;

public abstract class SSP_API {
    private final String appId;
    private Object myAIDL;
    private Context context;
    private boolean working;

    public SSP_API(String appId) {
        this.appId = appId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean startWork() {
        return startWork(null);
    }

    public boolean startWork(String action) {
        Log.d("SSP_API", appId + " startWork " + action);
        working = true;
        myAIDL = this;
        return true;
    }

    public void stopWork() {
        working = false;
        myAIDL = null;
    }

    public void replay(String msg) {
        Log.d("SSP_API", appId + (working ? " reply " : " reply while stopped ") + msg);
    }

    /**
     * Called for each request the head unit sends.
     */
    protected abstract void onRecvRequest(String appID, String funcID, int permissionLevel, String[] data);
}
