/*
 * Tracks the device's connection type as one of the STATUS_* values and tells registered listeners
 * when it changes. The status is computed once when the single instance is created and again on
 * each connectivity broadcast. The broadcast receiver is registered when the first listener is
 * added and unregistered when the last one is removed. Listeners get the new and the previous
 * status only when the newly computed value differs from the stored one.
 */
package com.pelvolio.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvolio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class NetworkMonitor {
	
	private final static String TAG = NetworkMonitor.class.getSimpleName();
	
	/**
	 * STATUS_WIFI also covers WiMAX and Ethernet connections.
	 */
	public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;
    public static final int STATUS_NO_NETWORK = 0;
    public static final int STATUS_UNKNOWN = 3;
    
    private static NetworkMonitor mInstance;
    
    /**
     * Used both to register and to unregister mReceiver, so the same context does both.
     */
    private final Context mContext;
    
    private ConnectivityManager mConnectivityManager;
    
    private int mNetStatus = STATUS_NO_NETWORK;
    
    private List<OnNetworkStatusChangedListener> mListeners = new ArrayList<OnNetworkStatusChangedListener>();
    
    public static interface OnNetworkStatusChangedListener {
    	public void onStatusChanged(int newStatus, int oldStatus);
    }
    
    /**
     * Created on the first call without locking; that call's context is kept, and later calls
     * return the same instance whatever context they pass.
     */
    public static NetworkMonitor getInstance(Context context){
    	if(mInstance == null){
    		mInstance = new NetworkMonitor(context);
    	}
    	return mInstance;
    }
    
    public void registerNetworkStatusChangeListener(
    		OnNetworkStatusChangedListener listener) {
        // Null and duplicate listeners are ignored; the receiver is registered only when the count
        // goes from zero to one.
        if (listener != null && !mListeners.contains(listener)) {
        	if(mListeners.size() == 0){
        		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        		mContext.registerReceiver(mReceiver, filter);
        	}
        	mListeners.add(listener);
        }
    }
    
    public void removeNetworkStatusChangeListener(OnNetworkStatusChangedListener listener){
        // Removing an unknown listener does nothing, so the receiver is unregistered once, when
        // the count drops to zero.
        if(mListeners.contains(listener)){
        	mListeners.remove(listener);
        	if(mListeners.size() == 0){
        		mContext.unregisterReceiver(mReceiver);
        	}
        }
    } 
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
    		// The old status is captured before isNetStatusChanged overwrites mNetStatus with the
    		// new one.
    		int oldStatus = mNetStatus;
    		String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// A broadcast that leaves the computed type unchanged notifies nobody; a second
				// broadcast while still on mobile data keeps STATUS_MOBILE.
				if (isNetStatusChanged()) {
					String extraInfo = intent
							.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
					boolean isFailOver = intent.getBooleanExtra(
							ConnectivityManager.EXTRA_IS_FAILOVER, false);
					boolean noConnection = intent.getBooleanExtra(
							ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					String reason = intent
							.getStringExtra(ConnectivityManager.EXTRA_REASON);
					// The extras are only logged; the status itself comes from querying
					// ConnectivityManager.
					LogUtil.Log(TAG, "connectivity has changed " + 
							"extraInfo : " + extraInfo +
							" , isFailover : " + isFailOver + 
							" , noConnectivity : " + noConnection +
							" , reason : " + reason);
					LogUtil.Log(TAG, "new status " + mNetStatus + " old status "+oldStatus);
					// Listeners run on the thread that delivers the broadcast, which for a
					// receiver registered without a handler is the main thread.
					for(OnNetworkStatusChangedListener listener : mListeners){
						listener.onStatusChanged(mNetStatus, oldStatus);
					}
				}
			}
    	}
    };
        
    private NetworkMonitor(Context ctx){
    	mContext = ctx;
    	init(ctx);
    }
    
    private void init(Context context){
    	if(mConnectivityManager == null){
    		mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	}
    	// Seeds the stored status so the first broadcast is compared against the state at creation
    	// time.
    	mNetStatus = populateNetworkStatus();
    }
    
    private boolean isNetStatusChanged(){
    	boolean ret = false;
    	int newStatus = populateNetworkStatus();
    	if(mNetStatus != newStatus){
    		mNetStatus = newStatus;
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * Maps the active network to a status; no active network, a network that is not connected, or
     * an unlisted type such as Bluetooth gives STATUS_NO_NETWORK.
     */
    private int populateNetworkStatus(){
    	int netStatus = STATUS_NO_NETWORK;
		
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                    netStatus = STATUS_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    netStatus = STATUS_MOBILE;
                    break;
            }
		}

		return netStatus;
    }
}
