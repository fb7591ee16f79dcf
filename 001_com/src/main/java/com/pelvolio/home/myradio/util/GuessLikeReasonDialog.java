/*
 * Fetches the reasons that can be given about an album, shows them in a picker dialog and, when
 * the user confirms, sends the selected reasons as a statistics event. show() stores the activity,
 * album and listener in fields and requests the reasons through MyRadioListDao. The asynchronous
 * result goes to submitReasons(), which opens the dialog from com.pelvolio.util. That dialog's
 * confirm callback reads the stored fields to build and submit the event, then calls the listener.
 * Connectivity is checked before the request, before the dialog opens and again on confirm, and a
 * failed check only shows a toast.
 */
package com.pelvolio.home.myradio.util;

import android.app.Activity;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.GuessLikeReasonData;
import com.pelvolio.dao.model.GuessLikeReasonListData;
import com.pelvolio.statistics.CallbackEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;

public class GuessLikeReasonDialog {

    /**
     * These three fields are set by show() and read later inside the asynchronous callbacks, so
     * calling show() again before the first confirm replaces them for both flows.
     */
    private Activity activity;
    private OnReasonSentListener listener;
    private GuessAlbumItem albumItem;

    public void show(Activity activity, GuessAlbumItem albumItem, OnReasonSentListener onClick){
        this.activity = activity;
        listener = onClick;
        this.albumItem = albumItem;

        if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)){

            ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);

        }else {

            // The request passes an empty string and the album id as text (id 42 becomes "42");
            // getId() is called here, so albumItem must not be null.
            MyRadioListDao myRadioListDao=new MyRadioListDao(KaolaApplication.appContext,"GuessLikeReasonDialog");
            myRadioListDao.getGuessLikeReason(new JsonResultCallback(){
                @Override
                public void onResult(Object object){
                    // A result that is not a GuessLikeReasonListData, including null, still opens
                    // the dialog, just with null as its data.
                    if (object != null && object instanceof GuessLikeReasonListData) {
                        submitReasons((GuessLikeReasonListData) object);
                    } else {
                        submitReasons(null);
                    }
                }

                @Override
                public void onError(int resultCode, String msg) {
                    // An error with an empty message is silent, and no dialog is opened on any
                    // error.
                    if (StringUtils.isNotEmpty(msg)) {
                        ToastUtil2.showShortToast(KaolaApplication.appContext,msg);
                    }
                }
            },"",albumItem.getId() + "");

        }
    }

    private void submitReasons(final GuessLikeReasonListData likeReasonListData){

        if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)){

            ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);

        }else {
            // Fully qualified because this class has the same simple name as the dialog class it
            // opens.
            com.pelvolio.util.GuessLikeReasonDialog dialog = new com.pelvolio.util.GuessLikeReasonDialog(activity);
            dialog.show(likeReasonListData, new com.pelvolio.util.GuessLikeReasonDialog.OnDialogOperationListener() {
                @Override
                public void onConfirm() {

                    if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)){

                        ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);

                    }else {

                        CallbackEvent guessULikeEvent= new CallbackEvent(7);
                        //我前台自定义埋点页面ID 为 200008
                        guessULikeEvent.setPage("200008");

                        //原因代码-原因描述
                        String paramStr="";
                        // Builds an "id-content" pair for each selected reason, separated by "|";
                        // selected reasons 3 "too long" and 5 "boring" give "3-too long|5-boring".
                        // The separator is added only once paramStr is non-empty, so the string
                        // never starts with "|".
                        if (likeReasonListData!=null&&likeReasonListData.getDataList()!=null&&likeReasonListData.getDataList().size()>0){

                            ArrayList<GuessLikeReasonData> dataList = likeReasonListData.getDataList();

                            int len=dataList.size();

                            for (int i=0;i<len;i++){

                                GuessLikeReasonData data = dataList.get(i);

                                if (data.isSelect()){

                                    if (!StringUtils.isEmpty(paramStr)){

                                        paramStr=paramStr+"|";

                                        paramStr=paramStr+data.getId() + "-" + data.getContent();

                                    }
                                    else{

                                        paramStr=paramStr+data.getId() + "-" + data.getContent();

                                    }
                                }
                            }
                        }

                        // With no selection, or with null or empty data, the event carries the
                        // album's callback unchanged; otherwise "_" and the reason string are
                        // appended, e.g. "abc" becomes "abc_3-too long".
                        if (StringUtils.isEmpty(paramStr)){

                            guessULikeEvent.setCallback(albumItem.getCallback());

                        }else{

                            guessULikeEvent.setCallback(albumItem.getCallback()+"_"+paramStr);

                        }

                        StatisticsManager2.getInstance(KaolaApplication.appContext).submitBatchEvent(guessULikeEvent);

                        ToastUtil2.showToastRes(KaolaApplication.appContext, R.string.guess_like_reason_is_send_str, Toast.LENGTH_SHORT);

                        // The listener is told only after the event is queued and the toast is
                        // shown; onCancel is empty, so cancelling never reaches it.
                        if (listener != null) {
                            listener.onSent();
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public interface OnReasonSentListener {
        public void onSent();
    }
}
