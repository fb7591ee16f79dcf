/*
 * Runs an Alipay payment and routes its outcome to the presenter that started it. pay stores the
 * presenter, then calls PayTask.pay on a new thread so the payment runs off the main thread. The
 * raw result string is posted as message 1 to a WeakHandler on the main looper, so onMessage runs
 * on the UI thread. Each pay call replaces the stored presenter, so a result reaches whichever
 * presenter was passed last.
 */
package com.pelvolio.pay.handler;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.PayResult;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.prepaid.PayTourPresenter;
import com.pelvolio.home.prepaid.PrepaidPresenter;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.WeakHandler;

public class PayResultHandler implements WeakHandler.MessageListener {

    private BasePresenter presenter;
    private WeakHandler handler = new WeakHandler<>(this, Looper.getMainLooper());
    public PayResultHandler() {
    }


    public void pay(final Activity activity, final String payInfo, BasePresenter prepaidTypePresenter) {
        this.presenter = prepaidTypePresenter;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, false);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Only status "9000" takes the success branch: a PrepaidPresenter gets
                // onPaySuccess, a PayTourPresenter is refreshed, and any other presenter gets
                // nothing. On any other status the two presenter types get their failure calls,
                // and other presenters get a failure toast.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    if(presenter instanceof PrepaidPresenter) {
                        ((PrepaidPresenter) presenter).onPaySuccess();
                    } else if(presenter instanceof PayTourPresenter) {
                        ((PayTourPresenter)presenter).refresh();
                    }
                } else {
                    if(presenter instanceof PayTourPresenter) {
                        ((PayTourPresenter)presenter).handlePayFailure();
                    } else if(presenter instanceof PrepaidPresenter) {
                        ((PrepaidPresenter)presenter).onPayFailed();
                    } else {
                        ToastUtil.showShortToast(KaolaApplication.appContext,"支付失败");
                    }
                }
                break;
        }
    }
}
