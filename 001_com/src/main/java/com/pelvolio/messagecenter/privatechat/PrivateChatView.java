/*
 * Callbacks through which PrivateChatPresenter hands asynchronous results to the chat screen. Data
 * arguments are null on failure, and timestamps come from the DAO's server time.
 */
package com.pelvolio.messagecenter.privatechat;

import com.pelvolio.dao.bean.PrivateMsgBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.fragment.BaseView;

public interface PrivateChatView extends BaseView {

	void onHistoryLoaded(PrivateMsgBean msgMsgData, String newTimeStamp);

	void onNewMessagesLoaded(PrivateMsgBean msgMsgData, String newTimeStamp);

	void onSendResult(PrivateChatStub idResultData, boolean isSuccess, int errCode);
	
	void onUserInfoLoaded(boolean isSucess, UserCenterUserInfoData data);
}
