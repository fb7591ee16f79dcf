/*
 * Reports task completions through IntegralReportDao and, for task codes 10001, 10002 and 10003,
 * remembers that a report succeeded so the task is not sent again until the flags are cleared.
 * Each task's flag is a boolean in the private "integralReport" preferences file. The flag is read
 * before reporting and set only from the success callback. Those three tasks are skipped entirely
 * when there is no user info or the uid is empty. Any other task code is reported on every call,
 * whether or not a user is logged in.
 */
package com.pelvolio.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.dao.IntegralReportDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.user.UserManager;

public class IntegralReporter {

    /**
     * Used both to open the preferences file and to build the DAO, so it must stay usable for as
     * long as reports can be sent.
     */
    private Context context;

    public IntegralReporter(Context context){
        this.context = context;
    }

    private void setListenLiveReported(boolean bFirst){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "integralReport", Context.MODE_PRIVATE);
        sharedpreferenceUtil.putBoolean("integralListenLive", bFirst);
    }

    private boolean isListenLiveReported(){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "integralReport", Context.MODE_PRIVATE);
        return sharedpreferenceUtil.getBoolean("integralListenLive", false);
    }

    private void setLiveChatReported(boolean bFirst){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "integralReport", Context.MODE_PRIVATE);
        sharedpreferenceUtil.putBoolean("integralLiveChat", bFirst);
    }

    private boolean isLiveChatReported(){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "integralReport", Context.MODE_PRIVATE);
        return sharedpreferenceUtil.getBoolean("integralLiveChat", false);
    }

    private void setOfflineReported(boolean bFirst){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "integralReport", Context.MODE_PRIVATE);
        sharedpreferenceUtil.putBoolean("integralOffline", bFirst);
    }

    private boolean isOfflineReported(){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "integralReport", Context.MODE_PRIVATE);
        return sharedpreferenceUtil.getBoolean("integralOffline", false);
    }

    /**
     * Removes every key in the integralReport file, so all three tracked tasks are reported again
     * on their next call.
     */
    public void clearReportState(){
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, "integralReport", Context.MODE_PRIVATE);
        sharedpreferenceUtil.clear();
    }

    public void reportTask(final int taskCode, String mediaId, boolean isLiveType, String tag) {
        boolean isReported = false;
        UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
        boolean canIgnoreReport = false;
        // A null user record or an empty uid counts as logged out. Only the three tracked task
        // codes act on this.
        if (userCenterUserInfoData == null || TextUtils.isEmpty(userCenterUserInfoData.getUid())) {
            canIgnoreReport = true;
        }
        switch (taskCode) {
            case 10001:
                if (!canIgnoreReport) {
                    isReported = isListenLiveReported();
                } else {
                    return;
                }
                break;
            case 10002:
                if (!canIgnoreReport) {
                    isReported = isLiveChatReported();
                } else {
                    return;
                }
                break;
            case 10003:
                if (!canIgnoreReport) {
                    isReported = isOfflineReported();
                } else {
                    return;
                }
                break;
            // Untracked codes leave isReported false, so they are sent every time.
            default:
                break;
        }

        if (!isReported) {
            IntegralReportDao reportDao = new IntegralReportDao(context, tag);
            reportDao.reportTask(String.valueOf(taskCode), mediaId, isLiveType, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    // taskCode is final so the callback can pick which flag to set. For example, a
                    // successful 10002 report sets integralLiveChat, and the next
                    // reportTask(10002, ...) finds it true and sends nothing.
                    switch (taskCode) {
                        case 10001:
                            setListenLiveReported(true);
                            break;
                        case 10002:
                            setLiveChatReported(true);
                            break;
                        case 10003:
                            setOfflineReported(true);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }
}
