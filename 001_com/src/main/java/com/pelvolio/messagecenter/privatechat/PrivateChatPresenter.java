/*
 * Links the chat screen to MessageDao and to a UserCenterPresenter created for each user-info
 * load. Each load or send starts an asynchronous DAO call whose callback turns success, an
 * unexpected payload or an error into one view callback. In the last two cases the view gets null
 * data, and load results always carry the DAO's server time. The deliver methods look up the view
 * again for every result and drop the result when none is attached.
 */
package com.pelvolio.messagecenter.privatechat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MessageDao;
import com.pelvolio.dao.bean.MessageBean;
import com.pelvolio.dao.bean.MsgCenterChatHistoryListBean;
import com.pelvolio.dao.bean.PrivateMsgBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatPresenter extends BasePresenter<PrivateChatView> {

	private PrivateChatView view;
	private MessageDao messageDao;
	private List<MessageBean> messages = new ArrayList<MessageBean>();

	public PrivateChatPresenter(Context context) {
		messageDao = new MessageDao(context);
	}

	/**
	 * The view is fetched again on every delivery, so a result arriving after detach finds null
	 * and is dropped.
	 */
	private void attachView() {
		this.view = getView();
	}
	
	/**
	 * On success the caller's bean gets isShield 0. Errors are ignored and leave the bean as it
	 * was.
	 */
	public void unshieldUser(final MsgCenterChatHistoryListBean chatBean) {
		messageDao.unshieldUserInChatList(chatBean.uid, new JsonResultCallback()
		{
			@Override
			public void onResult(Object data)
			{
				chatBean.isShield = 0;
			}

			@Override
			public void onError(int code, String msg)
			{

			}
		});
	}
	
	/**
	 * An empty uid does nothing. Results are forwarded only when the payload is
	 * UserCenterUserInfoData, the operation type is 24 and the call succeeded. A wrong payload is
	 * only logged, with the message for error code -3.
	 */
	public void loadUserInfo(String uid){
		if(!TextUtils.isEmpty(uid)){
			UserCenterPresenter userCenterPresenter = new UserCenterPresenter(getActivity());
			userCenterPresenter.loadUserInfo(uid, new UserCenterPresenter.OnOperationListener() {
				@Override
				public void onTaskStart(String taskKey) {
				}

				@Override
				public void onTaskResult(int operationType, boolean success, Object data, String msg) {
					if (!(data instanceof UserCenterUserInfoData)) {
						LogConfig.warn(PrivateChatFragment.class, BaseDao.dealWithUserCenterErrorCode(-3));
						return;
					}
					if (operationType == 24 && success) {
						if(getView() != null)
						getView().onUserInfoLoaded(success, (UserCenterUserInfoData) data);
					}
				}
			});
		}
	}
	
	/**
	 * key is the createTime cursor, empty for the newest page. Both failure paths deliver null, so
	 * the fragment can still seed its cursors from the server time.
	 */
	public void loadHistory(String fromId, final String key, int pageSize) {
		messageDao.getHistoryPrivateMsgData(fromId, key, pageSize, new JsonResultCallback() {
			@Override
			public void onResult(Object data) {
				if (data instanceof PrivateMsgBean) {
					deliverHistory((PrivateMsgBean) data, messageDao.getServerTime());
				} else {
					deliverHistory(null, messageDao.getServerTime());
				}
			}

			@Override
			public void onError(int code, String msg) {
				deliverHistory(null, messageDao.getServerTime());

			}
		});
	}
	
	public void reportConsume(String uid){
		messageDao.reportPrivateMsgConsume(uid, new JsonResultCallback() {
			@Override
			public void onResult(Object data) {
				LogConfig.info(PrivateChatPresenter.class, "上报消费成功");
			}

			@Override
			public void onError(int code, String msg) {
				LogConfig.warn(PrivateChatPresenter.class, "上报消费出现异常");
			}
		});
	}

	/**
	 * Serves both polling and the fetch after a send. A failed fetch still delivers, which keeps
	 * the fragment's poll loop alive.
	 */
	public void loadNewMessages(String fromId, String key) {
		messageDao.getNewPrivateMsgData(fromId, key, new JsonResultCallback() {
			@Override
			public void onResult(Object data) {
				if (data instanceof PrivateMsgBean) {
					deliverNewMessages((PrivateMsgBean) data, messageDao.getServerTime());
				} else {
					deliverNewMessages(null, messageDao.getServerTime());
				}

			}

			@Override
			public void onError(int code, String msg) {
				deliverNewMessages(null, messageDao.getServerTime());
			}
		});
	}

	/**
	 * A success body that is not a PrivateChatStub is reported as a failure with code 0. For code
	 * 50604 the server message is shown as a toast here, and the fragment adds none of its own.
	 */
	public void sendMessage(String toUid, String content) {
		messageDao.sendPrivateMsg(toUid, content, new JsonResultCallback() {
			@Override
			public void onResult(Object data) {
				if (data instanceof PrivateChatStub) {
					deliverSendResult((PrivateChatStub) data, true, 0);
				} else {
					deliverSendResult(null, false, 0);

				}
			}

			@Override
			public void onError(int code, String msg) {
				if (code == 50604) {
					ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_LONG);
				}
				deliverSendResult(null, false, code);
			}
		});
	}

	private void deliverHistory(PrivateMsgBean privateMsgData, String newTimeStamp) {
		attachView();
		if (view != null) {
			view.onHistoryLoaded(privateMsgData, newTimeStamp);
		}
	}

	private void deliverNewMessages(PrivateMsgBean privateMsgData, String newTimeStamp) {
		attachView();
		if (view != null) {
			view.onNewMessagesLoaded(privateMsgData, newTimeStamp);
		}

	}

	private void deliverSendResult(PrivateChatStub idResultData, boolean success, int errCode) {
		attachView();
		if (view != null) {
			view.onSendResult(idResultData, success, errCode);
		}

	}

}
