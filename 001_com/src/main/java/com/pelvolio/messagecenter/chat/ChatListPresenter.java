/*
 * Keeps the message-center chat list for a MsgCenterCallback view and pushes every change to it
 * through onChatHistoryResult. Paged loads (loadChatList) walk backwards using oldestTime, and a
 * 5-second handler loop (pollRefresh) fetches chats newer than latestTime together with the unread
 * count. mergeChatList folds both kinds of result into chatList: it deduplicates by uid, moves
 * updated rows to the top and advances the two cursors. Polling starts only after the first
 * non-empty page and runs until stopPolling drops the handler. updateWorkingState pauses the
 * network work without stopping the loop, and the per-row operations and moveChatToTop edit
 * chatList in place.
 */
package com.pelvolio.messagecenter.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MessageDao;
import com.pelvolio.dao.bean.MsgCenterChatHistoryListBean;
import com.pelvolio.dao.bean.MsgCenterChatListData;
import com.pelvolio.dao.bean.MsgCenterUnreadMsgBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ListUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatListPresenter extends BasePresenter<MsgCenterCallback> {
    /**
     * A CopyOnWriteArrayList is used because its iterators walk a snapshot. This lets the delete
     * callback remove rows inside a for-each, and lets the view iterate the same list while
     * callbacks mutate it, without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MsgCenterChatHistoryListBean> chatList = new CopyOnWriteArrayList<>();

    /**
     * Drives the polling loop. After stopPolling it is null, and pollRefresh, handleMessage and
     * loadChatList all treat null as stopped; since it is only created in the constructor, polling
     * cannot restart for this instance.
     */
    private PresenterHandler handler;

    /**
     * Cursor for the next page: the createTime of the last row of the most recently merged page.
     */
    private long oldestTime;       //最旧的私信时间
    /**
     * Cursor for delta fetches: the createTime of the first row of the last merged batch, or the
     * parsed server time after an empty page.
     */
    private long latestTime;       //最新的私信时间
    private MessageDao messageDao;
    /**
     * When false, pollRefresh skips both requests but still reschedules itself, so polling resumes
     * on the next tick once it turns true again.
     */
    private boolean working = true;    //是否在运行中

    public  ChatListPresenter(Context context) {
        this.messageDao = new MessageDao(context);
        // The handler holds this presenter only weakly, so queued poll messages do not keep it
        // alive.
        handler = new PresenterHandler(this);

        reportChatPageShow();
    }

    /**
     * 清空当前 chat 数据
     */
    private void resetList() {
        // Zeroing both cursors makes the next page and delta requests start from 0 again.
        this.oldestTime = 0;
        this.latestTime = 0;
        chatList.clear();
        if (getView() != null) {
            // After clearing, reports success with a null list and code 10000, the same code every
            // successful result in this class carries.
            getView().onChatHistoryResult(true, null, 10000, null);
        }
    }

    /**
     * 聊天列表页面展示打点
     */
    private void reportChatPageShow() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPayment("200048");
        commonEvent.setSpeedValue("200048");
        StatisticsManager2.getInstance(getContext()).dispatchEvent(commonEvent);
    }

    //取消定时器，防止内存泄漏
    public void stopPolling() {
        // removeMessages(0) drops the pending tick. Nulling the handler also makes any tick
        // already being dispatched a no-op, because handleMessage checks presenter.handler.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * 刷新自己的聊天列表和消息条数
     */
    private void pollRefresh() {
        // Each tick runs both fetches, then schedules the next tick 5000 ms later whatever working
        // is. For example, a tick at t=0 gives requests at 0 s, 5 s, 10 s and so on until
        // stopPolling.
        if (handler != null) {
            if (working) {
                fetchDeltaChatList();
                fetchUnreadCount();
            }
            handler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    //设置运行状态，停止时取消所有请求
    public void updateWorkingState(int error, boolean working) {
        // Pausing cancels every in-flight messageDao request. Only error 23 also clears the list;
        // the view then receives two results in a row: a success with a null list from resetList,
        // then a failure with the no-data message.
        this.working = working;
        if (!working) {
            messageDao.cancelAllRequests();
            switch (error) {
                case 23:
                    resetList();
                    if (getView() != null) {
                        getView().onChatHistoryResult(false, null, error, "没有数据");
                    }
                    break;
            }
        }
    }

    //根据下标获取 chat
    public MsgCenterChatHistoryListBean getChatBean(int position) {
        // Returns null for an empty list. Otherwise position must be in range, or get throws
        // IndexOutOfBoundsException.
        return ListUtil.isEmpty(chatList) ? null : chatList.get(position);
    }

    /**
     * 获取总的消息条数
     */
    public void fetchUnreadCount() {
        messageDao.getUnreadCommentAndNotificationCount(new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                // Any result that is not a MsgCenterUnreadMsgBean is reported as a failure with
                // code -3.
                if (o instanceof MsgCenterUnreadMsgBean) {
                    if (getView() != null) {
                        getView().onUnreadMsgResult(true, ((MsgCenterUnreadMsgBean) o), 10000, null);
                    }
                } else {
                    if (getView() != null) {
                        getView().onUnreadMsgResult(false, null, -3, null);
                    }
                }
            }

            @Override
            public void onError(int error, String message) {
                if (getView() != null) {
                    getView().onUnreadMsgResult(false, null, error, message);
                }
            }
        });
    }

    /**
     * 加载第一页或者下一页
     * @param isFirstPage
     */
    public void loadChatList(final boolean isFirstPage) {
        // Only a first-page load signals onRefreshRequested, and it does so before the request is
        // sent.
        if (isFirstPage) {
            if (getView() != null) {
                getView().onRefreshRequested();
            }
        }
        //获取本页最旧的私信时间戳
        messageDao.getHistoryUserChatListData(isFirstPage ? 0 : oldestTime, 20, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof MsgCenterChatListData) {
                    if (getView() != null) {
                        // When the view is gone, the whole page is dropped, so chatList and both
                        // cursors stay unchanged.
                        if (((MsgCenterChatListData) o).letterDialogs.size() > 0) {
                            if (isFirstPage) {
                                // The old rows are cleared only once a non-empty first page
                                // arrives, so a refresh that returns nothing keeps the current
                                // list.
                                resetList();
                            }
                            if (getView() != null) {
                                //0 表示分页拿数据
                                mergeChatList(0, ((MsgCenterChatListData) o).letterDialogs);
                                getView().onChatHistoryResult(true, chatList, 10000, null);
                            }
                            // The first non-empty page starts the polling loop. hasMessages stops
                            // later pages from starting a second loop, which would double the
                            // request rate.
                            if (handler != null && !handler.hasMessages(0)) {
                                pollRefresh();
                            }
                        } else {
                            try {
                                //设置最新的时间戳
                                latestTime = Long.parseLong(messageDao.getServerTime());
                            } catch (Exception e) {
                            }
                            if (getView() != null) {
                                getView().onChatHistoryResult(true, null, 10000, "没有数据");
                            }
                        }
                    }
                    //拿数据失败了
                } else  {
                    if (getView() != null) {
                        getView().onChatHistoryResult(false, null, -3, BaseDao.dealWithUserCenterErrorCode(-3));
                    }
                }
            }

            @Override
            public void onError(int error, String message) {
                if (getView() != null) {
                    // The failure is reported with code -3 whatever error arrived; only the
                    // message is passed on.
                    getView().onChatHistoryResult(false, null, -3, message);
                }
            }
        });
    }

    //增量获取
    public synchronized void fetchDeltaChatList() {
        // synchronized covers only issuing the request. The callback runs later without holding
        // this lock.
        messageDao.getDeltaHistoryUserChatListData(latestTime, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof MsgCenterChatListData) {
                    if (ListUtil.isEmpty(((MsgCenterChatListData) o).letterDialogs)) {
                        if (getView() != null) {
                            getView().onChatHistoryResult(true, null, 10000, "没有数据");
                        }
                    } else {
                        // The list is sent to the view only when merging moved or inserted a row;
                        // otherwise the view receives a success with a null list.
                        if (mergeChatList(1, ((MsgCenterChatListData) o).letterDialogs)) {
                            if (getView() != null) {
                                getView().onChatHistoryResult(true, chatList, 10000, null);
                            }
                        } else {
                            if (getView() != null) {
                                getView().onChatHistoryResult(true, null, 10000, null);
                            }
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().onChatHistoryResult(false, null, -3, BaseDao.dealWithUserCenterErrorCode(-3));
                    }
                }
            }

            @Override
            public void onError(int error, String message) {
                if (getView() != null) {
                    getView().onChatHistoryResult(false, null, error, message);
                }
                LogConfig.error(ChatListPresenter.class, "增量获取聊天列表失败"+message);
            }
        });
    }

    /**
     * 可操作事件
     * 0. 删除聊天
     * 1. 屏蔽聊天
     * 2. 解除屏蔽聊天
     * @param operationType
     * @param position
     */
    public void performChatOperation(final int operationType, final int position) {
        // position must be valid for a non-empty list. chatBean is captured now, so each callback
        // acts on that bean even if rows shift before the reply; an unknown operationType does
        // nothing.
        if (!ListUtil.isEmpty(chatList)) {
            final MsgCenterChatHistoryListBean chatBean = chatList.get(position);
            switch (operationType) {
                case 0:
                    messageDao.deleteUserInChatList(chatBean.uid, new JsonResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            // Removes the entry whose uid matches the deleted conversation.
                            for (MsgCenterChatHistoryListBean bean : chatList) {
                                if (TextUtils.equals(bean.uid, chatBean.uid)) {
                                    // Removing inside the for-each works because the iterator
                                    // walks a snapshot. break stops after the first match, so a
                                    // second row with the same uid would stay.
                                    chatList.remove(bean);
                                    break;
                                }
                            }
                            if (getView() != null) {
                                getView().onOperationResult(operationType, true, o, 10000, null);
                            }
                        }

                        @Override
                        public void onError(int error, String message) {
                            if (getView() != null) {
                                getView().onOperationResult(operationType, false, null, error, message);
                            }
                        }
                    });
                    break;
                case 1:
                    messageDao.shieldUserInChatList(chatBean.uid, new JsonResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            if (getView() != null) {
                                // The bean is marked shielded only while a view is attached when
                                // the reply arrives.
                                chatBean.isShield = 1;
                                getView().onOperationResult(operationType, true, o, 10000, null);
                            }
                        }

                        @Override
                        public void onError(int error, String message) {
                            if (getView() != null) {
                                getView().onOperationResult(operationType, false, null, error, message);
                            }
                        }
                    });
                    break;
                case 2:
                    messageDao.unshieldUserInChatList(chatBean.uid, new JsonResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            // Unlike shielding, the flag is cleared even when no view is attached.
                            chatBean.isShield = 0;
                            if (getView() != null) {
                                getView().onOperationResult(operationType, true, o, 10000, null);
                            }
                        }

                        @Override
                        public void onError(int error, String message) {
                            if (getView() != null) {
                                getView().onOperationResult(operationType, false, null, error, message);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 判断是否为官方私信
     * @param position
     * @return
     */
    public boolean isOfficialChatUser(int position) {
        // Returns false for an empty list; otherwise position must be in range.
        return ListUtil.isEmpty(chatList) ? false : chatList.get(position).isOfficialUser();
    }

    /**
     * 判断是否为已屏蔽
     * @param position
     * @return
     */
    public boolean isChatShielded(int position) {
        if (ListUtil.isEmpty(chatList)) {
            return false;
        }
        MsgCenterChatHistoryListBean bean = chatList.get(position);
        return bean.isUserShielt();
    }

    /**
     * 把刚结束私聊的会话移到 chatList 顶部并置为已读
     *
     * @param justFinishedPrivateChatUid
     */
    public void moveChatToTop(String justFinishedPrivateChatUid) {
        // A null or empty uid is ignored and the view is not notified.
        if (TextUtils.isEmpty(justFinishedPrivateChatUid)) {
            return;
        }
        // 把chatList中对应uid的下标位置，放到第一位
        for (int j = 0; j < chatList.size(); j++) {
            // 获取某个具体实体的bean
            MsgCenterChatHistoryListBean originalElementBean = chatList.get(j);
            String originalElementUid = originalElementBean.uid;
            if (TextUtils.equals(justFinishedPrivateChatUid, originalElementUid)) {
                // Marks the conversation read, then removes it and re-adds it at index 0. For
                // example, [A,B,C] with C's uid becomes [C,A,B]. If no uid matches, the order
                // stays the same but the view is still notified.
                originalElementBean.notReadCount = 0; // 已读
                chatList.remove(j);
                chatList.add(0, originalElementBean);
                break;
            }
        }
        if (getView() != null) {
            getView().onChatHistoryResult(true, chatList, 10000, null);
        }
    }

    /**
     * 两种情况，一种是增量拿数据；一种是分页拿数据
     * 判断 deltaChatUserList 中在 chatList 中是否存在：
     * <p>
     * 1.如果存在，增量拿数据时看看时间戳有没有变化；有变化就把对应数据挪到顶部；
     * <p>
     * 2.如果没有，就判断 dataType ，来把数据放到相应的位置
     *
     * @param dataType          0代表分页拿数据; 1代表增量拿数据
     * @param deltaChatUserList 增量聊天数据
     * @return 是否有数据更新
     */
    private boolean mergeChatList(int dataType, ArrayList<MsgCenterChatHistoryListBean> deltaChatUserList) {
        boolean isNewDataInserted = false;

        if (ListUtil.isEmpty(deltaChatUserList)) {
            return isNewDataInserted;
        }

        // Each batch is taken as ordered newest first. The first row's createTime becomes
        // latestTime, and for pages the last row's createTime becomes the next oldestTime.
        if (dataType == 1) {
            this.latestTime = deltaChatUserList.get(0).createTime;
        } else if (dataType == 0) {
            this.latestTime = deltaChatUserList.get(0).createTime;
            this.oldestTime = deltaChatUserList.get(deltaChatUserList.size() - 1).createTime;
            // Fast path for an empty list: the whole page is added without deduplication, and the
            // result is always true.
            if (ListUtil.isEmpty(chatList)) {
                chatList.addAll(deltaChatUserList);
                deltaChatUserList.clear();		                        	//回收掉deltaChatUserList
                return true;
            }
        }
        int deltaListSize = deltaChatUserList.size();
        // 需要更新位置的list
        ArrayList<MsgCenterChatHistoryListBean> tempUpdateList = new ArrayList<>();
        ArrayList<MsgCenterChatHistoryListBean> tempInsertList = new ArrayList<>();
        // For each incoming row, chatList is scanned linearly for the same uid.
        for (int i = 0; i < deltaListSize; i++) {
            boolean needAddInList = true;

            MsgCenterChatHistoryListBean deltaElementBean = deltaChatUserList.get(i);
            String deltaElementUid = deltaElementBean.uid;
            //chat列表 中寻找新 chat 是否之前存在
            for(int j = 0; j < chatList.size(); j++){
                //获取某个具体实体的bean
                MsgCenterChatHistoryListBean originalElementBean = chatList.get(j);
                String originalElementUid = originalElementBean.uid;
                if(TextUtils.equals(deltaElementUid, originalElementUid)){

                    needAddInList = false;
                    //  已存在的数据，分页拿数据时不需要操作

                    //两者比较，实体数据是有变化，需要更新位置
                    //增量拿数据才需要变化位置，既拿到的是最新数据;
                    if (deltaElementBean.createTime > originalElementBean.createTime && dataType == 1) {
                        chatList.remove(originalElementBean);
                        tempUpdateList.add(deltaElementBean);
                    }
                    break;
                }
            }

            if(needAddInList){
                // 新的 uid：分页数据追加到末尾，增量数据放到头部
                tempInsertList.add(deltaElementBean);
            }
        }

        if (tempUpdateList.size() > 0) {
            isNewDataInserted = true;
            // Updated rows go to the top in the order they arrived.
            chatList.addAll(0, tempUpdateList);
        }

        if (tempInsertList.size() > 0) {
            isNewDataInserted = true;
            // New uids are appended for pages and prepended for deltas. Because inserts are added
            // after the updates, new uids end up above moved rows. For example, [A,B,C] with delta
            // [B' newer, D] becomes [B',A,C] and then [D,B',A,C].
            if (dataType == 0) {
                chatList.addAll(tempInsertList);
            } else if (dataType == 1) {
                chatList.addAll(0, tempInsertList);
            }
        }
        // Empties the caller's list. The return value is true only when some row was moved or
        // inserted.
        deltaChatUserList.clear();
        return isNewDataInserted;
    }

    /**
     * Static, holding the presenter through a WeakReference, so pending messages do not keep it
     * alive. The no-argument Handler constructor binds it to the Looper of the thread that creates
     * the presenter.
     */
    private static class PresenterHandler extends Handler {

        WeakReference<ChatListPresenter> presenterRef;

        public PresenterHandler(ChatListPresenter presenter) {
            this.presenterRef = new WeakReference<ChatListPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ChatListPresenter presenter = presenterRef.get();
                // The handler check makes a tick already dequeued after stopPolling do nothing.
                if (presenter != null && presenter.handler != null) {
                    presenter.pollRefresh();
                }
            }
        }
    }
}
