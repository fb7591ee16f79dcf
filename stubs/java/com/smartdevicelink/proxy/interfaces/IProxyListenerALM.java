// Stand-in for SmartDeviceLink (sdl_android 4.x) IProxyListenerALM (the callbacks this app handles), not served: the car head unit is not here.
package com.smartdevicelink.proxy.interfaces;

import com.smartdevicelink.proxy.rpc.CreateInteractionChoiceSetResponse;
import com.smartdevicelink.proxy.rpc.ListFilesResponse;
import com.smartdevicelink.proxy.rpc.OnButtonPress;
import com.smartdevicelink.proxy.rpc.OnCommand;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.PerformInteractionResponse;
import com.smartdevicelink.proxy.rpc.PutFileResponse;
import com.smartdevicelink.proxy.rpc.enums.SdlDisconnectedReason;

/**
 * Declares only eight callbacks, where the real interface has many more, one for each response and
 * notification type.
 */
public interface IProxyListenerALM {
    void onOnHMIStatus(OnHMIStatus notification);

    void onProxyClosed(String info, Exception e, SdlDisconnectedReason reason);

    void onOnCommand(OnCommand notification);

    void onOnButtonPress(OnButtonPress notification);

    void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response);

    void onPerformInteractionResponse(PerformInteractionResponse response);

    void onPutFileResponse(PutFileResponse response);

    void onListFilesResponse(ListFilesResponse response);
}
