// Stand-in for SmartDeviceLink (sdl_android 4.x) Image, not served: the car head unit is not here.
package com.smartdevicelink.proxy.rpc;

import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.RPCResponse;
import com.smartdevicelink.proxy.rpc.enums.*;

import java.util.List;
import java.util.Vector;

public class Image {
    private String value;
    private ImageType imageType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }
}
