// Stand-in for the Baidu CarLife platform SDK's CLUnsupportAPIResp, not served: the answer to a
// request the app does not handle.
package com.baidu.carlife.platform.response;

public class CLUnsupportAPIResp extends CLResponse {
    public CLUnsupportAPIResp(long requestId) {
        this.requestId = requestId;
        this.errorNo = 4;
    }
}
