/*
 * Sits between the SmartDeviceLink proxy and the rest of the code so that the answer to a single
 * request reaches the code that sent it. A caller registers a listener under the correlation id of
 * the request it is about to send. When a response with that id arrives, take removes the entry
 * and hands the response to that listener alone. Notifications, and responses with no registered
 * id, go to the main listener, which does nothing until setListener replaces it.
 */
package com.auto.ford;

import android.util.SparseArray;

import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.interfaces.IProxyListenerALM;
import com.smartdevicelink.proxy.rpc.CreateInteractionChoiceSetResponse;
import com.smartdevicelink.proxy.rpc.ListFilesResponse;
import com.smartdevicelink.proxy.rpc.OnButtonPress;
import com.smartdevicelink.proxy.rpc.OnCommand;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.PerformInteractionResponse;
import com.smartdevicelink.proxy.rpc.PutFileResponse;
import com.smartdevicelink.proxy.rpc.enums.SdlDisconnectedReason;

/**
 * The proxy's one listener. Notifications go to the main listener; a response goes to the
 * listener added for its correlation id (once), else to the main listener.
 */
public class ProxyListenerDispatcher implements IProxyListenerALM {
    /**
     * Starting with an empty adapter means callbacks that arrive before setListener are ignored
     * instead of hitting a null listener.
     */
    private ProxyListenerAdapter listener = new ProxyListenerAdapter();
    private final SparseArray<ProxyListenerAdapter> responseListeners = new SparseArray<ProxyListenerAdapter>();

    public void setListener(ProxyListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Registering the same id twice keeps only the newer listener.
     */
    public synchronized void addResponseListener(int correlationId, ProxyListenerAdapter responseListener) {
        responseListeners.put(correlationId, responseListener);
    }

    private synchronized ProxyListenerAdapter take(RPCResponse response) {
        Integer id = response.getCorrelationID();
        ProxyListenerAdapter found = id == null ? null : responseListeners.get(id);
        if (found == null) {
            return listener;
        }
        // Removing the entry makes each registration serve exactly one response; a later response
        // with the same id goes to the main listener.
        responseListeners.remove(id);
        return found;
    }

    @Override
    public void onOnHMIStatus(OnHMIStatus notification) {
        listener.onOnHMIStatus(notification);
    }

    @Override
    public void onProxyClosed(String info, Exception e, SdlDisconnectedReason reason) {
        listener.onProxyClosed(info, e, reason);
    }

    @Override
    public void onOnCommand(OnCommand notification) {
        listener.onOnCommand(notification);
    }

    @Override
    public void onOnButtonPress(OnButtonPress notification) {
        listener.onOnButtonPress(notification);
    }

    @Override
    public void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response) {
        take(response).onCreateInteractionChoiceSetResponse(response);
    }

    @Override
    public void onPerformInteractionResponse(PerformInteractionResponse response) {
        take(response).onPerformInteractionResponse(response);
    }

    @Override
    public void onPutFileResponse(PutFileResponse response) {
        take(response).onPutFileResponse(response);
    }

    @Override
    public void onListFilesResponse(ListFilesResponse response) {
        take(response).onListFilesResponse(response);
    }
}
