package com.pelvolio.util;

import android.content.Context;
import android.widget.Toast;

import com.beltevel.myradio.R;

/**
 * Tells the user about a failed request: no network, or the request failed.
 */
public class NetErrorHandler {

    public static void handleNetError(int code, Context context) {
        if (context == null) {
            return;
        }
        int message = NetworkUtils.isNetworkConnected(context) ? R.string.error_default : R.string.no_net_error_str;
        ToastUtil2.showToastRes(context, message, Toast.LENGTH_SHORT);
    }
}
