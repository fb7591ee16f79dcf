// Stand-in for Baidu's security SDK (com.baidu.techain.ac.TH), not served: the device-risk
// service can't be reached here, so init only records that it was asked to start.
package com.baidu.techain.ac;

import android.content.Context;

public class TH {

    private static boolean initialized;

    public static void init(Context context, String appKey, String secKey, int... pluginIds) {
        initialized = true;
    }
}
