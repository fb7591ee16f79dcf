// Stand-in for the Baidu CarLife platform SDK's CLPlatformCallback, not served: the app's callback
// for CarLife connection events, requests and errors.
package com.baidu.carlife.platform;

import com.baidu.carlife.platform.request.CLRequest;
import com.baidu.carlife.platform.response.CLResponse;

public interface CLPlatformCallback {
    void onConnected();

    void onCarlifeRequest(CLRequest request);

    void onCarlifeResponse(CLResponse response);

    void onCarlifeError(int errorNo, String errorMsg);
}
