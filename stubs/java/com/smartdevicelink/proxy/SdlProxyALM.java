// Stand-in for SmartDeviceLink (sdl_android 4.x) SdlProxyALM, not served: the proxy to the car
// head unit (Ford SYNC). No head unit is here, so the proxy never connects: requests go nowhere,
// capabilities are unknown (null) and, once disposed, every call fails as the real proxy does.
package com.smartdevicelink.proxy;

import android.util.Log;

import com.smartdevicelink.exception.SdlException;
import com.smartdevicelink.exception.SdlExceptionCause;
import com.smartdevicelink.proxy.interfaces.IProxyListenerALM;
import com.smartdevicelink.proxy.rpc.Choice;
import com.smartdevicelink.proxy.rpc.DisplayCapabilities;
import com.smartdevicelink.proxy.rpc.Image;
import com.smartdevicelink.proxy.rpc.SoftButton;
import com.smartdevicelink.proxy.rpc.VehicleType;
import com.smartdevicelink.proxy.rpc.VrHelpItem;
import com.smartdevicelink.proxy.rpc.enums.ButtonName;
import com.smartdevicelink.proxy.rpc.enums.InteractionMode;
import com.smartdevicelink.proxy.rpc.enums.Language;
import com.smartdevicelink.proxy.rpc.enums.TextAlignment;
import com.smartdevicelink.proxy.rpc.enums.UpdateMode;

import java.util.Vector;

/**
 * Never connects or registers with a head unit and never calls its listener, whereas the real
 * proxy opens a transport from its constructor and reports registration, notifications, responses
 * and closing through that listener.
 */
public class SdlProxyALM {
    private static final String TAG = "SdlProxyALM";
    private final IProxyListenerALM listener;
    private final String appName;
    private boolean disposed;

    public SdlProxyALM(IProxyListenerALM listener, Object sdlProxyConfigurationResources, String appName,
                       Vector<?> ttsName, Vector<String> vrSynonyms, Boolean isMediaApp, Object sdlMsgVersion,
                       Language languageDesired, Language hmiDisplayLanguageDesired, String appID,
                       String autoActivateID) throws SdlException {
        if (listener == null) {
            throw new SdlException("listener must not be null", SdlExceptionCause.INVALID_ARGUMENT);
        }
        this.listener = listener;
        this.appName = appName;
        Log.d(TAG, appName + ": no head unit to connect to");
    }

    private void send(String what) throws SdlException {
        if (disposed) {
            throw new SdlException("proxy disposed", SdlExceptionCause.SDL_PROXY_DISPOSED);
        }
        Log.d(TAG, appName + " (not connected): " + what);
    }

    /**
     * Always false here, where the real proxy reports whether its transport is up.
     */
    public boolean getIsConnected() {
        return false;
    }

    public void resetProxy() throws SdlException {
        send("resetProxy");
    }

    public void dispose() throws SdlException {
        send("dispose");
        disposed = true;
    }

    /**
     * Gives null while unconnected, where the real proxy throws SdlException when its app
     * interface is not registered.
     */
    public DisplayCapabilities getDisplayCapabilities() throws SdlException {
        send("getDisplayCapabilities");
        return null;
    }

    public VehicleType getVehicleType() throws SdlException {
        send("getVehicleType");
        return null;
    }

    public void sendRPCRequest(RPCRequest request) throws SdlException {
        // Requests are only logged by class name and never answered, so no response callback
        // follows as it would from a head unit.
        send(request.getClass().getSimpleName());
    }

    public void show(String mainText1, String mainText2, String mainText3, String mainText4, String statusBar,
                     String mediaClock, String mediaTrack, Image graphic, Vector<SoftButton> softButtons,
                     Vector<String> customPresets, TextAlignment alignment, Integer correlationID) throws SdlException {
        send("show " + mainText1 + " / " + mainText2);
    }

    public void alert(String ttsText, String alertText1, String alertText2, Boolean playTone, Integer duration,
                      Integer correlationID) throws SdlException {
        send("alert " + alertText1);
    }

    public void setMediaClockTimer(Integer hours, Integer minutes, Integer seconds, UpdateMode updateMode,
                                   Integer correlationID) throws SdlException {
        send("setMediaClockTimer " + updateMode);
    }

    public void setGlobalProperties(String helpPrompt, String timeoutPrompt, String vrHelpTitle,
                                    Vector<VrHelpItem> vrHelp, Integer correlationID) throws SdlException {
        send("setGlobalProperties");
    }

    public void subscribeButton(ButtonName buttonName, Integer correlationID) throws SdlException {
        send("subscribeButton " + buttonName);
    }

    public void subscribevehicledata(boolean gps, boolean speed, boolean rpm, boolean fuelLevel,
                                     boolean fuelLevelState, boolean instantFuelConsumption,
                                     boolean externalTemperature, boolean prndl, boolean tirePressure,
                                     boolean odometer, boolean beltStatus, boolean bodyInformation,
                                     boolean deviceStatus, boolean driverBraking, boolean wiperStatus,
                                     Integer correlationID) throws SdlException {
        send("subscribevehicledata");
    }

    public void addCommand(Integer commandID, Vector<String> vrCommands, Integer correlationID) throws SdlException {
        send("addCommand " + commandID);
    }

    public void createInteractionChoiceSet(Vector<Choice> choiceSet, Integer interactionChoiceSetID,
                                           Integer correlationID) throws SdlException {
        send("createInteractionChoiceSet " + interactionChoiceSetID);
    }

    public void performInteraction(String initPrompt, String displayText, Integer interactionChoiceSetID,
                                   Vector<?> helpPrompt, Vector<?> timeoutPrompt, InteractionMode interactionMode,
                                   Integer timeout, Vector<VrHelpItem> vrHelp, Integer correlationID) throws SdlException {
        send("performInteraction " + interactionChoiceSetID);
    }

    public void listfiles(Integer correlationID) throws SdlException {
        send("listfiles");
    }
}
