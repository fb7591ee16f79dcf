/*
 * Backs a user card in a live room: it loads another user's profile, follows or unfollows them,
 * and reads or changes their chat-room mute state. Profile loads, follow changes and mute changes
 * call onTaskStart first. Results arrive later through onTaskResult with a task type: 24 for the
 * profile, 25 follow, 26 unfollow, 28 mute, 29 unmute, and whatever type the caller passes to
 * queryMuted. The followed and muted fields cache the last known state and are written only from
 * these callbacks, so isFollowed and isMuted reflect the latest response that has arrived.
 */
package com.pelvolio.presenter;

import android.content.Context;

import com.beltevel.myradio.R;
import com.pelvolio.dao.GetFollowsDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.FollowStatusResultData;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.nim.module.NimChatRoomManager;
import com.pelvolio.nim.module.ResultCallback;
import com.pelvolio.util.ToastUtil2;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

/**
 *
 * 直播间用户个人中心帮助类
 */
public class UserCenterPresenter {


    Context context;

    private UserCenterDao userCenterDao;

    private GetFollowsDao getFollowsDao;

    /**
     * Last known mute state of the other user; written by queryMuted's callback and by a
     * successful mute or unmute.
     */
    private boolean muted;

    /**
     * Last known follow state. It is set from the profile response, a successful follow or a
     * successful unfollow, and reset to false when the profile load fails.
     */
    private boolean followed;

    public UserCenterPresenter(Context context)
    {
        this.context = context;
        // Both DAOs are created with the same tag string.
        userCenterDao = new UserCenterDao(context, "UserCenterHelperPresenter");
        getFollowsDao = new GetFollowsDao(context, "UserCenterHelperPresenter");
    }

    /**
     *
     * 通过此接口通知界面任务执行状态
     */
    public interface OnOperationListener {
        /**
         * 任务结果
         */
        public void onTaskResult(int taskType, boolean hasResult, Object data,
                              String taskMsg);

        /**
         * 任务开始
         */
        public void onTaskStart(String taskMsg);

    }

    /**
     *  获取用户的信息 例如 是否关注的状态
     */
    public void loadUserInfo(String userId,final OnOperationListener listener)
    {
        listener.onTaskStart(null);
        userCenterDao.getOtherUserInfo(userId,new JsonResultCallback() {


            @Override
            public void onResult(Object result) {

                // A result of the wrong type still reports hasResult true, but with null data and
                // a message, and it clears followed.
                if (result instanceof UserCenterUserInfoData) {
                    followed = ((UserCenterUserInfoData) result).isFollowed();
                    listener.onTaskResult(24, true, (UserCenterUserInfoData) result, null);
                } else {
                    followed = false;
                    listener.onTaskResult(24, true, null, "对象类型不匹配");
                }
            }

            @Override
            public void onError(int code, String str) {
                followed = false;
                listener.onTaskResult(24, false, null,str);
            }
        });
    }


    /**
     * 关注的状态
     */
    public boolean isFollowed() {
        return followed;
    }

    /**
     * 禁言的状态
     */
    public boolean isMuted() {
        return muted;
    }



    /**
     * 改变关注的状态
     * @param userId    用户本身
     * @param followId  被关注的对象id
     */
    public void changeFollow(final int oType,final String userId, final String followId, final OnOperationListener listener){
        // onTaskStart runs for any oType; for values other than 25 and 26 no onTaskResult follows.
        listener.onTaskStart("执行任务");


        // Only 25 and 26 start a request; the listener receives the same oType back.
        switch (oType) {
            case 25:
                getFollowsDao.follow(userId, followId, new JsonResultCallback() {


                    @Override
                    public void onResult(Object result) {

                        if (result instanceof FollowStatusResultData) {
                            boolean status = ((FollowStatusResultData) result).isSuccess();
                            // A failed follow leaves followed unchanged; the raw result is passed
                            // on whether or not it has the expected type.
                            if (status) {
                                followed = ((FollowStatusResultData) result).isFollowed();
                            }
                            listener.onTaskResult(oType, status, result, null);
                        } else {
                            listener.onTaskResult(oType, false, result, null);
                        }

                    }

                    @Override
                    public void onError(int code, String str) {
                        listener.onTaskResult(oType, false, null,str);
                    }
                });


                break;
            case 26:
                getFollowsDao.cancelFollow(userId, followId, new JsonResultCallback() {


                    @Override
                    public void onResult(Object result) {

                        if (result instanceof StatusResultData) {

                            boolean status = ((StatusResultData) result).isSuccess();

                            if(status)
                            {
                                // status is true inside this branch, so this always sets followed
                                // to false.
                                followed = !status;
                            }


                            listener.onTaskResult(oType, status, result, null);
                        } else {

                            listener.onTaskResult(oType, false, result, "对象类型不匹配");
                        }

                    }

                    @Override
                    public void onError(int code, String str) {

                        listener.onTaskResult(oType, false, null, str);
                    }
                });


                break;
            default:
                break;
        }
    }


