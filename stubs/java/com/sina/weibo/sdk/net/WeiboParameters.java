// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.WeiboParameters, not served: the
// parameters of a Weibo open API request, in the order they were put.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }
}
