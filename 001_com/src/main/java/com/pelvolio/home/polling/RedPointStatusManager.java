/*
 * Fetches the fans and message red-point states for a user and passes each result to its listener.
 * setUser stores the context and calls refreshStatus. refreshStatus clears any pending tick,
 * records the uid and fires both server queries through a GetFollowsDao. Only the fans result
 * handlers queue the next tick, which repeats refreshStatus for the stored uid. The chain also
 * stops when a fans query errors, or returns an unrecognized type or an XThrowable without a
 * message.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelvolio.dao.GetFollowsDao;
import com.pelvolio.dao.model.FansRedShowData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.myradio.XThrowable;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AppLogger;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Polls the fans red point every 30 s while the uid set is the signed-in user's. The message red point is
 * fetched with each poll but never queues the next one. Listeners are optional; with a null
 * listener the update is dropped.
 */
public class RedPointStatusManager {
    /**
     * 获取消息的间隔 30s
     */
    private static final long REFRESH_STATUS_INTERVAL = 30000;

    /**
     * Bound to the main Looper, so ticks and the refreshes they trigger run on the main thread
     * whichever thread built the manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // 获取消息
                case 1:
                    // A uid no longer signed in (none after a log-out) ends the polling chain; the tick is dropped.
                    if (!TextUtils.isEmpty(mUid) && mUid.equals(UserManager.getInstance().getUserInfo().getUid())) {
                        refreshStatus(mUid);
                    }
                    break;
            }
        }
    };

    private MsgStatusListener mMsgListener;
    private FansStatusListener mFansListener;

    /**
     * Uid of the latest refresh; each tick compares it with the signed-in user before polling
     * again.
     */
    private String mUid;
    private Context mContext;

    /**
     * 设置消息状态变化的监听对象
     *
     * @param mStatusMsgListener
     */
    public void setMsgListener(MsgStatusListener mStatusMsgListener) {
        this.mMsgListener = mStatusMsgListener;
    }

    /**
     * 设置粉丝状态变化的监听对象
     *
     * @param statusListener
     */
    public void setFansListener(FansStatusListener statusListener) {
        this.mFansListener = statusListener;
    }

    /**
     * 设置当前登录用户，以便于获取消息和粉丝状态
     *
     * @param uid
     */
    public void setUser(Context context, String uid) {
        // A null context is ignored entirely: the uid is not stored and no query runs.
        if (context != null) {
            this.mContext = context;
            refreshStatus(uid);
        }
    }

    /**
     * 以传入的用户id获取消息和 粉丝状态
     *
     * @param uid
     */
    private void refreshStatus(String uid) {
        // Dropping the pending tick means a manual refresh restarts the 30 s wait instead of
        // queueing a second poll beside it.
        mHandler.removeMessages(1);
        this.mUid = uid;
        fetchRedPointStatus(mContext);
    }

    /**
     * 获取 消息和 粉丝状态
     *
     * @param context
     */
    private void fetchRedPointStatus(Context context) {
        GetFollowsDao mGetFollowsDao = new GetFollowsDao(context, "RedPointStatusManager");
        Maybe<Object> fansMaybe = mGetFollowsDao.hasNewFansNew();
        MaybeObserver<Object> fansObserver = new MaybeObserver<Object>() {

            private Disposable disposable;

            // An error reaches neither listener and queues no further tick.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                this.disposable = disposable;
            }

            @Override
            public void onSuccess(Object fansRedInfo) {
                // A result is ignored only after its subscription has been disposed; a result that
                // arrives before onSubscribe has run is still handled.
                if (disposable == null || !disposable.isDisposed()) {
                    if (fansRedInfo instanceof FansRedShowData) {
                        handleFansResult(fansRedInfo);
                    } else if (fansRedInfo instanceof XThrowable) {
                        XThrowable tb = (XThrowable) fansRedInfo;
                        if (tb != null && tb.getMessage() != null) {
                            // The XThrowable's message is read as an integer error code, which is
                            // then logged.
                            handleFansError(Integer.valueOf(tb.getMessage()));
                        }
                    } else {
                        // Any other result type reports no red point and queues no further tick.
                        if (mFansListener != null) {
                            mFansListener.onStatusChanged(false);
                        }
                        AppLogger.info(RedPointStatusManager.class, "获取服务器 粉丝红点状态失败 ");
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Queries run on the io scheduler and results are observed on the main thread, so both
        // listeners are called there.
        fansMaybe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fansObserver);


        Maybe<Object> msgMaybe = mGetFollowsDao.hasNewMsgNew();
        MaybeObserver<Object> msgObserver = new MaybeObserver<Object>() {

            private Disposable disposable;

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                this.disposable = disposable;
            }

            @Override
            public void onSuccess(Object msgInfo) {
                // Only a StatusResultData whose isSuccess is true shows the message red point; an
                // XThrowable or any other value clears it.
                if (msgInfo instanceof StatusResultData) {
                    notifyMsgStatus(((StatusResultData) msgInfo).isSuccess());
                } else if (msgInfo instanceof XThrowable) {
                    notifyMsgStatus(false);
                } else {
                    notifyMsgStatus(false);
                }
            }

            @Override
            public void onComplete() {

            }
        };
        msgMaybe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msgObserver);
    }

    /**
     * 粉丝点赞状态获取 时错误的处理
     *
     * @param error
     */
    private void handleFansError(int error) {
        AppLogger.info(RedPointStatusManager.class, "获取服务器 点赞 失败，错误是 %d", error);
        // An error code still schedules the next poll 30 s later, so this failure does not end the
        // cycle.
        Message msg = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(msg, REFRESH_STATUS_INTERVAL);

        if (mFansListener != null) {
            mFansListener.onStatusChanged(false);
        }
    }

    /**
     * 粉丝 点赞状态获取成功 的处理
     *
     * @param obj
     */
    private void handleFansResult(Object obj) {
        // The next poll is queued before the listener runs, so a listener that throws does not
        // stop polling.
        Message msg = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(msg, REFRESH_STATUS_INTERVAL);

        FansRedShowData showRed = (FansRedShowData) obj;

        if (showRed != null) {
            boolean hasRed = showRed.isShown();
            AppLogger.info(RedPointStatusManager.class, "获取服务器 粉丝红点状态成功 %s", hasRed);
            if (mFansListener != null) {
                mFansListener.onStatusChanged(hasRed);
            }
        }
    }

    /**
     * 通知消息 点赞是否有 红点
     *
     * @param hasRedPoint
     */
    private void notifyMsgStatus(boolean hasRedPoint) {
        // With no message listener set, the result is dropped and nothing is kept for a later
        // listener.
        if (mMsgListener != null) {
            mMsgListener.onStatusChanged(hasRedPoint);
        }
    }

    /**
     * Called on the main thread with whether the message red point should show.
     */
    public interface MsgStatusListener {
        void onStatusChanged(boolean hasRedPoint);
    }

    /**
     * Called on the main thread with whether the fans red point should show; it receives false on
     * any failed fetch that reaches a handler.
     */
    public interface FansStatusListener {
        void onStatusChanged(boolean hasRedPoint);
    }
}
