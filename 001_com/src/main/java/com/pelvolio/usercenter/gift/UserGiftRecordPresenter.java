/*
 * Loads one tab of the user's gift history: an optional gift total, then pages of gift records
 * that go into the tab's list adapter. clearPending is the entry point for both init and refresh.
 * It cancels this presenter's requests and asks for the count unless the amount type is
 * TYPE_SEVENTH. It posts that count on the "updateGiftAmount" EventBus tag, and only then asks for
 * a page of records. handleGiftRecords keeps nextPage, haveNext and the accumulated giftRecords in
 * step with each response.
 */
package com.pelvolio.usercenter.gift;

import android.text.TextUtils;

import com.mivanix.library.RefreshView;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.bean.UserGiftRecordBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.dao.model.UserGiftRecordData;
import com.pelvolio.home.base.fragment.PagedListPresenter;
import com.pelvolio.home.live.livinglist.LivingListContract;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.propertyaccount.PropertyPresenter;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ToastUtil2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simple.eventbus.EventBus;

/**
 * 从服务器获取用户的礼物记录，并且分别显示收入或支出。礼物数量显示总的。
 */

public class UserGiftRecordPresenter extends PagedListPresenter<LivingListContract.View2> implements RefreshView.OnLoadFailedClickListener,
        LivingListContract.Presenter {

    /**
     * Tags the dao's requests and the cancelAllRequest call below. Each tab's presenter has its own,
     * so one tab's load does not cancel the other's.
     */
    public final String tag = getClass().getSimpleName() + System.identityHashCode(this);

    //标志着获取不同的礼物列表，用于请求服务器访问数据库
    public static final String TYPE_SENT = String.valueOf(2);
    public static final String TYPE_RECEIVED = String.valueOf(1);

    //每页请求的礼物记录条数
    private static int PAGE_SIZE = 10;

    /**
     * Created lazily in clearPending with this presenter's tag, then reused for every count and
     * record request.
     */
    private UserPropertyAccountDao propertyAccountDao;
    //当前用户收到的或是赠送的礼物列表
    private String giftRecordType = TYPE_RECEIVED;
    //请求礼物总数时使用的类型
    private String giftAmountType = PropertyPresenter.TYPE_SIXTH;
    //当前用户收到的或是赠送的礼物的总数
    private int giftAmount;
    //请求服务器下一页面的参数
    private int nextPage = 1;
    //服务器是否还有下一页面
    private boolean haveNext = false;


    /**
     * Holds records from every page loaded since the last page-1 response; the same instance is
     * passed to the adapter's updateData after each page.
     */
    private List<UserGiftRecordBean> giftRecords = new CopyOnWriteArrayList<>();

    /**
     * bindLoadFailedListener needs a non-null view here, otherwise retry clicks on the failed list
     * are not routed to onRetry.
     */
    @Override
    public void init() {
        showFragmentLoading();
        bindLoadFailedListener();
        clearPending();
    }

    /**
     * Resetting nextPage to 1 makes handleGiftRecords clear the accumulated list when the response
     * arrives, so a refresh replaces the records instead of appending to them.
     */
    @Override
    public void refresh() {
        nextPage = 1;
        clearPending();
    }

    /**
     * Sends no request: it passes the haveNext flag from the last page response to the base class
     * and ends the loading state.
     */
    @Override
    public void loadMore() {
        setHasMore(haveNext);
        finishLoading();
    }

    public void setGiftRecordType(String giftRecordType) {
        this.giftRecordType = giftRecordType;
    }

    public void setGiftAmountType(String giftAmountType) {
        this.giftAmountType = giftAmountType;
    }

    /**
     * Returns the count stored by the last successful count request, or 0 before one has arrived.
     */
    public int getGiftAmount(String giftAmountType) {
        return giftAmount;
    }

    @Override
    public void clearPending() {
        super.clearPending();
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        if (propertyAccountDao == null) {
            propertyAccountDao = new UserPropertyAccountDao(getContext(), tag);
        }

        // With TYPE_SEVENTH the count step is skipped, so no event is posted and giftAmount keeps
        // its previous value, 0 until a count arrives.
        if (TextUtils.equals(giftAmountType, PropertyPresenter.TYPE_SEVENTH)) {
            loadGiftRecords(nextPage);
        } else {
            propertyAccountDao.getPropertyCountByType(giftAmountType, 0L, new JsonResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (object instanceof UserPropertyInfo) {
                        giftAmount = ((UserPropertyInfo) object).getCount();
                        // The payload is {count, type}, for example {"12", TYPE_SIXTH}; the main
                        // fragment checks the type against its current tab before showing the
                        // number.
                        String[] objects = {String.valueOf(giftAmount), giftAmountType};
                        EventBus.getDefault().post(objects, "updateGiftAmount");
                        // Records are requested only after the count succeeds; a count error goes
                        // to onLoadError and no record request follows.
                        loadGiftRecords(nextPage);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    onLoadError(errorCode);
                }
            });
        }
    }

    /**
     * The parameter shadows the field; handleGiftRecords reads the field, which still holds the
     * requested page until the response replaces it.
     */
    private void loadGiftRecords(int nextPage) {
        propertyAccountDao.getGiftRecord(giftRecordType, nextPage, PAGE_SIZE,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        startRefresh();
                        if (obj instanceof UserGiftRecordData) {
                            handleGiftRecords(obj);
                        } else {
                            // Any result that is not UserGiftRecordData falls back to the base
                            // class's loadFirstPage.
                            loadFirstPage();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        onLoadError(errorCode);
                    }
                });
    }

    /**
     * Applies one page response. A non-empty page sets haveNext, clears the list if page 1 was
     * requested, appends the items and stores the server's next page. Example: after refresh
     * nextPage is 1, and a reply of 10 items with nextPage 2 leaves exactly those 10 and the next
     * request asks for page 2. An empty or null list shows the error state and leaves paging
     * unchanged.
     */
    private void handleGiftRecords(Object obj) {
        List<UserGiftRecordBean> giftRecordDatas = ((UserGiftRecordData) obj).dataList;
        if (!ListUtil.isEmpty(giftRecordDatas)) {
            haveNext = ((UserGiftRecordData) obj).isHaveNext();
            boolean isNewRecords = (nextPage == 1);
            if (isNewRecords) {
                giftRecords.clear();
            }
            nextPage = ((UserGiftRecordData) obj).nextPage;
            giftRecords.addAll(giftRecordDatas);
            LivingListContract.View2 view = getView();
            // Without an attached view or a GiftRecordAdapter the page is only kept in
            // giftRecords.
            if (view != null && view.getAdapter() != null) {
                view.showContent();
                if (view.getAdapter() instanceof UserGiftTabFragment.GiftRecordAdapter) {
                    ((UserGiftTabFragment.GiftRecordAdapter) view.getAdapter()).updateData(giftRecords);
                }
            }
        } else {
            showLoadError();
        }
    }

    private void bindLoadFailedListener() {
        LivingListContract.View2 view = getView();
        if (view != null) {
            view.getListView().setOnLoadFailedClickListener(this);
        }

    }

    @Override
    public void onRetry() {
        loadMore();
    }

    /**
     * Loads the signed-in user's profile and reports the vanchor flag through the callback,
     * casting the listener's tag argument to UserCenterUserInfoData on success. When the view is
     * gone the callback and the failure toast are both skipped, so the caller gets no answer.
     */
    public void checkUserVanchor(UserVanchorCallback userGiftInterface) {
        String selfUid = UserManager.getInstance().getUserInfo().getUid();
        UserCenterPresenter userCenterPresenter = new UserCenterPresenter(getContext());
        userCenterPresenter.loadUserInfo(selfUid,
                new UserCenterPresenter.OnOperationListener() {
                    @Override
                    public void onTaskStart(String message) {

                    }

                    @Override
                    public void onTaskResult(int requestType, boolean success, Object tag, String result) {
                        if (getView() != null) {
                            if (success) {
                                userGiftInterface.onVanchorChecked(((UserCenterUserInfoData) tag).isUserVanchor());
                            } else {
                                userGiftInterface.onVanchorCheckFailed(result);
                                ToastUtil2.showShortToast(getContext(), result);
                            }
                        }
                    }
                }
        );
    }

    interface UserVanchorCallback {
        void onVanchorChecked(boolean isUserVanchor);

        void onVanchorCheckFailed(String result);
    }
}
