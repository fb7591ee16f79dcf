/*
 * Loads the guess-you-like reason list through a DAO and reports analytics events for that card. A
 * view that implements the nested content interface is passed to the one-argument constructor,
 * which also creates the DAO. Results and errors of loadReasons come back through that interface.
 * The report methods build CommonEvent or CallbackEvent objects with fixed page and event codes
 * and hand them to the StatisticsManager2 singleton.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.model.GuessLikeReasonData;
import com.pelvolio.dao.model.GuessLikeReasonListData;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.statistics.CallbackEvent;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.StringUtils;

import java.util.ArrayList;

public class GuessWhatYouLikePresenter {


    /**
     * Receiver of load results; it is null when the no-argument constructor is used, and then the
     * null checks below drop every callback.
     */
    IGuessWhatYouLikeContent content;
    //请求接口Dao
    private MyRadioListDao myRadioListDao;

    public GuessWhatYouLikePresenter() {
    }

    /**
     * Only this constructor creates the DAO, so loadReasons needs an instance built here; the
     * no-argument form leaves both fields null.
     */
    public GuessWhatYouLikePresenter(IGuessWhatYouLikeContent content) {
        this.content = content;
        myRadioListDao = new MyRadioListDao(KaolaApplication.appContext, "GuessWhatYouLikePresent");
    }

    public interface IGuessWhatYouLikeContent {

        /**
         * 加载猜你喜欢后的回调
         *
         * @param reasonListData
         */
        void onReasonsLoaded(GuessLikeReasonListData reasonListData);

        /**
         * 加载猜你喜欢数据失败
         *
         * @param errCode
         * @param msg
         */
        void onError(int errCode, String msg);

    }

    /**
     * 加载猜你喜欢数据
     */
    public void loadReasons(String rid) {
        // The request is asynchronous and its outcome arrives through the anonymous callback; an
        // empty string and the given rid are the last arguments.
        myRadioListDao.getGuessLikeReason(new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                // Any result that is not a GuessLikeReasonListData, including null, is reported as
                // a null list, so the view gets onReasonsLoaded in both cases and must handle
                // null.
                if (o != null && o instanceof GuessLikeReasonListData) {
                    if (content != null) {
                        content.onReasonsLoaded((GuessLikeReasonListData) o);
                    }
                } else {
                    if (content != null) {
                        content.onReasonsLoaded(null);
                    }
                }
            }


            @Override
            public void onError(int errCode, String msg) {
                if (content != null) {
                    content.onError(errCode, msg);
                }
            }
        }, "", rid);
    }

    /**
     * Joins the selected reasons into id-content pairs separated by bars and appends them to the
     * item's callback; for example, selected reasons 3 "slow" and 5 "loud" with callback "cb" give
     * "cb_3-slow|5-loud". operateData must not be null.
     */
    public void reportSelectedReasons(GuessLikeReasonListData reasonListData, OperateData operateData) {
        CallbackEvent guqltyEvent = new CallbackEvent(7);
        guqltyEvent.setPage("200008");
        String param = "";
        if (reasonListData != null
                && reasonListData.getDataList() != null
                && reasonListData.getDataList().size() > 0) {
            ArrayList<GuessLikeReasonData> reasonDataArrayList = reasonListData.getDataList();
            for (int i = 0, len = reasonDataArrayList.size(); i < len; i++) {
                GuessLikeReasonData reasonData = reasonDataArrayList.get(i);
                if (reasonData.isSelect()) {
                    // The bar is added only before the second and later pairs, so the string never
                    // starts with one.
                    if (!StringUtils.isEmpty(param)) {
                        param += "|";
                    }
                    param += reasonData.getId() + "-" + reasonData.getContent();
                }
            }
        }
        // With no reason selected, or with a null or empty list, the callback is sent unchanged
        // and gets no underscore suffix.
        if (StringUtils.isEmpty(param)) {
            guqltyEvent.setCallback(operateData.getCallback());
        } else {
            guqltyEvent.setCallback(operateData.getCallback() + "_" + param);
        }
        StatisticsManager2.getInstance(KaolaApplication.appContext)
                .submitBatchEvent(guqltyEvent);
    }

    /**
     * 上报事件
     */
    public void reportExposure(OperateData operateData) {
        // One exposure sends two events: a common event carrying refer and rid, then a batched
        // callback event carrying the item's callback.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode("300004");
        commonEvent.setPage("200014");
        commonEvent.setRefer(operateData.getRefer());
        commonEvent.setResult(String.valueOf(operateData.getRid()));
        commonEvent.setAreaTag("2");
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent(commonEvent);

        CallbackEvent guqltyEvent = new CallbackEvent(5);
        guqltyEvent.setPage("200014");
        guqltyEvent.setCallback(operateData.getCallback());
        StatisticsManager2.getInstance(KaolaApplication.appContext)
                .submitBatchEvent(guqltyEvent);

    }

    public void reportMoreClicked() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPage("200014");
        commonEvent.setEventCode("300089");//pageCode=200014 countCode=300089
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent(commonEvent);
    }

    public void reportCardClick(OperateData operateData) {
        //-------------------------本地 统计事件
        operateData.setReport(true);
        CallbackEvent guqltyEvent = new CallbackEvent(4);
        guqltyEvent.setEventCode("210001");
        guqltyEvent.setPage("200014");
        guqltyEvent.setCallback(operateData.getCallback());
        StatisticsManager2.getInstance(KaolaApplication.appContext)
                .submitBatchEvent(guqltyEvent);
    }
}
