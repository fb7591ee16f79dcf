/*
 * Shows system notifications in a pull-to-refresh list, paging 20 at a time through
 * NotificationPresenter. The first load runs when the enter animation ends: it resets nextPage to
 * 1, replaces notificationList's contents, builds a fresh NotificationAdapter over that same list
 * and sends the first item's id to reportNotification. Load-more appends to the same list while
 * the last response reports a next page. Each refresh or load-more first cancels the Volley
 * requests under the simpleName tag. playStateListener is registered with MediaPlayerHelper on
 * create and resume and while shown, and cleared on pause, on hide and when the view is destroyed.
 */
package com.pelvolio.messagecenter.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.bean.NotificationBean;
import com.pelvolio.dao.model.NotificationData;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.mediaplayer.MediaPlayerHelper;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ThrottledItemClickListener;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class NotificationFragment extends PresenterFragment implements View.OnClickListener,NotificationView{
    private RefreshListView listView;
    /**
     * The most recent page response; its getHaveNext decides whether load-more sends a request.
     */
    private NotificationData notificationData;
    /**
     * The adapter holds this same list object, so addAll followed by notifyDataSetChanged is
     * enough to show new rows.
     */
    private ArrayList<NotificationBean> notificationList;
    private LinearLayout loadFailLayout;
    private ImageView backButton;
    private TextView titleView;
    private NotificationAdapter adapter;
    /**
     * Page number for the next load-more, taken from each response's getNextPage.
     */
    private int nextPage;
    private int pageSize = 20;
    private MediaPlayerHelper.PushConfig playStateListener = new MediaPlayerHelper.PushConfig();

    RefreshView.OnRefreshListener refreshListener = new RefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Cancelling pending requests first stops a late reply from an earlier load from
            // arriving after the new one.
            VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName);
            onFirstLoad();
        }
        @Override
        public void onLoadMore() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName);
            loadMoreNotifications();
        }
    };

    ThrottledItemClickListener itemClickListener = new ThrottledItemClickListener() {

        @Override
        public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newNotificationPresenter, so a subclass can supply another presenter by
        // overriding that method.
        return newNotificationPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playStateListener.pushType = 13;
        // Registers the listener before the view exists; onResume and onHiddenChanged register it
        // again later.
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(playStateListener);
    }
    protected NotificationPresenter newNotificationPresenter(){
        return new NotificationPresenter();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_notification,container,false);
        initTitleBar(view);
        onViewReady(view);
        // The list is created here, and the first load waits for the enter animation, so it exists
        // before any load callback runs.
        notificationList = new ArrayList<>();
        reportPageShow();
        return view;
    }

    /**
     * 系统通知页面展示打点
     */
    private void reportPageShow() {
        CommonEvent event = new CommonEvent(getActivity());
        event.setSpeedValue("200049");
        event.setPayment("200049");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
    }

    private void initTitleBar(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleView = titleStyleUtil.getMiddleTextView(view);
        titleView.setText(R.string.msg_center_header_view_notification);
        ImageView playImg = titleStyleUtil.getRightImageView(view);
        bindPlayerImage(playImg);
        backButton = titleStyleUtil.getLeftImageView(view);
        // The host activity must implement TitleBarCallback, or this cast throws
        // ClassCastException.
        playImg.setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                ((TitleBarCallback) getActivity()).onTitleRightClick();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void goBack() {
        try {
            // Exceptions are swallowed, for example a NullPointerException when the fragment is no
            // longer attached.
            getActivity().onBackPressed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(playStateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(null);
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        listView = (RefreshListView) parentView.findViewById(R.id.notification_list);
        listView.setOnRefreshListener(refreshListener);
        loadFailLayout = (LinearLayout) parentView.findViewById(R.id.layout_load_fail);
        loadFailLayout.setOnClickListener(this);
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // The first load starts only after the enter animation, with the loading state shown until
        // a callback hides it.
        showLoading();
        onFirstLoad();
    }
    private void loadMoreNotifications(){
        // A request is sent only after a page has loaded and its haveNext flag is non-zero;
        // otherwise only the no-more footer is shown.
        if(notificationData!=null && notificationData.getHaveNext() != 0){
            if (presenter!=null){
                ((NotificationPresenter)presenter).getNotificationPage(nextPage, pageSize, new JsonResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        // refreshComplete runs before the checks, so the list's refresh state ends
                        // on every result.
                        listView.refreshComplete();
                        notificationData = (NotificationData) o;
                        // An empty or missing page appends nothing and shows no-more-data. That
                        // empty response also becomes notificationData, so its haveNext flag
                        // governs the next load-more.
                        if (notificationData!=null && !ListUtil.isEmpty(notificationData.getDataList())){
                            notificationList.addAll(notificationData.getDataList());
                            nextPage = notificationData.getNextPage();
                            adapter.notifyDataSetChanged();
                            hideLoading();
                        }else{
                            showNoMoreData();
                        }
                    }
                    @Override
                    public void onError(final int error, final String message) {
                        // On error the rows already shown stay, and the message is toasted only
                        // when it is non-empty.
                        listView.refreshComplete();
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        hideLoading();
                        if (StringUtils.isNotEmpty(message)) {
                            showToastMessage(message);
                        }
                    }
                });
            }
        }else{
            listView.showNoMoreFooter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment clears the listener, and a shown one registers it again.
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(hidden ? null : playStateListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(null);
    }

    @Override
    protected void onFirstLoad() {
        if (presenter!=null){
            // A refresh always restarts from page 1.
            nextPage = 1;
            ((NotificationPresenter)presenter).getNotificationPage(nextPage, pageSize, new JsonResultCallback() {

                @Override
                public void onResult(Object o) {
                    listView.refreshComplete();
                    if(o instanceof NotificationData){
                        notificationData = (NotificationData) o;
                        if (notificationData != null) {
                            // An empty first page clears the existing rows and toasts that there
                            // are no notifications.
                            if (ListUtil.isEmpty(notificationData.getDataList())) {
                                notificationList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                hideLoading();
                                showToastMessage(getString(R.string.toast_msg_center_no_notification));
                            } else {
                                notificationList.clear();
                                notificationList.addAll(notificationData.getDataList());
                                setLoadFailVisible(false);
                                // Each successful first load replaces the adapter with a new one
                                // over the same list object.
                                adapter = new NotificationAdapter(getActivity(), notificationList);
                                listView.setAdapter(adapter);
                                nextPage = notificationData.getNextPage();
                                listView.showNoMoreFooter();
                                listView.setOnItemClickListener(itemClickListener);
                                // Only the first row's id is reported, using the page just
                                // received.
                                reportNotificationRead(notificationData.getDataList().get(0));
                                hideLoading();
                            }
                        }
                    } else {
                        // A result of the wrong type is reported with the message for code -3.
                        showToastMessage(BaseDao.dealWithUserCenterErrorCode(-3));
                    }
                }
                @Override
                public void onError(int error, String message) {
                    listView.refreshComplete();
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    hideLoading();
                    // The fail layout replaces the list; tapping it retries through onClick.
                    setLoadFailVisible(true);
                    if (StringUtils.isNotEmpty(message)) {
                        showToastMessage(message);
                    }
                }
            });
        }
    }

    private void reportNotificationRead(NotificationBean notificationBean) {
        // Both callbacks are empty, so the outcome of the report is ignored.
        long id = notificationBean.getId();
        ((NotificationPresenter)presenter).reportNotification(id, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {

            }

            @Override
            public void onError(int error, String message) {

            }
        });

    }

    /**
     * Exactly one of the fail layout and the list is visible afterwards: true shows the fail
     * layout, false shows the list.
     */
    public void setLoadFailVisible(boolean isFair) {
        if (isFair) {
            ViewUtils.setViewVisibility(loadFailLayout, View.VISIBLE);
            ViewUtils.setViewVisibility(listView, View.GONE);
        } else {
            ViewUtils.setViewVisibility(loadFailLayout, View.GONE);
            ViewUtils.setViewVisibility(listView, View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_load_fail:
                // Hides the fail layout before retrying; the list is made visible again only after
                // a successful load.
                ViewUtils.setViewVisibility(loadFailLayout,View.GONE);
                onFirstLoad();
                break;

            default:
                break;
        }
    }

    /**
     * The bean's type is used directly as the view type, so with getViewTypeCount of 3 every type
     * must be 0, 1 or 2, as ListView requires. Type 1 rows use NotificationTextView, type 2 rows
     * use NotificationItemView, and any other type gets a plain empty TextView.
     */
    public class NotificationAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<NotificationBean> notifications;
        @Override
        public Object getItem(int i) {
            return getNotificationBean(i);
        }
        public NotificationAdapter(Activity activity,ArrayList<NotificationBean> notificationBeanList){
            this.activity = activity;
            this.notifications = notificationBeanList;
        }
        public void appendNotifications(ArrayList<NotificationBean> lists){
            // Appends to the list shared with the fragment, so the fragment's notificationList
            // grows as well.
            notifications.addAll(lists);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return notifications.size();
        }

        public NotificationBean getNotificationBean(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1;

            switch (getItemViewType(i)) {
                case 1:
                    view1 = NotificationTextView.getView(activity,getNotificationBean(i),view);
                    break;
                case 2:
                    view1 = NotificationItemView.createView(activity,getNotificationBean(i),view);
                    break;
                default:
                    view1 = new TextView(activity);
                    break;
            }
            return view1;
        }

        @Override
        public int getItemViewType(int position) {
            return notifications.get(position).getType();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }
    }
}
