/*
 * Shows a picker for how much audio to download for offline play, as a dialog over a full-screen,
 * non-cancelable backdrop dialog, with four radio buttons whose durations depend on the radio type
 * (PGC 30 to 120 minutes, UGC 60 to 240 minutes). Instances come from one of two static factories:
 * one starts a new offline download from a list entry, the other refreshes an existing one by
 * radio id. Picking a button updates mCurSettingTime. On confirm, the dialog closes, the SD card
 * and network are checked, and for PGC the radio detail is fetched first and then
 * OfflineRequestManager is asked for download items. For UGC that request is made directly. The
 * returned DownloadRadio is added to or updated in DownloadManager according to the dialog type,
 * and a statistics event is reported.
 */
package com.pelvolio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.download.DownloadFileUtil;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.OfflineRequestManager;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.RadioDetail;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SDCardUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineSettingDialog {
    public static final String TAG = OfflineSettingDialog.class.getSimpleName();

    /**
     * Durations in milliseconds, index-aligned with pgcStringIds and selectIds; for example index
     * 2 is 90 * 60 * 1000 = 5,400,000 ms.
     */
    private static long[] pgcOfflineTimes = new long[] {30 * 60 * 1000, 60 * 60 * 1000, 90 * 60 * 1000, 120 * 60 * 1000};
    private static int[] pgcStringIds = new int[] {R.string.offline_time_pgc_select1, R.string.offline_time_pgc_select2,
            R.string.offline_time_pgc_select3, R.string.offline_time_pgc_select4};
    /**
     * UGC options are twice the PGC ones, from 1 hour (index 0) to 4 hours (index 3), aligned with
     * ugcStringIds.
     */
    private static long[] ugcOfflineTimes = new long[] {60 * 60 * 1000, 120 * 60 * 1000, 180 * 60 * 1000, 240 * 60 * 1000};
    private static int[] ugcStringIds = new int[] {R.string.offline_time_ugc_select1, R.string.offline_time_ugc_select2,
            R.string.offline_time_ugc_select3, R.string.offline_time_ugc_select4};
    /**
     * The order of these ids fixes the index that the time and label arrays are looked up by, so
     * all five arrays must keep the same length and order.
     */
    private static int[] selectIds = new int[] {R.id.offline_select_one, R.id.offline_select_two, R.id.offline_select_three,
            R.id.offline_select_four};

    /**
     * Pending radio-detail request, kept so cancelRequest can abort it.
     */
    private StringRequest mRequest;
    /**
     * Set from the detail response and read by offlineRequestListenerForPgc to copy the name,
     * images and description onto the download; the UGC path never sets it.
     */
    private RadioDetail mRadioDetailData;

    private Context mContext;
    private String mRadioId;
    private RadioListEntry mRadioListEntry;

    private Dialog mOfflineSettingDialog;
    private Dialog mBackgroundDialog;

    private long mPreSettingTime;
    /**
     * Duration actually sent on confirm; it stays 0 when the preset matched no option and nothing
     * was picked, and confirm then does nothing.
     */
    private long mCurSettingTime;

    private RadioType mRadioType;
    private DialogType mDialogType;

    private DialogInterface.OnCancelListener mCancelListener = null;
    private Button mConfirmButton;
    private List<RadioButton> mButtons = new ArrayList<RadioButton>();
    /**
     * Index of the checked button, or -1 while none is checked.
     */
    private int mLastIndex = -1;

    private String mPageRefer = "";

    public enum RadioType {
        TYPE_UGC_RADIO,
        TYPE_PGC_RADIO
    }

    public enum DialogType {
        TYPE_START_OFFLINE,
        TYPE_REFRESH_OFFLINE
    }

    /**
     * Maps the clicked view to its option index and changes the chosen duration only when
     * updateButton reports that the selection actually moved.
     */
    private View.OnClickListener mOfflineSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int idNum = selectIds.length;
            for (int i = 0; i < idNum; i++) {
                if (selectIds[i] == v.getId()) {
                    boolean ret = updateButton(i);
                    if (ret) {
                        mCurSettingTime = getOfflineTime(i);
                    }
                    break;
                }
            }
        }
    };

    private View.OnClickListener mConfirmBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.Log(TAG, "Confirm btn is clicked !!");

            // The dialog closes first, so the SD card and network toasts show with no dialog in
            // front. Pending requests are not cancelled here, because this click may go on to
            // start new ones.
            dismissButNotCancelRequest();

            if (!SDCardUtil.isSDcardWritable()) {
                showToast(mContext, R.string.offline_error_no_sdcard);
            } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
                showToast(mContext, R.string.error_network_disconnected);
            } else {
                // A zero duration means no option is selected, so confirm just closes the dialog
                // without requesting or reporting anything.
                if (mCurSettingTime > 0) {
                    // Drops any detail or offline request this dialog started earlier before
                    // issuing a new one.
                    cancelRequest();

                    // PGC downloads need the radio detail (name, image, cover) before the item
                    // request, so they go through requestRadioDetailData; UGC asks for items at
                    // once.
                    if (mRadioType.equals(RadioType.TYPE_PGC_RADIO)) {
                        requestRadioDetailData();
                    } else {
                        requestOfflineRadio();
                    }

                    reportOfflineEvent();
                }
            }
        }
    };

    private View.OnClickListener mCancelBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.Log(TAG, "Cancel btn is clicked !!");

            dismiss();
        }
    };

    /**
     * Runs on back key or outside touch. The backdrop is not cancelable on its own, so it is
     * cancelled here, and the caller's listener from setOnCancelListener is then told. Pending
     * requests are left running.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            LogUtil.Log(TAG, "Dialog is canceled !!");

            mBackgroundDialog.cancel();

            if (mCancelListener != null) {
                mCancelListener.onCancel(dialog);
            }
        }
    };

    /**
     * Shared by add and update, and also by the detail error path, so every failure before the
     * download task shows the same toast.
     */
    private DownloadManager.AddDownloadTaskListener mAddRadioTaskListener = new DownloadManager.AddDownloadTaskListener() {
        @Override
        public void onAddSuccess() {
            Toast.makeText(mContext, mContext.getString(R.string.joined_to_offline_radio), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAddFail() {
            Toast.makeText(mContext, mContext.getString(R.string.offline_failure), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Fills a returned PGC download with metadata from mRadioDetailData. Local image and cover
     * paths are a download directory plus a file name taken from each URL. If the download is
     * null, its map is empty or detail data is missing, nothing is added and no toast appears.
     */
    private OfflineRequestManager.IOfflineRequestListener offlineRequestListenerForPgc = new OfflineRequestManager.IOfflineRequestListener() {
        @Override
        public void onSuccess(DownloadRadio downloadRadio) {
            LogUtil.Log(TAG, "--- offlineRequestListenerForPgc: onSuccess ---");

            if (downloadRadio != null && !downloadRadio.getDownloadMap().isEmpty() && mRadioDetailData != null) {
                downloadRadio.setRadioName(mRadioDetailData.getName());
                downloadRadio.setImageUrl(mRadioDetailData.getImg());
                String imageLocalUrl = DownloadFileUtil.getDownloadPath(2)
                        + DownloadFileUtil.getDownloadFileNameByUrl(mRadioDetailData.getImg());
                downloadRadio.setImageLocalUrl(imageLocalUrl);
                downloadRadio.setCoverUrl(mRadioDetailData.getCover());
                String coverLocalUrl = DownloadFileUtil.getDownloadPath(2)
                        + DownloadFileUtil.getDownloadFileNameByUrl(mRadioDetailData.getCover());
                downloadRadio.setCoverLocalUrl(coverLocalUrl);
                downloadRadio.setIsFollow(mRadioDetailData.getIsFollow());
                downloadRadio.setListener(mRadioDetailData.getListener());
                downloadRadio.setDescription(mRadioDetailData.getDes());

                // A start dialog adds a new task; a refresh dialog replaces the existing one.
                if (mDialogType.equals(DialogType.TYPE_START_OFFLINE)) {
                    DownloadManager.getInstance(mContext).addRadioTask(downloadRadio, mAddRadioTaskListener);
                } else if (mDialogType.equals(DialogType.TYPE_REFRESH_OFFLINE)) {
                    DownloadManager.getInstance(mContext).updateRadioTask(downloadRadio, mAddRadioTaskListener);
                }
            }
        }

        @Override
        public void onFail() {
            LogUtil.Log(TAG, "--- offlineRequestListenerForPgc: onFail ---");
        }
    };

    /**
     * UGC downloads get a fixed name from resources and need no detail data; an empty or null
     * result is dropped silently.
     */
    private OfflineRequestManager.IOfflineRequestListener offlineRequestListenerForUgc = new OfflineRequestManager.IOfflineRequestListener() {
        @Override
        public void onSuccess(DownloadRadio downloadRadio) {
            LogUtil.Log(TAG, "--- offlineRequestListenerForUgc: onSuccess ---");

            if (downloadRadio != null && !downloadRadio.getDownloadMap().isEmpty()) {
                downloadRadio.setRadioName(mContext.getString(R.string.myradio));

                if (mDialogType.equals(DialogType.TYPE_START_OFFLINE)) {
                    DownloadManager.getInstance(mContext).addRadioTask(downloadRadio, mAddRadioTaskListener);
                } else if (mDialogType.equals(DialogType.TYPE_REFRESH_OFFLINE)) {
                    DownloadManager.getInstance(mContext).updateRadioTask(downloadRadio, mAddRadioTaskListener);
                }
            }
        }

        @Override
        public void onFail() {
            LogUtil.Log(TAG, "--- offlineRequestListenerForUgc: onFail ---");
        }
    };

    /**
     * Builds both dialogs, fills and wires the four buttons, checks the preset option and sets
     * texts by dialog type. A null context throws.
     */
    private OfflineSettingDialog(Context context, RadioType type, DialogType dialogType,
            long preSetting, String pageRefer) {
        if (context == null)
            throw new IllegalArgumentException("context cannot be null!");

        mContext = context;
        mRadioType = type;
        mDialogType = dialogType;
        mPreSettingTime = preSetting;
        mPageRefer = pageRefer;

        mOfflineSettingDialog = new Dialog(context, R.style.theme_setting_dialog);
        mOfflineSettingDialog.setContentView(R.layout.layout_offline_setting_dialog);
        mOfflineSettingDialog.setCancelable(true);
        mOfflineSettingDialog.setCanceledOnTouchOutside(true);
        mOfflineSettingDialog.setOnCancelListener(mOnCancelListener);

        // The backdrop cannot be cancelled by the user, so it only closes through dismiss,
        // dismissButNotCancelRequest or mOnCancelListener.
        mBackgroundDialog = new Dialog(context, R.style.theme_screen_lock);
        mBackgroundDialog.setCancelable(false);

        int idNum = selectIds.length;
        for (int i = 0; i < idNum; i++) {
            mButtons.add((RadioButton) mOfflineSettingDialog.findViewById(selectIds[i]));
            mButtons.get(i).setOnClickListener(mOfflineSettingClickListener);
            // Labels come from the string table of the radio type, so PGC and UGC show different
            // durations on the same buttons.
            mButtons.get(i).setText(getStringId(i));
        }

        // A preset not in the table gives -1, which updateButton ignores and getOfflineTime turns
        // into 0. For example, a UGC preset of 90 minutes leaves no button checked and
        // mCurSettingTime at 0.
        int pre_i = getIndex(mPreSettingTime);
        updateButton(pre_i);
        mCurSettingTime = getOfflineTime(pre_i);

        mConfirmButton = (Button) mOfflineSettingDialog.findViewById(R.id.btn_confirm);
        mConfirmButton.setOnClickListener(mConfirmBtnClickListener);

        View cancelButton = mOfflineSettingDialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(mCancelBtnClickListener);

        TextView topLevelTitleTv = (TextView) mOfflineSettingDialog.findViewById(R.id.title_level_top);
        TextView twoLevelTitleTv = (TextView) mOfflineSettingDialog.findViewById(R.id.title_level_two);
        // Start mode hides the second title line; refresh mode shows the update tips and uses the
        // update label on the confirm button.
        if (mDialogType.equals(DialogType.TYPE_START_OFFLINE)) {
            mConfirmButton.setText(R.string.confirm);
            topLevelTitleTv.setText(R.string.offline_create_title);
            twoLevelTitleTv.setVisibility(View.GONE);
        } else {
            mConfirmButton.setText(R.string.offline_update_confirm);
            topLevelTitleTv.setText(R.string.offline_update_title);
            twoLevelTitleTv.setText(R.string.offline_update_tips);
            twoLevelTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exact linear match of a millisecond value in the table for the current radio type; returns
     * -1 when there is no match.
     */
    private int getIndex(long settingTime) {
        long[] offlineTime = null;
        if (mRadioType.equals(RadioType.TYPE_PGC_RADIO)) {
            offlineTime = pgcOfflineTimes;
        } else {
            offlineTime = ugcOfflineTimes;
        }
        int times = offlineTime.length;
        for (int i = 0; i < times; i++) {
            if (offlineTime[i] == settingTime) {
                return i;
            }
        }

        return -1;
    }

    private int getStringId(int index) {
        int[] textIds = null;
        if (mRadioType.equals(RadioType.TYPE_PGC_RADIO)) {
            textIds = pgcStringIds;
        } else {
            textIds = ugcStringIds;
        }
        // Out-of-range indexes give resource id 0.
        return index >= 0 && index < textIds.length ? textIds[index] : 0;
    }

    private long getOfflineTime(int index) {
        long[] offlineTime = null;
        if (mRadioType.equals(RadioType.TYPE_PGC_RADIO)) {
            offlineTime = pgcOfflineTimes;
        } else {
            offlineTime = ugcOfflineTimes;
        }
        // Out-of-range indexes, including -1 from getIndex, give 0, which confirm treats as "no
        // selection".
        return index >= 0 && index < offlineTime.length ? offlineTime[index] : 0;
    }

    /**
     * Start-mode constructor; radioListEntry must be non-null, which createStartOfflineDialog
     * checks, since its id is read here.
     */
    private OfflineSettingDialog(Context context, RadioListEntry radioListEntry, long preSetting,
            RadioType type, DialogType dialogType, String pageRefer) {
        this(context, type, dialogType, preSetting, pageRefer);

        mRadioId = radioListEntry.getId();
        mRadioListEntry = radioListEntry;
    }

    /**
     * Refresh-mode constructor; with no list entry, requestOfflineRadio's refresh branch works
     * from the id alone.
     */
    private OfflineSettingDialog(Context context, String radioId, long preSetting,
            RadioType type, DialogType dialogType, String pageRefer) {
        this(context, type, dialogType, preSetting, pageRefer);

        mRadioId = radioId;
        mRadioListEntry = null;
    }

    /**
     * Returns null for a null context or entry. The preset is option index 1, which is 60 minutes
     * for PGC and 120 minutes for UGC.
     */
    public static OfflineSettingDialog createStartOfflineDialog(Context context, RadioListEntry radioListEntry,
            RadioType type, String pageRefer) {
        if (context == null || radioListEntry == null) {
            return null;
        }

        long preSettingTime = 0;
        if (type.equals(RadioType.TYPE_PGC_RADIO)) {
            preSettingTime = pgcOfflineTimes[1];
        } else {
            preSettingTime = ugcOfflineTimes[1];
        }

        return new OfflineSettingDialog(context, radioListEntry, preSettingTime, type,
                DialogType.TYPE_START_OFFLINE, pageRefer);
    }

    /**
     * Returns null for a null context or an empty id. preSetting is checked only if it equals one
     * of the table values for the given type.
     */
    public static OfflineSettingDialog createRefreshOfflineDialog(Context context, String radioId,
            long preSetting, RadioType type, String pageRefer) {
        if (context == null || TextUtils.isEmpty(radioId)) {
            return null;
        }

        return new OfflineSettingDialog(context, radioId, preSetting, type,
                DialogType.TYPE_REFRESH_OFFLINE, pageRefer);
    }

    /**
     * Moves the check mark to index and returns true only when the selection changed. Negative
     * indexes and the already checked index return false and leave the buttons alone.
     */
    private boolean updateButton(int index) {
        boolean ret = false;
        if (index >= 0 && index != mLastIndex) {
            if (mLastIndex != -1) {
                mButtons.get(mLastIndex).setChecked(false);
            }
            if (index != -1) {
                mButtons.get(index).setChecked(true);
            }
            mLastIndex = index;
            ret = true;
        }

        return ret;
    }

    /**
     * show Dialog
     */
    public void show() {
        LogUtil.Log(TAG, "show Dialog is called !!");

        // The backdrop is shown first so it sits beneath the picker, and the picker only appears
        // if the backdrop did. Exceptions while showing, such as a window token that is no longer
        // valid, are printed instead of thrown.
        try {
            mBackgroundDialog.show();
            if (mBackgroundDialog.isShowing()) {
                mOfflineSettingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss Dialog
     */
    public void dismiss() {
        LogUtil.Log(TAG, "dismiss Dialog is called !!");

        // The backdrop is closed only once the picker is no longer showing, so it never stays up
        // on its own.
        mOfflineSettingDialog.dismiss();
        if (!mOfflineSettingDialog.isShowing()) {
            mBackgroundDialog.dismiss();
        }

        // Unlike dismissButNotCancelRequest, this also aborts any detail or offline request still
        // pending.
        cancelRequest();
    }

    /**
     * dismiss Dialog, but not cancel request
     */
    public void dismissButNotCancelRequest() {
        LogUtil.Log(TAG, "dismiss Dialog, but not cancel request !!");

        // Used by the confirm path so the requests about to be started, or already running, are
        // left alone.
        mOfflineSettingDialog.dismiss();
        if (!mOfflineSettingDialog.isShowing()) {
            mBackgroundDialog.dismiss();
        }
    }

    /**
     * Sets whether this dialog is canceled when touched outside the window's
     * bounds. If setting to true, the dialog is set to be cancelable if not
     * already set.
     *
     * @param cancel {@code true} if the dialog is canceled when touched outside
     *            the window.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        mOfflineSettingDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Sets whether this dialog is cancelable with the BACK key.
     */
    public void setCancelable(boolean flag) {
        mOfflineSettingDialog.setCancelable(flag);
    }

    /**
     * Sets the callback that will be called if the dialog is canceled.
     *
     * @see #setCancelable(boolean)
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Not installed on the Dialog itself; mOnCancelListener calls it after cancelling the
        // backdrop.
        mCancelListener = listener;
    }

    /**
     * 请求电台详细信息
     */
    private void requestRadioDetailData() {
        LogUtil.Log(TAG, "------- requestRadioDetailData ");

        // Without a radio id no request is made and nothing is shown to the user.
        if (!TextUtils.isEmpty(mRadioId)) {
            mRequest = RequestManager.getInstance(mContext).getRadioDetail(mRadioId, new JsonResultCallback() {
                @Override
                public void onResult(Object result) {
                    LogUtil.Log(TAG, "requestRadioDetailData, success, onResult");

                    // A non-null detail result chains straight into the item request. A request
                    // error shows the generic offline-failure toast through onAddFail.
                    mRadioDetailData = (RadioDetail) result;
                    if (mRadioDetailData != null) {
                        requestOfflineRadio();
                    }
                }

                @Override
                public void onError(int error) {
                    LogUtil.Log(TAG, "requestRadioDetailData, fail, onError");

                    mAddRadioTaskListener.onAddFail();
                }
            });
        }
    }

    /**
     * 请求添加到离线广播队列
     */
    private void requestOfflineRadio() {
        LogUtil.Log(TAG, "------- requestOfflineRadio ");

        // Start mode passes the list entry; refresh mode passes only the radio id with a null
        // second argument. Both use the chosen duration and the type-specific listener.
        if (mDialogType.equals(DialogType.TYPE_START_OFFLINE)) {
            if (mRadioType.equals(RadioType.TYPE_PGC_RADIO)) {
                OfflineRequestManager.getInstance(mContext).requestPgcDownloadItems(mRadioListEntry, mCurSettingTime, offlineRequestListenerForPgc);
            } else if (mRadioType.equals(RadioType.TYPE_UGC_RADIO)) {
                OfflineRequestManager.getInstance(mContext).requestUgcDownloadItems(mRadioListEntry, mCurSettingTime, offlineRequestListenerForUgc);
            }
        } else if (mDialogType.equals(DialogType.TYPE_REFRESH_OFFLINE)) {
            if (mRadioType.equals(RadioType.TYPE_PGC_RADIO)) {
                OfflineRequestManager.getInstance(mContext).requestPgcDownloadItems(mRadioId, null, mCurSettingTime, offlineRequestListenerForPgc);
            } else if (mRadioType.equals(RadioType.TYPE_UGC_RADIO)) {
                OfflineRequestManager.getInstance(mContext).requestUgcDownloadItems(mRadioId, null, mCurSettingTime, offlineRequestListenerForUgc);
            }
        }
    }

    /**
     * Aborts both the detail request held in mRequest and the offline manager's current request.
     */
    private void cancelRequest() {
        RequestManager.cancelRequest(mRequest);
        OfflineRequestManager.getInstance(mContext).cancelRequest();
    }

    private void showToast(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports the radio type code, the radio id, the page it came from and the chosen duration in
     * hours as a float string. For example, 90 minutes gives 5,400,000 / 3,600,000 = 1.5, sent as
     * "1.5".
     */
    private void reportOfflineEvent() {
        String audioType;
        if (mRadioType.equals(RadioType.TYPE_PGC_RADIO)) {
            audioType = "10";
        } else {
            audioType = "11";
        }

        if (mDialogType.equals(DialogType.TYPE_START_OFFLINE)) {
            StatisticsManager.getInstance(mContext).reportDownloadRadioEvent(mContext,
                    "300032", mPageRefer , audioType, mRadioId,
                    String.valueOf(mCurSettingTime * 1.0f / (3600 * 1000)));
        } else if (mDialogType.equals(DialogType.TYPE_REFRESH_OFFLINE)) {
            StatisticsManager.getInstance(mContext).reportOfflineRadioUpdateEvent(mContext,
                    "300047", mPageRefer , audioType, mRadioId,
                    String.valueOf(mCurSettingTime * 1.0f / (3600 * 1000)));
        }
    }
}
