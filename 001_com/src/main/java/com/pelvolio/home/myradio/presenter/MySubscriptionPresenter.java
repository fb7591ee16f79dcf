/*
 * Builds the subscription tab as one flat list of typed MyRadioMultiItem rows: section headers,
 * the user's subscribed albums and a guess-you-like album list. loadAll chains three Observables
 * with concat on an io thread. The first fetches the subscription page (only when logged in). The
 * second fetches either the subscribe show status, when more than five subscriptions came back, or
 * the smart radio id plus the first guess page. The third is buildItems, which assembles items
 * from the shared fields. Each first-load DAO callback ends its source with onComplete even on
 * error, so concat moves on. loadMore pages subscriptions first and guesses afterwards, sending
 * only the new rows through showMoreTabs.
 */
package com.pelvolio.home.myradio.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.dao.model.MySubscribeShowData;
import com.pelvolio.dao.model.SmartRadio;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.myradio.modle.GuessLikeShowItem;
import com.pelvolio.home.myradio.modle.MyRadioMultiItem;
import com.pelvolio.home.myradio.modle.MySubscriptionTitle;
import com.pelvolio.home.myradio.view.MyRadioTabView;
import com.pelvolio.statistics.CallbackEvent;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class MySubscriptionPresenter extends BasePresenter<MyRadioTabView> {

    /**
     * Holds the latest subscription page. It is read by the guess stage of loadAll, by buildItems
     * and by hasMoreSubscribe, and is replaced by every load-more reply.
     */
    private MyRadioSubscribeData subscribeData;
    private GuessAlbumListData guessData;
    private MySubscribeShowData showData;

    private MyRadioListDao radioListDao;
    private PageContentDao pageContentDao;
    private UserCenterDao userCenterDao;

    /**
     * The page counters are reset to 0 before a first load and pre-incremented for each request,
     * so the first request asks for page 1; a failed load-more steps its counter back.
     */
    private int subscribePage = 1;
    private int guessPage = 1;
    /**
     * This is the flat list handed to the view. It is null after clearData until buildItems runs,
     * and it grows as load-more rows are appended.
     */
    private ArrayList<MyRadioMultiItem> items;
    /**
     * Filled in by fetchSmartRadio whenever its reply arrives, and used as the guess header's
     * radio id; it stays 0 until a reply arrives.
     */
    private long smartRadioId = 0l;

    public MySubscriptionPresenter() {
        radioListDao = new MyRadioListDao(KaolaApplication.appContext, "MySubscriptionPresenter");
        pageContentDao = new PageContentDao(KaolaApplication.appContext, "MySubscriptionPresenter");
        userCenterDao = new UserCenterDao(KaolaApplication.appContext, "MySubscriptionPresenter");
    }

    /**
     * Resetting before each full load keeps data from an earlier load from steering the guess
     * stage or adding sections in buildItems.
     */
    private void clearData() {
        items = null;
        subscribeData = null;
        guessData = null;
        showData = null;
    }

    public void loadAll() {
        clearData();

        Observable<Object> observableSub = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (UserManager.getInstance().isUserLoggedIn()) {
                fetchSubscribes(emitter, false);
            } else {
                // When logged out, the source completes without fetching, so subscribeData stays
                // null and the next stage loads guesses.
                emitter.onComplete(); //没登录直接发送完成事件
            }
        });
        Observable<Object> observableGuessLike = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // This check runs only when concat subscribes to this source, which happens after the
            // subscription source has completed, so it sees that result. For example, six
            // subscriptions fetch only the show status and leave guessData null, while five or
            // fewer fetch the smart radio id and the first guess page.
            if (subscribeData != null && subscribeData.getDataList() != null && subscribeData.getDataList().size() > 5) {
                fetchShowStatus(emitter);
            } else {
                // The smart radio request is not part of the chain, so its reply may arrive after
                // buildItems has already used smartRadioId.
                fetchSmartRadio();
                fetchGuess(emitter, false);
            }
        });

        Observable<Object> observableMakeShowData = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            buildItems(emitter);
        });

        // concat subscribes to each source only after the previous one completes. Only buildItems
        // calls onNext, so the view gets one showTabs call per loadAll.
        Observable.concat(observableSub, observableGuessLike, observableMakeShowData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Object>) object -> {
                    LogConfig.log("MySubscriptionPresenterinit data success  ");
                    if (getView() != null) {
                        getView().showTabs(items);
                    }
                }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                    LogConfig.log("MySubscriptionPresenterinit data error");
                    if (getView() != null) {
                        getView().showToast("");
                    }
                });
    }

    public void loadMore() {
            // Subscriptions are paged first; guess pages are requested only once subscriptions
            // report no next page.
            if (hasMoreSubscribe()) {
                fetchSubscribes(null, true);
            } else if (hasMoreGuess()) {
                fetchGuess(null, true);
            }
    }

    public boolean hasMore() {
        return hasMoreSubscribe() || hasMoreGuess();
    }

    private boolean hasMoreSubscribe() {
        return !(subscribeData == null || subscribeData.getHaveNext() != 1);
    }

    private boolean hasMoreGuess() {
        // Guess paging also stops when the latest guess page came back empty.
        return !(guessData == null || guessData.getHaveNext() != 1 || ListUtil.isEmpty(guessData.getDataList()));
    }

    private void buildItems(ObservableEmitter<Object> emitter) {
        items = new ArrayList<>();
        // When both data sets are null, for example logged out with a failed guess load, items
        // stays empty, but the view is still told to show it.
        if (guessData == null && subscribeData == null) {
            emitter.onNext(true);
        } else {

            if (guessData == null) {
                // A type-2 row is added first when there is no guess data, as happens after the
                // more-than-five branch skipped the guess request.
                MyRadioMultiItem mySubscriptionItem = new MyRadioMultiItem(2);
                items.add(mySubscriptionItem);
            }

            if (subscribeData != null && !ListUtil.isEmpty(subscribeData.getDataList())) {
                MyRadioMultiItem mySubscriptionItem = new MyRadioMultiItem(3);
                MySubscriptionTitle mySubscriptionTitle = new MySubscriptionTitle();
                mySubscriptionTitle.setTitle(KaolaApplication.appContext.getString(R.string.his_self_subscribe));
                // showData is non-null only when the guess stage took the more-than-five branch,
                // so the subtitle can appear only in that case.
                if (showData != null && showData.isMySubscribeShow()) {
                    mySubscriptionTitle.setShowSubTitle(true);
                    mySubscriptionTitle.setType(1);
                    mySubscriptionTitle.setSubTitle(KaolaApplication.appContext.getString(R.string.key_player_str));
                    mySubscriptionTitle.setRadioId(showData.getRadioId());
                }
                mySubscriptionItem.setSubscriptionTitle(mySubscriptionTitle);
                items.add(mySubscriptionItem);
                //填充订阅item
                buildSubscribeItems();
            } else {
                // A type-1 row stands in when there are no subscription rows.
                MyRadioMultiItem mySubscriptionItem = new MyRadioMultiItem(1);
                items.add(mySubscriptionItem);
            }

            if (guessData != null && !ListUtil.isEmpty(guessData.getDataList())) {
                MyRadioMultiItem mySubscriptionItem = new MyRadioMultiItem(3);
                MySubscriptionTitle mySubscriptionTitle = new MySubscriptionTitle();
                mySubscriptionTitle.setTitle(KaolaApplication.appContext.getString(R.string.guess_you_like_str));
                mySubscriptionTitle.setShowSubTitle(false);
                mySubscriptionTitle.setType(2);
                mySubscriptionTitle.setRadioId(String.valueOf(smartRadioId));
                mySubscriptionTitle.setSubTitle(KaolaApplication.appContext.getString(R.string.guess_you_like_str));
                mySubscriptionItem.setSubscriptionTitle(mySubscriptionTitle);
                items.add(mySubscriptionItem);
                //填充猜你喜欢Item
                buildGuessItems();
            }
            emitter.onNext(true);
        }
    }

    /**
     * Wraps each entry of the current subscription page in a type-4 row, appends the rows to items
     * and also returns them; load-more uses the returned list to send only the new page to the
     * view. subscribeData and its list must be non-null.
     */
    private ArrayList<MyRadioMultiItem> buildSubscribeItems() {
        ArrayList<MyRadioMultiItem> tempList = new ArrayList<>();
        for (int i = 0; i < subscribeData.getDataList().size(); i++) {
            MyRadioMultiItem mySubscriptionItem = new MyRadioMultiItem(4);
            mySubscriptionItem.setSubscribeItemData((MyRadioSubscribeItemData) subscribeData.getDataList().get(i));
            tempList.add(mySubscriptionItem);
        }
        if (!ListUtil.isEmpty(tempList)) {
            items.addAll(tempList);
        }
        return tempList;
    }

    private ArrayList<MyRadioMultiItem> buildGuessItems() {
        ArrayList<MyRadioMultiItem> tempList = new ArrayList<>();
        for (int i = 0; i < guessData.getDataList().size(); i++) {
            MyRadioMultiItem mySubscriptionItem = new MyRadioMultiItem(5);
            GuessLikeShowItem guessLikeShowItem = new GuessLikeShowItem();
            guessLikeShowItem.setGuessAlbumItem((GuessAlbumItem) guessData.getDataList().get(i));
            // The position is the index within the current page, so each new guess page starts
            // again at 0.
            guessLikeShowItem.setPosition(i);
            mySubscriptionItem.setGuessLikeShowItem(guessLikeShowItem);
            tempList.add(mySubscriptionItem);
        }
        if (!ListUtil.isEmpty(tempList)) {
            items.addAll(tempList);
        }
        return tempList;
    }

    private void fetchShowStatus(ObservableEmitter<Object> emitter) {
        radioListDao.getMySubscribeStatus(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // The reply is cast without a type check; an error still completes the source and
                // leaves showData null.
                showData = (MySubscribeShowData) object;
                emitter.onComplete();
            }

            @Override
            public void onError(int resultCode, String resultInfo) {
                emitter.onComplete();
            }
        });
    }

    private void fetchSubscribes(ObservableEmitter<Object> emitter, boolean isMore) {
        if (!isMore) {
            subscribePage = 0;
        }
        // On a first load the emitter is the loadAll source. On a load-more it is null and is
        // never used, because only the first-load branches touch it.
        radioListDao.getSubscribeListNew(null, 20, ++subscribePage, "0", new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // Each reply replaces subscribeData, so hasMoreSubscribe follows the newest page
                // and buildSubscribeItems converts only that page.
                subscribeData = (MyRadioSubscribeData) object;

                if (isMore) {
                    if (getView() != null) {
                        getView().showMoreTabs(buildSubscribeItems());
                    }
                } else {
                    emitter.onComplete();
                }

            }

            @Override
            public void onError(int error, String errorMessage) {

                if (isMore) {
                    // The counter steps back so the next loadMore asks for the same page again.
                    subscribePage--;
                    if (getView() != null) {
                        getView().showEmpty(errorMessage);
                    }
                } else {
                    emitter.onComplete(); //订阅数据获取失败也直接发送完成事件
                }
            }
        });

    }

    private void fetchGuess(ObservableEmitter<Object> emitter, boolean isMore) {
        if (!isMore) {
            guessPage = 0;
        }
        // The page code string passed here is the same one used as PAGECODE in
        // reportGuessItemClick and as the page in reportGuessAlbum.
        pageContentDao.getSwitchMoreDataNew(20, ++guessPage, 0, Integer.parseInt("200033"),
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        // As with subscriptions, each reply replaces guessData, so paging state
                        // and the rows built both come from the newest page only.
                        guessData = (GuessAlbumListData) object;
                        if (isMore) {
                            if (getView() != null) {
                                getView().showMoreTabs(buildGuessItems());
                            }
                        } else {
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(int error, String errorMessage) {
                        if (isMore) {
                            guessPage--;
                            if (getView() != null) {
                                getView().showEmpty(errorMessage);
                            }
                        } else {
                            emitter.onComplete();
                        }
                    }
                });
    }

    public ArrayList<MyRadioMultiItem> getItems() {
        return items;
    }

    public void toggleFollow(boolean isSub, String albumId) {
        // isSub true unfollows the album; otherwise the album is followed, and a follow statistics
        // event is dispatched at once.
        if (isSub) {
            //取消订阅
            userCenterDao.unfollowRadio(albumId, "200003", new JsonResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        if (getView() != null) {
                            // A non-null reply is cast to String before it is passed to the view.
                            getView().showNetError((String) object);
                        }
                    }
                }

                @Override
                public void onError(int resultCode, String resultInfo) {
                    if (getView() != null) {
                        getView().showMoreErrorCode(resultCode, resultInfo);
                    }
                }
            });
        } else {
            //订阅
            userCenterDao.followRadio(albumId, "", "200003", new JsonResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        if (getView() != null) {
                            getView().showLoadingTip((String) object);
                        }
                    }
                }

                @Override
                public void onError(int resultCode, String resultInfo) {
                    if (getView() != null) {
                        getView().showErrorCode(resultCode, resultInfo);
                    }
                }
            });

            // The follow event is sent as soon as the request is issued, whatever its outcome.
            reportFollow(albumId);
        }
    }

    private void reportFollow(String radioId) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setRadioId(radioId);
        commonEvent.setPage("200003");
        commonEvent.setEventCode("300054");
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent((StatisticsEvent) commonEvent);
    }

    private void fetchSmartRadio() {
        // The reply only updates smartRadioId; an error keeps the previous value, which is 0 if no
        // reply has arrived yet.
        radioListDao.getSmartRadio(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object != null && object instanceof SmartRadio) {
                    SmartRadio mSmartRadio = (SmartRadio) object;
                    smartRadioId = mSmartRadio.getId();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    public void reportGuessItemClick(GuessLikeShowItem guessLikeShowItem) {
        Bundle bundle = new Bundle();
        bundle.putString("EVENTCODE", "300004");
        bundle.putString("PAGECODE", "200033");
        bundle.putString("AREATAG", "1");
        String result = null;
        // RESULT carries the album id, and REFER carries its position within its page counted from
        // 1, so position 0 is sent as "1".
        long id = guessLikeShowItem.getGuessAlbumItem().getId();
        try {
            result = String.valueOf(id);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(result))
            bundle.putString("RESULT", result);
        String refer = null;
        try {
            refer = String.valueOf(guessLikeShowItem.getPosition() + 1);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(refer))
            bundle.putString("REFER", refer);

        StatisticsManager2.getInstance(getContext()).logEventFromBundle(bundle,
                getContext());
    }

    public void reportGuessAlbum(GuessAlbumItem item) {
        // The album's own callback value is submitted as a batch event built with 5, under the
        // same page code as the guess list.
        CallbackEvent guessULikeEvent = new CallbackEvent(5);
        guessULikeEvent.setPage("200033");
        guessULikeEvent.setCallback(item.getCallback());
        StatisticsManager2.getInstance(KaolaApplication.appContext).submitBatchEvent(guessULikeEvent);
    }
}
