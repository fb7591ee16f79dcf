/*
 * Keeps one shared instance that checks the connection before playback or offline work and reports
 * the outcome through a listener. When NetworkUtil.isNGNetworkAvailable is true and the matching
 * stored switch is off, it shows an AlertDialog asking to allow 3G. A "yes" saves the switch
 * through ListenSetting and reports enabled. With no network, the playback check shows a retry
 * dialog instead. Only one dialog is kept in mAlertDialog, and each new dialog cancels the one
 * before it.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.ListenSetting;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkManager {
	private static final Logger logger = LoggerFactory.getLogger(NetworkManager.class);
	/**
	 * Holds the shared instance; it is null until newInstance runs and null again after
	 * destroyInstance, so getInstance can return null.
	 */
	private static NetworkManager sNetworkManager;
	
	/**
	 * The playback check and the offline check keep separate listeners, so their dialogs report to
	 * different callers.
	 */
	private INetworkCheckListener mOnNetworkCheckListener;
	private INetworkCheckListener mOnOfflineNetworkCheckListener;
	
	private Context mContext;
	/**
	 * The last dialog built; cancelDialog and the negative buttons act on whichever dialog was
	 * created most recently.
	 */
	private AlertDialog mAlertDialog;
	
	/**
	 * Replaces any earlier instance; the context is also used to build AlertDialogs, which need a
	 * context able to show windows.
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
	
	/**
	 * Stores the listener, then runs the check right away, so the callback may fire before this
	 * method returns or later from a dialog button.
	 */
	public void setNetowrkCheckListener(INetworkCheckListener listener) {
		mOnNetworkCheckListener = listener;

		if (NetworkUtil.isNGNetworkAvailable(mContext) && !getIs3GSwitchOn()) {
			try {
				showOpen3GDialog();
			} catch (Exception e) {
				e.printStackTrace();
				if (mOnNetworkCheckListener != null) {
					mOnNetworkCheckListener.onNetworkStateEnable();
					logger.info("onNetworkStateEnable()");
				}
			}
		} else if (!NetworkUtil.isNetworkAvailable(mContext)) {
			// The listener is not called here; it hears back only if "try again" later finds a
			// usable network.
			showRetryDialog();
		} else {
			if (mOnNetworkCheckListener != null) {
				mOnNetworkCheckListener.onNetworkStateEnable();
				logger.info("onNetworkStateEnable()");
			}
		}
	}
	
	/**
	 * Unlike the playback check, there is no connectivity test, so every case except "3G only and
	 * offline switch off" reports enabled at once.
	 */
	public void setOfflineNetowrkCheckListener(INetworkCheckListener listener) {
		mOnOfflineNetworkCheckListener = listener;

		if (NetworkUtil.isNGNetworkAvailable(mContext) && !getIs3GOfflineSwitchOn()) {
			try {
				showOpen3GOfflineDialog();
			} catch (Exception e) {
				// Here a failure is only printed and the offline listener gets no callback.
				e.printStackTrace();
			}
		} else {
			if (mOnOfflineNetworkCheckListener != null) {
				mOnOfflineNetworkCheckListener.onNetworkStateEnable();
				logger.info("onNetworkStateEnable()");
			}
		}
	}
	
	protected void showOpen3GDialog() {
		cancelDialog();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.allow_to_use_3g);
		builder.setPositiveButton(R.string.use_3g, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Saving the switch means later checks skip this dialog.
						set3GSwitchOn(true);
						if (mOnNetworkCheckListener != null) {
							mOnNetworkCheckListener.onNetworkStateEnable();
							logger.info("onNetworkStateEnable()");
						}
					}
				});
		builder.setNegativeButton(R.string.not_use_3g, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// No cancel listener is set on this dialog, so declining sends the
						// playback listener no callback.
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
		builder.setPositiveButton(R.string.use_3g, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The positive button dismisses rather than cancels, so
						// mOnCancel3GOfflineDialog does not also report disabled.
						set3GOfflineSwitchOn(true);
						if (mOnOfflineNetworkCheckListener != null) {
							mOnOfflineNetworkCheckListener.onNetworkStateEnable();
							logger.info("set3GOfflineSwitchOn()");
						}
					}
				});
		builder.setNegativeButton(R.string.not_use_3g, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mAlertDialog.cancel();
					}
				});
		mAlertDialog = builder.create();
		// Cancelling covers the negative button, the back key and cancelDialog replacing this
		// dialog, and each of these reports disabled to the offline listener.
		mAlertDialog.setOnCancelListener(mOnCancel3GOfflineDialog);
		mAlertDialog.show();
	}
	
	
	private DialogInterface.OnCancelListener mOnCancel3GOfflineDialog = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			logger.info("Dialog is canceled !!");
			if (mOnOfflineNetworkCheckListener != null) {
				mOnOfflineNetworkCheckListener.onNetworkStateDisable();
			}
		}
	};

	/**
	 * "Try again" repeats the checks in the same order as setNetowrkCheckListener and may reopen
	 * this dialog or move on to the 3G dialog.
	 */
	protected void showRetryDialog() {
		cancelDialog();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.no_network);
		builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (!NetworkUtil.isNetworkAvailable(mContext)) {
							showRetryDialog();
						} else if (NetworkUtil.isNGNetworkAvailable(mContext) && !getIs3GSwitchOn()) {
							showOpen3GDialog();
						} else {
							if (mOnNetworkCheckListener != null) {
								mOnNetworkCheckListener.onNetworkStateEnable();
								logger.info("onNetworkStateEnable()");
							}
						}
					}
				});
		builder.setNegativeButton(R.string.got_it, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mAlertDialog.cancel();
					}
				});
		mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * Uses cancel rather than dismiss, so a replaced offline dialog still fires its cancel
	 * listener.
	 */
	private void cancelDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.cancel();
		}
	}

	/**
	 * The switches are stored through ListenSetting, so a choice outlives this instance.
	 */
	private boolean getIs3GSwitchOn() {
		return ListenSetting.is3gListenOn(mContext);
	}

	private void set3GSwitchOn(boolean state) {
		ListenSetting.set3gListenerStatus(mContext, state);
	}
	
	private boolean getIs3GOfflineSwitchOn() {
		return ListenSetting.is3gOfflineOn(mContext);
	}

	private void set3GOfflineSwitchOn(boolean state) {
		ListenSetting.set3gOfflineStatus(mContext, state);
	}

	
	/**
	 * onNetworkStateDisable is only called from the offline dialog's cancel path.
	 */
	public interface INetworkCheckListener {
		void onNetworkStateEnable();
		void onNetworkStateDisable();
	}
}
