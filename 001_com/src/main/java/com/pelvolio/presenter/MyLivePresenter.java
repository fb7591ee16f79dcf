/*
 * Builds the flat row list for a my-live screen by chaining three requests: the current live
 * entry, then booked entries, then one page of past entries. Each request appends typed rows to
 * the shared items list before the next one begins. loadData with page 1 clears the list and runs
 * the whole chain; any later page runs only the past request and appends to the same list. Every
 * outcome goes through the single listener field, which saveAnchor and deleteAnchor also
 * overwrite, so callbacks still pending report to whichever listener was set last. The state
 * argument separates list results (1), save (2), delete (3) and token expiry (50313).
 */
package com.pelvolio.presenter;

import android.content.Context;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyLiveBookingDatas;
import com.pelvolio.dao.MyLiveDao;
import com.pelvolio.dao.bean.MyLiveListViewItemBean;
import com.pelvolio.dao.model.AnchorStausResultData;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LivePlayList;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLivePresenter {
    private MyLiveDao myLiveDao;
    /**
     * Page to request next; loadData sets it from its argument, and each past-data response
     * replaces it with the server's next page.
     */
    private int pageNumber = 1;
    private int pageSize;
    /**
     * Has-next flag from the last past-data page, handed to the listener as text in extraStr.
     */
    private int haveNext;
    /**
     * True when the current load is a later page, so loadPastData appends a narrow divider instead
     * of the start-live row and the past title.
     */
    private boolean isLoadingMore;
    /**
     * Accumulated rows; the same list object is passed to the listener on each list result, so
     * later pages grow the list the caller already holds.
     */
    private List<MyLiveListViewItemBean> items = new ArrayList<>();
    private OnGetDataListener listener;
    private Context context;

    public OnGetDataListener getListener()
    {
        return this.listener;
    }
    public void setListener(OnGetDataListener listener)
    {
        this.listener = listener;
    }
    public MyLivePresenter(Context context) {
        this.context = context;
        if (myLiveDao == null) {
            myLiveDao = new MyLiveDao(context, MyLivePresenter.class.getSimpleName());
        } else {
            items.clear();
        }
    }

    public void loadData(OnGetDataListener listener, int pageNumber, int pageSize) {
        this.listener = listener;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        // Page 1 rebuilds from scratch in the order living, booking, past. For example,
        // loadData(l, 3, 20) skips straight to past data and appends to the rows left by earlier
        // pages.
        if (pageNumber == 1) {
            items.clear();
            isLoadingMore = false;
            loadLivingData();
        } else {
            isLoadingMore = true;
            loadPastData();
        }
    }
    private void loadLivingData() {
        // Without a network the chain never starts; the listener gets failure, the current list
        // (just cleared on page 1) and state 0.
        if (!NetworkUtils.isNetworkConnected(context)) {
            listener.onDataResult(false, items, null, 0);
        } else {
            myLiveDao.getMyLivingData(new JsonResultCallback() {

                @Override
                public void onResult(Object result) {
                    if (result != null && result instanceof MyLiveBookingDatas) {
                        MyLiveBookingDatas bookingData = (MyLiveBookingDatas) result;
                        List<LiveData> bookingDataList = bookingData.getDataList();
                        if (!ListUtil.isEmpty(bookingDataList)) {
                            // only the first living entry is shown, followed by a wide divider
                            MyLiveListViewItemBean livingBean = new MyLiveListViewItemBean();
                            livingBean.setViewType(1);
                            livingBean.setMyLiveData(bookingDataList.get(0));
                            items.add(livingBean);
                            MyLiveListViewItemBean livingDivider = new MyLiveListViewItemBean();
                            livingDivider.setViewType(8);
                            items.add(livingDivider);
                        }
                    }
                    // The chain continues to booking data for any result, including null or an
                    // empty list, so a missing live entry just leaves that section out.
                    loadBookingData();
                }

                @Override
                public void onError(int code, String errorText) {
                    // Code -2 is handled like an empty result and the chain carries on; any other
                    // code ends the load with the server's code and text and no rows.
                    if (code == -2) {
                        loadBookingData();
                    } else {
                        listener.onDataResult(false, null, errorText, code);
                        LogConfig.logError(MyLivePresenter.class, errorText);
                    }
                }

                /**
                 * token过期
                 */
                @Override
                public void onTokenInvalid() {
                    super.onTokenInvalid();
                    // Token expiry ends the chain with code 50313 and the text BaseDao maps for
                    // it.
                    String erorText = BaseDao.dealWithUserCenterErrorCode(50313);
                    listener.onDataResult(false, null, erorText, 50313);
                }
            });
        }
    }

    private void loadBookingData() {
        myLiveDao.getMyLiveBookData(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {

                if (result instanceof MyLiveBookingDatas) {
                    MyLiveBookingDatas myLiveBookingData = (MyLiveBookingDatas) result;
                    List<LiveData> bookingDataList = myLiveBookingData.getDataList();
                    // An empty booking list adds no title and no dividers.
                    if (!ListUtil.isEmpty(bookingDataList)) {
                        MyLiveListViewItemBean bookingTitleBean = new MyLiveListViewItemBean();
                        bookingTitleBean.setViewType(5);
                        items.add(bookingTitleBean);
                        for (LiveData liveData : bookingDataList) {
                            MyLiveListViewItemBean bookingBean = new MyLiveListViewItemBean();
                            bookingBean.setViewType(2);
                            bookingBean.setMyLiveData(liveData);
                            items.add(bookingBean);
                            MyLiveListViewItemBean bookingDividerNarrow = new MyLiveListViewItemBean();
                            bookingDividerNarrow.setViewType(7);
                            items.add(bookingDividerNarrow);
                        }
                        // replace the trailing narrow divider with a wide one
                        int lastItemPos = items.size() - 1;
                        // Example with two bookings: [title, b1, narrow, b2, narrow] loses its
                        // last narrow divider and gains a wide one, giving [title, b1, narrow, b2,
                        // wide].
                        items.remove(lastItemPos);
                        MyLiveListViewItemBean bookingDividerWide = new MyLiveListViewItemBean();
                        bookingDividerWide.setViewType(8);
                        items.add(bookingDividerWide);
                    }

                }
                // Past data is requested whatever the booking result holds; only onError and token
                // expiry stop the chain.
                loadPastData();
            }

            @Override
            public void onError(int code, String errorText) {
                listener.onDataResult(false, null, errorText, code);
            }

            /**
             * token过期
             */
            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                String erorText = BaseDao.dealWithUserCenterErrorCode(50313);
                listener.onDataResult(false, null, erorText, 50313);
            }
        });
    }

    private void addStartLiveItem() {
        MyLiveListViewItemBean startLiveData = new MyLiveListViewItemBean();
        startLiveData.setViewType(3);
        items.add(startLiveData);
    }

    private void loadPastData() {
        myLiveDao.getMyLivePastData(pageNumber,
                pageSize, new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof LivePlayList) {
                            // Both values are saved from the response before its list is checked,
                            // so they update even when the page is empty.
                            haveNext = ((LivePlayList) result).getHaveNext();
                            pageNumber = ((LivePlayList) result).getNextPage();
                            LivePlayList myLivePastList = (LivePlayList) result;
                            List<LiveData> pastDataList = myLivePastList
                                    .getDataList();
                            // On a first page the start-live row and the past title open the
                            // section; on later pages a narrow divider separates the new rows from
                            // the last row already in the list.
                            if (!isLoadingMore) {
                                addStartLiveItem();
                                MyLiveListViewItemBean pastTitleBean = new MyLiveListViewItemBean();
                                pastTitleBean.setViewType(6);
                                items.add(pastTitleBean);

                            } else {
                                MyLiveListViewItemBean pastDividerNarrow = new MyLiveListViewItemBean();
                                pastDividerNarrow.setViewType(7);
                                items.add(pastDividerNarrow);
                            }
                            if (!ListUtil.isEmpty(pastDataList)) {
                                for (LiveData liveData : pastDataList) {
                                    MyLiveListViewItemBean pastBean = new MyLiveListViewItemBean();
                                    pastBean.setViewType(4);
                                    pastBean.setMyLiveData(liveData);
                                    items.add(pastBean);
                                    MyLiveListViewItemBean pastDividerNarrow = new MyLiveListViewItemBean();
                                    pastDividerNarrow.setViewType(7);
                                    items.add(pastDividerNarrow);
                                }
                                // Drops the narrow divider after the last past entry; the loop has
                                // added at least two rows, so the list is not empty here.
                                int lastItemPos = items.size() - 1;
                                items.remove(lastItemPos);
                                // Success carries haveNext as decimal text in extraStr so the
                                // caller can decide whether to ask for another page.
                                listener.onDataResult(true, items, String.valueOf(haveNext), 1);
                            } else {
                                // An empty page adds the empty-state row and reports a null
                                // extraStr; on a later page that row follows the narrow divider
                                // added above.
                                MyLiveListViewItemBean pastEmptyBean = new MyLiveListViewItemBean();
                                pastEmptyBean.setViewType(9);
                                items.add(pastEmptyBean);
                                listener.onDataResult(true, items, null, 1);
                            }
                        } else {
                            // A response of any other type reports failure with state 0 but still
                            // passes the rows gathered so far.
                            listener.onDataResult(false, items, null, 0);
                        }
                    }

                    @Override
                    public void onError(int code, String errorText) {
                        // This failure passes null rather than the list, even when living and
                        // booking rows are already in it.
                        listener.onDataResult(false, null, errorText, code);
                    }

                    /**
                     * token过期
                     */
                    @Override
                    public void onTokenInvalid() {
                        super.onTokenInvalid();
                        String erorText = BaseDao.dealWithUserCenterErrorCode(50313);
                        listener.onDataResult(false, null, erorText, 50313);
                    }
                });
    }
    /**
     * Replaces the shared listener. Success reports state 2 with the program id in extraStr; an
     * unsuccessful result writes a log line and reports state 2 with success false.
     */
    public void saveAnchor(OnGetDataListener onSaveDataListener, String subject, String photoUrl){
        this.listener = onSaveDataListener;
        myLiveDao.getSaveAnchor(subject, photoUrl, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                // A result of any other type makes no listener call.
                if (result instanceof AnchorStausResultData){
                    if (((AnchorStausResultData)result).isSuccess()){
                        String programId = ((AnchorStausResultData)result).getProgramId();
                        listener.onDataResult(true, null, programId, 2);
                    } else {
                        LogConfig.logError(MyLivePresenter.class, KaolaApplication.appContext.getResources().getString(R.string.toast_error_instance_type));
                        listener.onDataResult(false, null, null, 2);
                    }
                }
            }

            @Override
            public void onError(int code, String str) {
                listener.onDataResult(false, null, str, code);
                LogConfig.logError(MyLivePresenter.class, str);
            }

            @Override
            public void onTokenInvalid() {
                // Unlike the list callbacks, this does not call super.onTokenInvalid() before
                // reporting 50313.
                String erorText = BaseDao.dealWithUserCenterErrorCode(50313);
                listener.onDataResult(false, null, erorText, 50313);
            }
        });
    }
    /**
     * Replaces the shared listener and deletes by numeric id. liveId is parsed with
     * Long.parseLong, so null or non-numeric text throws NumberFormatException before any request
     * is made. Results use state 3, and token expiry reports 50313 with no text.
     */
    public void deleteAnchor(OnGetDataListener onDeleteListener, String liveId){
        this.listener = onDeleteListener;
        Long id = Long.parseLong(liveId);
        myLiveDao.getDeleteAnchor(id, new JsonResultCallback(){

            @Override
            public void onResult(Object result) {
                if (result instanceof AnchorStausResultData){
                    if (((AnchorStausResultData)result).isSuccess()){
                        listener.onDataResult(true, null, null, 3);
                    } else {
                        LogConfig.logError(MyLivePresenter.class, KaolaApplication.appContext.getResources().getString(R.string.toast_error_instance_type));
                        listener.onDataResult(false, null, null, 3);
                    }
                }
            }
            @Override
            public void onError(int code, String str) {
                // Unlike the other error paths, this reports state 3 with the error text instead
                // of the server's code.
                listener.onDataResult(false, null, str, 3);
                LogConfig.logError(MyLivePresenter.class, str);
            }

            @Override
            public void onTokenInvalid() {
                listener.onDataResult(false, null, null, 50313);
                LogConfig.log(MyLivePresenter.class, "token invalid");
            }
        });
    }

    public interface OnGetDataListener {
        /**
         * items is non-null only on list results (states 0 and 1). extraStr holds haveNext, a
         * program id or error text depending on the call. On error paths state carries the
         * server's error code.
         */
        void onDataResult(boolean success, List<MyLiveListViewItemBean> items, String extraStr, int state);
    }
}
