// Stand-in for the Tencent (QQ) Open SDK's com.tencent.connect.UserInfo, not served: the QQ
// profile request is Tencent's service and answers with an error here.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ is not available here", null));
        }
    }
}
