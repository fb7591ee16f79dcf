/*
 * Loads and shows the "guess you like" screen: paged recommended albums go from PageContentDao
 * into a MyRadioGuessLikeAdapter inside the fragment's XRecyclerContentLayout, and the user's
 * subscriptions fill a ListView through SubscribeAdapter. onStart runs loadByFlag and then
 * loadSmartRadioList. Every network result is handled on the main thread and dropped once the
 * fragment has no activity. Several fields are shared between methods: contentLayout is captured
 * when a page is shown and is later read by toggleSubscribe and handleLoadError, currentPage
 * drives loadNextPage, and the static smartRadioId is written by loadSmartRadioList and read by
 * loadSmartRadio. The remaining methods follow or unfollow albums, open album pages and log
 * statistics bundles.
 */
package com.pelvolio.home.myradio.guesslike;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.SubscribeAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.dao.model.SmartRadio;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.myradio.XThrowable;
import com.pelvolio.user.UserManager;
import com.pelvolio.littleframework.base.gkview.base.BasePresenterFragment;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.HeaderFooterAdapter;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerContentLayout;
import com.pelvolio.littleframework.base.presenter.BasePresenter;
import com.pelvolio.littleframework.library.util.NetError;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.ToastUtil2;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyRadioGuessLikePresenter extends BasePresenter {

    public static final String[] FRAGMENT_TAGS = new String[]{MyRadioGuessLikeFragment.class.getSimpleName(),MyRadioGuessLikePresenter.class.getSimpleName()};

    /**
     * Created the first time the subscription list arrives while the ListView has no adapter;
     * until then it is null, and playerListener skips its refresh.
     */
    SubscribeAdapter adapter;
    /**
     * Static, so it is shared by every presenter instance; 0 means no matching smart radio has
     * been found, and loadSmartRadio then does nothing.
     */
    public static long smartRadioId = 0;
    /**
     * Assigned only in showGuessAlbums; toggleSubscribe reads its recycler adapter directly, so it
     * expects at least one page to have been shown.
     */
    XRecyclerContentLayout contentLayout;
    /**
     * Starts at 50 for the first non-single load, then is overwritten with the page size reported
     * by each response.
     */
    int pageSize = 50;
    /**
     * Used for the first page in "FLAG_IN_SINGLE" mode and for every loadNextPage request.
     */
    int subscribePageSize = 20;
    /**
     * The last page shown; loadNextPage asks for the one after it.
     */
    int currentPage = 1;
    /**
     * Copied from each response in showGuessAlbums.
     */
    int totalCount = 0;
    int subscribeLimit = 5;
    /**
     * handleLoadError compares the failed page with this value to choose between a full error
     * state and a load-more reset.
     */
    int firstPage = 1;
    /**
     * Copied from the response's have-next value on each shown page.
     */
    int hasNextPage = 1;
    /**
     * Passed to UserCenterDao as its tag for follow and unfollow calls.
     */
    public final String logTag = getClass().getSimpleName();

    @Override
    public void attachView(BasePresenterFragment view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * The view must be a MyRadioGuessLikeFragment, because its show type picks which first page is
     * requested before the smart radio lookup starts.
     */
    @Override
    public void onStart() {
        String flag = ((MyRadioGuessLikeFragment)getView()).getShowType();
        loadByFlag(flag);
        loadSmartRadioList();
        super.onStart();
    }

    /**
     * TextUtils.equals handles null, so a null flag takes the else branch. "FLAG_IN_SINGLE" asks
     * for 20 items with first-load flag 1 under page id 200072, and any other flag asks for
     * pageSize items with flag -1 under page id 200033. Both calls pass type 0.
     */
    public void loadByFlag(String flag){
        if(TextUtils.equals(flag, "FLAG_IN_SINGLE")) {
            loadPageContent(subscribePageSize,firstPage,1,200072,0);
        }else {
            loadPageContent(pageSize,firstPage,-1,200033,0);
        }
    }

    /**
     * Always uses the single-mode page id and first-load flag 0. For example, after currentPage 3
     * it requests page 4. The type is handed on to showGuessAlbums, where 0 replaces the list and
     * any other value appends to it.
     */
    public void loadNextPage(String flag,int type){
        int requestPage = currentPage + 1;
        loadPageContent(subscribePageSize,requestPage,0,200072,type);
    }

    //监听播放状态的接口
    public PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onProgress(String mediaId, int progress, int duration, boolean isPreDownloadComplete) {
        }

        @Override
        public void onItemChanged(PlayItem oldItem) {
        }

        @Override
        public void onPlayStart(PlayItem preItem) {
        }

        @Override
        public void onPlaying(PlayItem curItem) {
            if(adapter!=null) {
                adapter.notifyDataSetInvalidated();
            }
        }


        @Override
        public void onPaused(PlayItem curItem) {
            if(adapter!=null) {
                adapter.notifyDataSetInvalidated();
            }
        }

        @Override
        public void onPlayError(PlayItem curItem, int what, int extra) {
            if(adapter!=null) {
                adapter.notifyDataSetInvalidated();
            }
        }

        @Override
        public void onPlayFailed(PlayItem curItem) {
            if(adapter!=null) {
                adapter.notifyDataSetInvalidated();
            }
        }

        @Override
        public void onBufferingStarted(String mediaId) {

        }

        @Override
        public void onBufferingStopped(String mediaId) {

        }

        @Override
        public void onRetry(PlayItem curItem) {
        }

        @Override
        public void onDnsResolved(PlayItem retryItem) {
        }
    };

    /**
     * Requests the first 20 subscriptions and shows loading until the observer calls retryLoading.
     */
    public void loadSubscribeList(final int requestType) {

        getView().showLoading();
        Maybe<Object> maybe = new MyRadioListDao(KaolaApplication.appContext,MyRadioGuessLikePresenter.class.getSimpleName()).getSubscribeListNew(
            null, 20, 1, "0");
        MaybeObserver<Object> mMaybeObserver = new MaybeObserver<Object>() {

            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(Object object) {

                // Results that arrive after the fragment lost its view or activity are ignored, so
                // no view call runs on a detached fragment.
                if (isFragmentInvalid()) {
                    return;
                }

                // A disposed subscription falls to the else branch and only calls retryLoading.
                if (disposable == null ||
                    !disposable.isDisposed()) {

                    // An XThrowable or any other type skips the list update but still reaches
                    // retryLoading below.
                    if (!(object instanceof XThrowable) && object instanceof MyRadioSubscribeData) {
                        MyRadioSubscribeData myRadioSubscribeData = (MyRadioSubscribeData)object;
                        LinkedList<MyRadioSubscribeItemData> mListData = myRadioSubscribeData.getDataList();

                        ListView listView = ((MyRadioGuessLikeFragment)getView()).getListView();
                        if (listView != null) {
                            ListAdapter listAdapter = listView.getAdapter();
                            // The first arrival creates the adapter and adds the player listener.
                            // Later arrivals replace the data only when there are 1 to 5 items;
                            // for example, 3 items call setData(list, true), while 8 items leave
                            // the adapter as it is.
                            if(listAdapter==null) {
                                adapter = new SubscribeAdapter(getView().getActivity(), mListData, false);
                                listView.setAdapter(adapter);
                                //给播放器添加监听
                                PlaybackManager.getInstance(getView().getContext()).addPlayerListener(playerListener);
                            } else {
                                if(mListData!=null && mListData.size()<6 && mListData.size()>0) {
                                    adapter = (SubscribeAdapter)listAdapter;
                                    adapter.setData(mListData,true);
                                }
                            }
                            
                            // An empty list switches the header to "FLAG_IN_TOG", 1 to 5 items
                            // switch it to "FLAG_IN_GUESS_SUB", and 6 or more items, or a null
                            // list, leave the header unchanged.
                            if(mListData!=null && mListData.size()==0){
                                ((MyRadioGuessLikeFragment)getView()).updateHeaderVisibility(
                                    "FLAG_IN_TOG");
                            }else if(mListData!=null && mListData.size()<6){
                                ((MyRadioGuessLikeFragment)getView()).updateHeaderVisibility(
                                    "FLAG_IN_GUESS_SUB");
                            }

                            // The ListView is sized to its full content and the header layout to
                            // its visible children, so both show completely without scrolling on
                            // their own.
                            setListViewHeight(listView);
                            setViewGroupHeight(((MyRadioGuessLikeFragment)getView()).getHeaderMsgLayout());

                        }
                    }
                    getView().retryLoading();
                    MyRadioGuessLikeFragment gulfragment = ((MyRadioGuessLikeFragment)getView());
                    if (gulfragment != null) {
                        gulfragment.scheduleVisibleItemsReport();
                    }
                } else {
                    getView().retryLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().retryLoading();
            }

            @Override
            public void onComplete() {

            }
        };

        // The request runs on the io scheduler and is delivered on the main thread, and it is only
        // subscribed while the fragment is still added.
        MyRadioGuessLikeFragment mMyRadioGuessLikeFragment = (MyRadioGuessLikeFragment)getView();
        if (mMyRadioGuessLikeFragment != null && mMyRadioGuessLikeFragment.isAdded()) {
            maybe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mMaybeObserver);
        }
    }



    /**
     * True when there is no view, or when the view is no longer attached to an activity.
     */
    private boolean isFragmentInvalid() {
        return getView() == null || getView().getActivity() == null;
    }

    /**
     * Without a network, the view shows a NetError with code 1 and no request is made. Otherwise
     * loading is shown and the first emission of the DAO stream is handled: an XThrowable goes to
     * handleLoadError and anything else goes to showGuessAlbums.
     */
    public void loadPageContent(int pageSize,int pageNum,int firstLoadFlag,int pageId,int type) {

        if (!NetworkUtils.isNetworkConnected(getView().getActivity())) {
            getView().showError(new NetError(null, 1));
        } else {

            getView().showLoading();
            // firstElement turns the stream into a Maybe, so only its first emission is handled.
            Maybe<Object> maybe = new PageContentDao(getView().getActivity(), "").getSwitchMoreDataNew(pageSize,pageNum,firstLoadFlag,pageId).firstElement();
            MaybeObserver<Object> mMaybeObserver = new MaybeObserver<Object>() {

                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable disposable) {
                    this.disposable = disposable;
                }

                @Override
                public void onSuccess(Object object) {

                    if (isFragmentInvalid()) {
                        return;
                    }
                    if (disposable == null ||
                        !disposable.isDisposed()) {

                        if (object instanceof XThrowable) {
                            handleLoadError(pageNum);

                        } else {
                            showGuessAlbums(object,pageNum,type);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };

            MyRadioGuessLikeFragment mMyRadioGuessLikeFragment = (MyRadioGuessLikeFragment)getView();
            if (mMyRadioGuessLikeFragment != null &&
                    mMyRadioGuessLikeFragment.isAdded()) {
                maybe.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mMaybeObserver);
            }

        }

    }

    /**
     * A failed first page puts the whole view in its error state. A later page instead resets the
     * recycler footers and ends the load-more state, so paging can be tried again; before any page
     * has been shown contentLayout is null and that step is skipped.
     */
    private void handleLoadError(int page) {
        if (page == firstPage) {
            getView().showError((NetError) null);
        } else {
            if (contentLayout != null) {
                HeaderFooterAdapter mXRecyclerAdapter = contentLayout.getRecyclerView().getAdapter();
                if (mXRecyclerAdapter != null) {
                    mXRecyclerAdapter.resetFooters();
                }
                contentLayout.onLoadComplete();
            }
            getView().retryLoading();
        }
    }


    /**
     * Only GuessAlbumListData is handled, and any other object is ignored. In single mode, with
     * items already present, type 0 replaces the list and any other type appends to it, then a
     * visible-items report is scheduled. In every other case setData replaces the list and an
     * exposure report is scheduled.
     */
    private void showGuessAlbums(Object object,int page,int type) {

        if (object instanceof GuessAlbumListData) {

            // The view's state controller must be an XRecyclerContentLayout, and it is kept for
            // later paging and subscribe actions.
            contentLayout = (XRecyclerContentLayout)getView().getStateController();
            if (contentLayout != null) {
                HeaderFooterAdapter mAdapter = contentLayout.getRecyclerView().getAdapter();
                if (mAdapter != null) {
                    MyRadioGuessLikeAdapter mMyRadioGuessLikeAdapter = (MyRadioGuessLikeAdapter)mAdapter.getWrappedAdapter();
                    GuessAlbumListData mGuessAlbumListData = (GuessAlbumListData)object;
                    hasNextPage = mGuessAlbumListData.getHaveNext();
                    // This value from the response is then replaced by the requested page number
                    // whenever the page has items.
                    currentPage = mGuessAlbumListData.getCurrentPage();
                    totalCount = mGuessAlbumListData.getCount();
                    pageSize = mGuessAlbumListData.getPageSize();
                    ArrayList<GuessAlbumItem> mGList = ((GuessAlbumListData)object).getDataList();
                    // The list is copied into a LinkedList before being handed to the adapter's
                    // data methods.
                    LinkedList<GuessAlbumItem> mLinkedList = new LinkedList(mGList);
                    // An empty page ends the load and returns early, so no scroll or header resize
                    // happens for it.
                    if(mGList.size()>0) {
                        List<GuessAlbumItem> adapterDatas = mMyRadioGuessLikeAdapter.getData();
                        String flag = ((MyRadioGuessLikeFragment)getView()).getShowType();
                        getView().showLoading();
                        // Appending or replacing applies only when the adapter already holds
                        // items; an empty adapter always goes through setData.
                        if(adapterDatas!=null &&adapterDatas.size()>0 && TextUtils.equals(flag, "FLAG_IN_SINGLE")) {
                            currentPage = page;
                            if (type == 0) {
                                mMyRadioGuessLikeAdapter.replaceData(mLinkedList);
                            }else {
                                mMyRadioGuessLikeAdapter.appendData(mLinkedList);
                            }
                            MyRadioGuessLikeFragment gulfragment = ((MyRadioGuessLikeFragment)getView());
                            if (gulfragment != null) {
                                gulfragment.scheduleVisibleItemsReport();
                            }
                        } else {
                            currentPage = page;

                            mMyRadioGuessLikeAdapter.setData(mLinkedList);
                            MyRadioGuessLikeFragment gulfragment = ((MyRadioGuessLikeFragment)getView());
                            if (gulfragment != null) {
                                gulfragment.scheduleExposureReport();
                            }
                        }

                    }else {
                        if (contentLayout != null) {
                            contentLayout.onLoadComplete();
                        }
                        getView().retryLoading();
                        return;
                    }

                }
                // These steps also run when the recycler has no adapter, with the paging fields
                // left as they were.
                contentLayout.getRecyclerView().smoothScrollToPosition(currentPage);
                setViewGroupHeight(((MyRadioGuessLikeFragment)getView()).getHeaderMsgLayout());
                getView().retryLoading();
                contentLayout.onLoadComplete();
            }
        }
    }

    /**
     * Plays only after loadSmartRadioList has stored a non-zero id.
     */
    public void loadSmartRadio() {

        if (smartRadioId != 0) {
            String radioId = String.valueOf(smartRadioId);
            PlaybackManager.getInstance(getView().getActivity()).playRadioById(getView().getActivity(),radioId);
        }
    }

    /**
     * Nothing happens for a null item or when checkNetwork reports no connection. Otherwise the
     * album page opens with the item's id and type in the bundle and its pay type passed
     * separately.
     */
    public void playAlbum(GuessAlbumItem mGuessAlbumItem) {
        if(mGuessAlbumItem != null){
            long radioId = mGuessAlbumItem.getId();
            if (NetworkUtils.checkNetwork(getView().getActivity(),true)) {
                Bundle bundle = new Bundle();
                String resType = String.valueOf(mGuessAlbumItem.getType());
                bundle.putString("KEY_RADIO_ID", String.valueOf(radioId));
                bundle.putString("KEY_RESOURCE_TYPE", mGuessAlbumItem.getType());
                PayControlUtil.getInstance().openAlbumPage(getView().getActivity(), bundle,
                    mGuessAlbumItem.getPayType(), String.valueOf(mGuessAlbumItem.getId()), 0);
            }
        }
    }

    /**
     * Without a network, only a toast is shown. A logged-out user on a KaolaBaseFragmentActivity
     * with a navigator is sent to the login page and the method returns; in any other logged-out
     * case the request still goes ahead.
     */
    public void toggleSubscribe(final TextView view,final GuessAlbumItem mGuessAlbumItem) {
        if (!NetworkUtils.isNetworkConnected(getView().getActivity())) {
            ToastUtil2.showToastRes(getView().getActivity(), R.string.no_net_error_str,
                Toast.LENGTH_SHORT);
        } else {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                Activity activity = getView().getActivity();
                if (activity instanceof KaolaBaseFragmentActivity) {
                    ToastUtil2.showToastRes(getView().getActivity(), R.string.follow_toast_no_login,
                        Toast.LENGTH_SHORT);
                    FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity)activity).getNavigator();
                    if (fragmentMgr != null) {
                        fragmentMgr.addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                        return;
                    }
                }
            }
            final MyRadioGuessLikeAdapter mMyRadioGuessLikeAdapter = (MyRadioGuessLikeAdapter)contentLayout.getRecyclerView().getAdapter().getWrappedAdapter();
            if (mGuessAlbumItem == null) {
                ToastUtil2.showToast(getView().getActivity(), "订阅内容为空,请重试", Toast.LENGTH_SHORT);
            } else {
                // "1" means subscribed and leads to an unfollow; any other value is treated as not
                // subscribed and leads to a follow.
                if (mGuessAlbumItem.getIsSubscribe().equals("1")) {
                    new UserCenterDao(getView().getActivity(), logTag).unfollowRadio(
                        String.valueOf(mGuessAlbumItem.getId()),"200003", new JsonResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                // The button and the item's flag change only when the server call
                                // succeeds; on error the call is only logged.
                                mMyRadioGuessLikeAdapter.updateSubscribeButton(false, view);
                                mGuessAlbumItem.setIsSubscribe("0");
                            }

                            @Override
                            public void onError(int code, String msg) {
                                LogConfig.d(MyRadioGuessLikePresenter.class, "unfollowRadio onError :{}", code);
                            }
                        });

                    // This toast is shown right away, before the server answers.
                    ToastUtil2.showToastRes(getView().getActivity(), R.string.unattention_already_tips,
                        Toast.LENGTH_SHORT);
                }else {
                    new UserCenterDao(getView().getActivity(), logTag).followRadio(
                        String.valueOf(mGuessAlbumItem.getId()), "", "200003",
                        new JsonResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                mMyRadioGuessLikeAdapter.updateSubscribeButton(true, view);
                                mGuessAlbumItem.setIsSubscribe("1");
                            }

                            @Override
                            public void onError(int code, String msg) {
                                LogConfig.d(MyRadioGuessLikePresenter.class, "followRadio onError :{}", code);
                            }
                        });
                    ToastUtil2.showToastRes(getView().getActivity(), R.string.attention_already_tips,
                        Toast.LENGTH_SHORT);
                }
                final String flag = ((MyRadioGuessLikeFragment)getView()).getShowType();
                if(flag!=null) {
                    // The show type is captured at the click, and 500 ms later the subscription
                    // list reloads only in "FLAG_IN_GUESS_SUB" or "FLAG_IN_TOG" mode, giving the
                    // follow call time to finish.
                    HomeActivity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(flag.equals("FLAG_IN_GUESS_SUB") || flag.equals("FLAG_IN_TOG")) {
                                loadSubscribeList(2);
                            }
                        }
                    },500);
                }
            }
        }
    }


    @Override
    public void destroy() {
        super.destroy();
    }


    /**
     * 获取智能电台列表
     */
    public void loadSmartRadioList() {

        // Sent at immediate priority. The id is stored only when the result is a SmartRadio whose
        // name equals the literal exactly; errors are ignored, so any earlier id is kept.
        MyRadioListDao myRadioListDao = new MyRadioListDao(KaolaApplication.appContext,getClass().getSimpleName());
        myRadioListDao.setPriority(Request.Priority.IMMEDIATE);
        myRadioListDao.getSmartRadio(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof SmartRadio) {
                    SmartRadio mSmartRadio = (SmartRadio)result;
                    if(mSmartRadio != null && mSmartRadio.getName().equals("猜你喜欢.fm")){
                        smartRadioId = mSmartRadio.getId();

                    }
                }
            }
            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }


    /**
     * 播放item点击统计报
     */
    public void sendItemClickStatistics(String flag,GuessAlbumItem model, int pos) {
        // An empty or null flag logs nothing. "FLAG_IN_SINGLE" adds page 200072 with area 3, the
        // two guess flags add page 200033 with area 1, and any other flag logs without a page or
        // area. REFER is 1-based, so position 0 is sent as "1".
        if(!TextUtils.isEmpty(flag)){
            Bundle bundle = new Bundle();
            bundle.putString("EVENTCODE", "300004");
            if(flag!=null &&flag.equals("FLAG_IN_SINGLE")) {
                bundle.putString("PAGECODE", "200072");
                bundle.putString("AREATAG","3");
            }else if(flag!=null &&
                (flag.equals("FLAG_IN_TOG") || flag.equals("FLAG_IN_GUESS_SUB"))){
                bundle.putString("PAGECODE", "200033");
                bundle.putString("AREATAG","1");
            }
            long id = model.getId();
            String resultId = null;
            try {
                resultId = String.valueOf(id);
            } catch (Exception e) {

            }

            if (!TextUtils.isEmpty(resultId)) {
                bundle.putString("RESULT", resultId);
            }
            String pos2 = null;
            try {
                pos2 = String.valueOf(pos + 1);
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(pos2)) {
                bundle.putString("REFER", pos2);
            }
            StatisticsManager2.getInstance(getView()
                .getActivity()).logEventFromBundle(bundle, getView().getActivity());
        }

    }


    /**
     * 推荐列表曝光统计
     */
    public void sendShowStatistics(String flag) {
        // Logs exposure event 300054 with the same page mapping as item clicks, and logs nothing
        // for an empty flag.
        if(!TextUtils.isEmpty(flag)){
            Bundle bundle = new Bundle();
            bundle.putString("EVENTCODE", "300054");
            if(flag!=null &&flag.equals("FLAG_IN_SINGLE")) {
                bundle.putString("PAGECODE", "200072");
            }else if(flag!=null &&
                (flag.equals("FLAG_IN_TOG") || flag.equals("FLAG_IN_GUESS_SUB"))){
                bundle.putString("PAGECODE", "200033");
            }
            StatisticsManager2.getInstance(getView()
                .getActivity()).logEventFromBundle(bundle, getView().getActivity());
        }
    }

    /**
     * Logs two events, 300090 and 300024, with the same page code each time; a null or unknown
     * flag still logs both, without a page code.
     */
    public void sendTabStatistics(String flag) {
        Bundle bundle2 = new Bundle();
        bundle2.putString("EVENTCODE", "300090");
        if(flag!=null &&flag.equals("FLAG_IN_SINGLE")) {
            bundle2.putString("PAGECODE", "200072");
        }else if(flag!=null &&
            (flag.equals("FLAG_IN_TOG") || flag.equals("FLAG_IN_GUESS_SUB"))){
            bundle2.putString("PAGECODE", "200033");
        }
        StatisticsManager2.getInstance(getView()
            .getActivity()).logEventFromBundle(bundle2, getView().getActivity());


        Bundle bundle = new Bundle();
        bundle.putString("EVENTCODE", "300024");
        if(flag!=null &&flag.equals("FLAG_IN_SINGLE")) {
            bundle.putString("PAGECODE", "200072");
        }else if(flag!=null &&
            (flag.equals("FLAG_IN_TOG") || flag.equals("FLAG_IN_GUESS_SUB"))){
            bundle.putString("PAGECODE", "200033");
        }
        StatisticsManager2.getInstance(getView()
            .getActivity()).logEventFromBundle(bundle, getView().getActivity());

    }

    /**
     * Logs the page-enter event, with both the event code and the page code set to 200072.
     */
    public void sendPageEnterStatistics() {
        Bundle bundle = new Bundle();
        bundle.putString("EVENTCODE", "200072");
        bundle.putString("PAGECODE","200072");
        StatisticsManager2.getInstance(getView().getActivity()).logEventFromBundle(bundle,getView().getActivity());

    }

    /**
     * Each row is built and measured with an unspecified spec (0, 0), and the heights are summed
     * along with one divider between each pair of rows. For example, 3 rows of 100 px with 2 px
     * dividers give 304 px. This builds every row, so it suits only short lists.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // listAdapter.getView(i, null, listView)得到每个listView的视图
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Only VISIBLE children are measured and added, so GONE or INVISIBLE children count as zero;
     * for example, visible children of 40 px and 60 px next to a gone one give 100 px.
     */
    public void setViewGroupHeight(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int totalHeight = 0;
            int len =  viewGroup.getChildCount();
            View child;
            for (int i = 0; i < len; i++) {
                child = viewGroup.getChildAt(i);
                if(child.getVisibility() == View.VISIBLE) {
                    child.measure(0, 0); // 计算子项View的宽高
                    totalHeight += child.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
            params.height = totalHeight;

            viewGroup.setLayoutParams(params);
        }
    }

}
