// Stand-in for the Tencent (QQ) Open SDK's com.tencent.tauth.IUiListener, not served: a QQ sign-in
// or share reports here.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