    /**
     * 询问禁言的状态 当liveDada为空的时候不需要向服务器合并状态
     */
    public boolean queryMuted(final int oType, final LiveData mLiveData, final String otherUserId,final OnOperationListener listener){
        // Without live data no query is made and the listener is never called; the cached flag is
        // returned as it stands.
        if(mLiveData == null)
        {
            return muted;
        }
        else {
            // The answer arrives through this callback; the value returned at the end of the
            // method is the cached flag at the moment the method returns.
            NimChatRoomManager.getInstance().getChatRoomMember(otherUserId, new ResultCallback<ChatRoomMember>() {

                @Override
                public void onResult(boolean resultCode, ChatRoomMember result) {

                    // A null member reports failure and leaves muted unchanged; a non-null member
                    // updates muted even when resultCode is false.
                    if (result == null) {
                        listener.onTaskResult(oType, false, result, null);
                    } else {
                        muted = result.isMuted();

                        if (resultCode) {
                            listener.onTaskResult(oType, true, result, null);
                        } else {
                            listener.onTaskResult(oType, false, result, "对象类型不匹配");
                        }
                    }

                }
            });
            return muted;
        }

    }

    /**
     * 改变禁言的状态
     */
    public void changeMute(final int oType, final String liveId, final String otherUserId, final OnOperationListener listener)
    {
        listener.onTaskStart("执行任务");
        switch (oType) {
            case 28:

                NimChatRoomManager.MuteData muteData = new NimChatRoomManager.MuteData();
                // muted is true for type 28 and false for type 29; account carries the other
                // user's id.
                muteData.muted = true;
                muteData.account = otherUserId;
                NimChatRoomManager.getInstance().markMemberMuted(muteData, new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        // param is cast to ChatRoomMember and passed to the listener as the result
                        // data.
                        onMuteSuccess((ChatRoomMember) param);
                    }

                    public void onMuteSuccess(ChatRoomMember param) {
                        showBanResult(true);
                        muted = true;
                        listener.onTaskResult(oType,true,param,"对象类型不匹配");
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failure and exception both show the failure toast but still report
                        // hasResult true with null data; muted is left unchanged.
                        showBanResult(false);
                        listener.onTaskResult(oType,true,null,"对象类型不匹配");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        showBanResult(false);
                        listener.onTaskResult(oType,true,null,"对象类型不匹配");
                    }
                });

                break;
            case 29:
                //解除禁言
                NimChatRoomManager.MuteData muteData2 = new NimChatRoomManager.MuteData();
                muteData2.muted = false;
                muteData2.account = otherUserId;
                NimChatRoomManager.getInstance().markMemberMuted(muteData2, new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        onUnmuteSuccess((ChatRoomMember) param);
                    }

                    public void onUnmuteSuccess(ChatRoomMember param) {
                        showUnbanResult(true);
                        // muted is cleared only here; failed unmute attempts keep the previous
                        // flag.
                        muted = false;

                        listener.onTaskResult(oType,true, param,"对象类型不匹配");
                    }

                    @Override
                    public void onFailed(int code) {
                        // As with muting, failure still reports hasResult true, with null data.
                        showUnbanResult(false);
                        listener.onTaskResult(oType,true, null,"对象类型不匹配");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        showUnbanResult(false);
                        listener.onTaskResult(oType,true, null,"对象类型不匹配");
                    }
                });



                break;
            default:
                break;
        }
    }




    /**
     * Shows a short toast with the ban success or failure string from the presenter's context.
     */
    private void showBanResult(boolean isBan) {
        if (isBan) {
            ToastUtil2.showShortToast(context, context.getString(R.string.ban_success_str));
        } else {
            ToastUtil2.showShortToast(context, context.getString(R.string.ban_failed_str));
        }
    }

    /**
     * Same as showBanResult, but with the unban strings.
     */
    private void showUnbanResult(boolean isUnBan) {
        if (isUnBan) {
            ToastUtil2.showShortToast(context, context.getString(R.string.unban_success_str));
        } else {
            ToastUtil2.showShortToast(context, context.getString(R.string.unban_failed_str));
        }
    }
}
