package com.pelvolio.messagecenter.chat;

import com.pelvolio.dao.bean.MsgCenterChatHistoryListBean;
import com.pelvolio.dao.bean.MsgCenterUnreadMsgBean;

import java.util.List;

/**
 * 消息中心私信列表的界面回调（ChatListPresenter 的视图）
 */
public interface MsgCenterCallback {

    /**
     * 私信会话列表结果
     *
     * @param success 是否成功
     * @param list    会话列表（无变化或失败时为 null）
     * @param code    10000 为成功，否则为错误码
     * @param message 提示信息
     */
    void onChatHistoryResult(boolean success, List<MsgCenterChatHistoryListBean> list, int code, String message);

    void onUnreadMsgResult(boolean success, MsgCenterUnreadMsgBean bean, int code, String message);

    /**
     * 删除、屏蔽、取消屏蔽等操作结果
     */
    void onOperationResult(int operationType, boolean success, Object result, int code, String message);

    /**
     * 加载首页前调用，界面进入刷新状态
     */
    void onRefreshRequested();
}
