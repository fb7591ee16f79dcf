/*
 * Declares callbacks for CommentItemShow lists, shown fresh or appended, plus results of a status
 * update, a pay check and a payment, and two errors with codes.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.pay.modle.CommentItemShow;

import java.util.ArrayList;

public interface PayStatusView extends BaseView {
    void showPayStatuses(ArrayList<CommentItemShow> itemShows);

    void onStatusUpdated(boolean isUpdate, String errMsg);

    void onStatusFailed(int errorCode, String errMsg);

    void appendPayStatuses(ArrayList<CommentItemShow> itemShows);

    void onPayChecked(boolean isBuy, String msg);

    void onStatusError(int errorCode, String msg);

    void onPayResult(boolean isOK, String msg);
}
