/*
 * Decides whether network use may go ahead and reports the outcome through a listener callback.
 * Two flows share one dialog slot. The online flow asks for permission to use mobile data when its
 * stored 3G switch is off, or offers a retry when no network is available. The offline flow asks
 * only about mobile data and treats a cancelled dialog as a refusal. Setting a listener starts its
 * check at once, so the context must be able to show dialogs before either setter is called; one
 * shared instance is created, read and cleared through the static methods.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.beltevel.myradio.R;
import com.pelvolio.net.NetworkSetting;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;

public class NetworkManager {
    /**
     * Carries the result of a check; in the shown code the online flow only ever calls
     * onNetworkStateEnable, while onNetworkStateDisable comes only from cancelling the offline
     * mobile-data dialog.
     */
    public interface INetworkCheckListener {
        public void onNetworkStateEnable();
        public void onNetworkStateDisable();
    }

    private static final String TAG = NetworkManager.class.getSimpleName();

    private Context mContext;
    /**
     * The one dialog this manager currently owns; each show method cancels the previous one
     * through cancelDialog before replacing this reference, and the negative buttons cancel
     * whichever dialog it holds at click time.
     */
    private AlertDialog mAlertDialog;
    private INetworkCheckListener mOnNetworkCheckListener;
    private INetworkCheckListener mOnOfflineNetworkCheckListener;
    private static NetworkManager sNetworkManager;

    /**
     * Attached only to the offline mobile-data dialog, so its negative button, the back key, or a
     * later cancelDialog while it is showing all report the offline flow as disabled.
     */
    private DialogInterface.OnCancelListener mOnCancel3GOfflineDialog = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface paramDialogInterface) {
            LogUtil.Log(TAG, "Dialog is canceled !!");
            if(mOnOfflineNetworkCheckListener != null)
                mOnOfflineNetworkCheckListener.onNetworkStateDisable();
        }
    };

    /**
     * Replaces any earlier shared instance without touching its dialog; getInstance returns null
     * until this runs and again after destroyInstance.
     */
    public static void newInstance(Context context) {
        sNetworkManager = new NetworkManager(context);
    }

    public static void destroyInstance() {
        sNetworkManager = null;
    }

    public static NetworkManager getInstance() {
        return sNetworkManager;
    }

    public NetworkManager(Context context) {
        mContext = context;
    }

    public void setNetowrkCheckListener(INetworkCheckListener listener) {
        mOnNetworkCheckListener = listener;
        // Order of checks: mobile data with the 3G switch off is asked about first, before
        // availability is tested; otherwise no network leads to the retry dialog; otherwise the
        // listener is told at once. Example: on Wi-Fi with a connection, onNetworkStateEnable runs
        // synchronously inside this call.
        if (NetworkUtils.isMobile(mContext) && !getIs3GSwitchOn()) {
            try {
                showOpen3GDialog();

            } catch (Exception e) {
                e.printStackTrace();
                if (mOnNetworkCheckListener != null) {
                    mOnNetworkCheckListener.onNetworkStateEnable();
                    LogUtil.Log(TAG, "onNetworkStateEnable()");
                }
            }
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showRetryDialog();
        } else {
            if (mOnNetworkCheckListener != null) {
                mOnNetworkCheckListener.onNetworkStateEnable();
                LogUtil.Log(TAG, "onNetworkStateEnable()");
            }
        }
    }

    public void setOfflineNetowrkCheckListener(INetworkCheckListener listener) {
        mOnOfflineNetworkCheckListener = listener;
        // Network availability is never tested here: anything other than mobile data with the
        // offline switch off is reported as enabled straight away.
        if (NetworkUtils.isMobile(mContext) && !getIs3GOfflineSwitchOn()) {
            try {
                showOpen3GOfflineDialog();
            } catch (Exception e) {
                // A failure to show the dialog only prints the trace, so the offline listener gets
                // no callback in that case.
                e.printStackTrace();
            }
        } else {
            if (mOnOfflineNetworkCheckListener != null) {
                mOnOfflineNetworkCheckListener.onNetworkStateEnable();
                LogUtil.Log(TAG, "onNetworkStateEnable()");
            }
        }
    }

    protected void showOpen3GDialog() {
        cancelDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.allow_to_use_3g);

        builder.setPositiveButton(R.string.use_3g, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int paramAnonymousInt) {
                // The consent is stored before notifying, so later online checks on mobile data
                // skip this dialog.
                set3GSwitchOn(true);
                if (mOnNetworkCheckListener != null) {
                    mOnNetworkCheckListener.onNetworkStateEnable();
                    LogUtil.Log(TAG, "onNetworkStateEnable()");
                }
            }
        });
        builder.setNegativeButton(R.string.not_use_3g, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int paramAnonymousInt) {
                // This dialog has no cancel listener, so declining calls no listener method and
                // the online caller gets no callback.
                mAlertDialog.cancel();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    protected void showOpen3GOfflineDialog() {
        cancelDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.allow_to_use_3g);

        builder.setPositiveButton(R.string.use_3g, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int paramAnonymousInt) {
                set3GOfflineSwitchOn(true);
                if (mOnOfflineNetworkCheckListener != null) {
                    mOnOfflineNetworkCheckListener.onNetworkStateEnable();
                    LogUtil.Log(TAG, "set3GOfflineSwitchOn()");
                }
            }
        });
        builder.setNegativeButton(R.string.not_use_3g, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int paramAnonymousInt) {
                // Cancelling fires mOnCancel3GOfflineDialog, which reports the offline flow as
                // disabled.
                mAlertDialog.cancel();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.setOnCancelListener(mOnCancel3GOfflineDialog);
        mAlertDialog.show();
    }

    protected void showRetryDialog() {
        cancelDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.share_network_fail);
        // Retry checks again and reopens this dialog until a network appears, then asks first on
        // a mobile network with the 3G switch off. "Got it" ends the loop without calling any
        // listener.
        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    showRetryDialog();
                } else if (NetworkUtils.isMobile(mContext) && !getIs3GSwitchOn()) {
                    showOpen3GDialog();
                } else if (mOnNetworkCheckListener != null) {
                    mOnNetworkCheckListener.onNetworkStateEnable();
                    LogUtil.Log(TAG, "onNetworkStateEnable()");
                }
            }
        });
        builder.setNegativeButton(R.string.got_it, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                mAlertDialog.cancel();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Cancelling rather than dismissing means a showing offline dialog still reports disabled when
     * another dialog replaces it.
     */
    private void cancelDialog(){
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    /**
     * The online and offline switches are stored separately through NetworkSetting, so allowing
     * mobile data in one flow leaves the other switch as it was.
     */
    private boolean getIs3GSwitchOn() {
        return NetworkSetting.is3gListenOn(mContext);
    }

    private void set3GSwitchOn(boolean isOn) {
        NetworkSetting.set3gListenerStatus(mContext, isOn);
    }

    private boolean getIs3GOfflineSwitchOn() {
        return NetworkSetting.is3gOfflineOn(mContext);
    }

    private void set3GOfflineSwitchOn(boolean isOn) {
        NetworkSetting.set3gOfflineStatus(mContext, isOn);
    }


}
