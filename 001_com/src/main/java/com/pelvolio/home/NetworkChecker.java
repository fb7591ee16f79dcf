/*
 * Decides whether network use may go ahead and reports the answer through OnNetworkCheckListener.
 * On a mobile connection it first checks whether 4G listening is allowed. If it is not, it asks
 * through a settings dialog, or through PlaybackManager's alert while that is locked. It then
 * checks connectivity and offers a retry dialog or alert when offline. The listener given to
 * checkNetwork is kept in a field so that later dialog callbacks report to it, and one shared
 * instance is replaced by create, returned by getInstance and dropped by release.
 */
package com.pelvolio.home;

import android.content.Context;
import android.content.DialogInterface;

import com.auto.pelvolio.PlaybackManager;
import com.auto.pelvolio.bean.Alert;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * 网络监测工具
 */
public class NetworkChecker {
    /**
     * Held weakly and cleared on release; the checks themselves use the application context from
     * KaolaApplication.
     */
    private WeakReference<Context> contextRef;
    private OnNetworkCheckListener listener, disableListener;

    private static NetworkChecker instance;

    public static NetworkChecker create(Context context) {
        instance = new NetworkChecker(context);
        return instance;
    }

    /**
     * Clears the weak reference and drops the shared instance, so getInstance returns null until
     * create runs again.
     */
    public static void release() {
        if (instance != null) {
            if (instance.contextRef == null) {
                instance = null;
            } else {
                instance.contextRef.enqueue();
                instance.contextRef.clear();
                instance = null;
            }
        }
    }

    public static NetworkChecker getInstance() {
        return instance;
    }

    private Context getAppContext() {
        return KaolaApplication.appContext;
    }

    public NetworkChecker(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Calls onNetworkStateEnable at once when the network is usable; otherwise the answer comes
     * later from a dialog or alert. Nothing happens when the application context is null.
     */
    public void checkNetwork(OnNetworkCheckListener listener) {
        this.listener = listener;
        Context context = getAppContext();
        if (context != null) {
            if (NetworkUtils.isMobile(getAppContext())) {
                boolean allowed = ListenSettings.isMobile4gListenAllowed(context);
                if (!allowed) {
                    // If showing the alert or dialog throws, the exception is printed and the
                    // network is reported as enabled.
                    try {
                        if (PlaybackManager.getInstance().isLocked()) {
                            PlaybackManager.getInstance().showAlertWithListener(context, Alert.Type.NG_NET, listener);
                        } else {
                            showNetworkSettingDialog(context);
                        }
                    } catch (Exception ErrorReport) {
                        ErrorReport.printStackTrace();
                        if (this.listener != null) {
                            this.listener.onNetworkStateEnable();
                        }
                    }
                } else {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        if (PlaybackManager.getInstance().isLocked()) {
                            PlaybackManager.getInstance().showAlertWithListener(context, Alert.Type.NO_NET, listener);
                        } else {
                            showNoNetDialog(context);
                        }
                    } else {
                        if (this.listener != null) {
                            this.listener.onNetworkStateEnable();
                        }
                    }
                }
            } else {
                // Not on mobile: only connectivity is checked.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    if (PlaybackManager.getInstance().isLocked()) {
                        PlaybackManager.getInstance().showAlertWithListener(context, Alert.Type.NO_NET, listener);
                    } else {
                        showNoNetDialog(context);
                    }
                } else {
                    if (this.listener != null) {
                        this.listener.onNetworkStateEnable();
                    }
                }
            }
        }
    }

    /**
     * Choosing option "2" stores 4G listen state 2, and any other option stores 1; both then
     * report enabled. Confirming stores 0 and reports disabled.
     */
    public void showNetworkSettingDialog(final Context context) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setEditOperationListener(new CommonDialogUtil.EditOperationListener() {
            @Override
            public void onSelect(String object) {
                if (object.equals("2")) {
                    ListenSettings.set4gListenState(getAppContext(), 2);
                } else {
                    ListenSettings.set4gListenState(getAppContext(), 1);
                }
                if (listener != null) {
                    listener.onNetworkStateEnable();
                }
            }

            @Override
            public void onConfirm() {
                ListenSettings.set4gListenState(getAppContext(), 0);
                if (listener != null) {
                    listener.onNetworkStateDisable();
                }
            }
        });
        commonDialogUtil.showMobileListenInquiryDialog(context);
    }

    /**
     * Confirming re-checks connectivity and reopens this dialog while still offline; cancelling
     * closes it without calling the listener.
     */
    protected void showNoNetDialog(final Context context) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showNoNetDialog(context);
                } else {
                    if (listener != null) {
                        listener.onNetworkStateEnable();
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
        commonDialogUtil.showTextDialog(context, context.getResources().getString(R.string.no_net_error_str), R.string.try_again, R.string.got_it);
    }

    /**
     * onNetworkStateEnable tells the caller it may go ahead; onNetworkStateDisable is sent when 4G
     * listening is refused in the settings dialog.
     */
    public interface OnNetworkCheckListener {
        void onNetworkStateEnable();

        void onNetworkStateDisable();
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            if (disableListener != null) {
                disableListener.onNetworkStateDisable();
            }
        }
    };
}
