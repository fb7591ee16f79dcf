/*
 * Empty implementation of the SmartDeviceLink proxy callbacks, so a class that handles only a few
 * events can extend it and override just those. ProxyListenerDispatcher uses one as its default
 * main listener and takes these as per-response listeners, so any event a subclass does not
 * override is dropped silently.
 */
package com.auto.ford;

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
 * Does nothing on every head-unit callback; subclasses override the ones they handle.
 */
public class ProxyListenerAdapter implements IProxyListenerALM {
    @Override
    public void onOnHMIStatus(OnHMIStatus notification) {
    }

    /**
     * A subclass overrides this to learn that the link to the head unit ended.
     */
    @Override
    public void onProxyClosed(String info, Exception e, SdlDisconnectedReason reason) {
    }

    @Override
    public void onOnCommand(OnCommand notification) {
    }

    @Override
    public void onOnButtonPress(OnButtonPress notification) {
    }

    @Override
    public void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response) {
    }

    @Override
    public void onPerformInteractionResponse(PerformInteractionResponse response) {
    }

    @Override
    public void onPutFileResponse(PutFileResponse response) {
    }

    @Override
    public void onListFilesResponse(ListFilesResponse response) {
    }
}
