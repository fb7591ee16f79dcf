/*
 * Shows a paged list of the users who follow a given uid and lets the signed-in user follow or
 * unfollow each one from the list. The uid and nickname come from the fragment arguments; the view
 * is built first, and the first page is loaded only once the enter animation ends. After that, the
 * page is reloaded on each later resume or pull-to-refresh, and the next page is appended on
 * load-more. Each row's follow button routes back into onClick, which records the tapped user and
 * position in fields. The follow, unfollow and dialog callbacks then read those fields to update
 * that single row.
 */
package com.pelvolio.home;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.GetFollowsDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.FollowStatusResultData;
import com.pelvolio.dao.model.FollowsData;
import com.pelvolio.dao.model.SampleUserBean;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ThrottledItemClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class MyFansFragment extends KaolaBaseFragment implements
        View.OnClickListener {
    /**
     * Used both as the request tag given to GetFollowsDao and as the tag passed to
     * cancelAllRequest, so cancelling by TAG drops every pending list request from this fragment.
     */
    private static String TAG = MyFansFragment.class.getSimpleName();
    private String uid = null;
    private GetFollowsDao followsDao;
    private FollowAdapter adapter;
    /**
     * Holds the page number sent with the next request: 1 for a fresh load, then whatever
     * getNextPage returned from the last successful response.
     */
    private int page;
    /**
     * The last successful list response; loadNextPage reads its getHaveNext flag to decide whether
     * another page exists.
     */
    private FollowsData followsData;
    private ArrayList<SampleUserBean> users;
    private ImageView btnBack;
    private int pageSize = 20;
    private RefreshListView listView;

    private LinearLayout noNetLayout;
    private LinearLayout noFollowsLayout;
    private LinearLayout failLayout;

    /**
     * Suppresses a reload on the first resume, because the initial load happens in
     * onEnterAnimationEnd.
     */
    private boolean isFirstResume = true;
    private String loginUid = null;
    /**
     * Stays false when no login uid is available, so an anonymous viewer always sees the "other
     * user" title and empty-state text.
     */
    private boolean isSelf;
    private String nickname;

    private String targetUid;
    /**
     * The unfollow confirmation dialog; it is kept as a field so onClick can dismiss it and
     * onDestroy can cancel it.
     */
    private Dialog dialog;
    private ImageView clickedImage;
    /**
     * clickedImage and clickedPosition are set in onClick before any follow or unfollow request
     * and are read by that request's callback to update the same row.
     */
    private int clickedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_fans, container, false);
        // The login uid must be loaded before isSelf is computed below, because that comparison
        // uses it.
        loadLoginUid();
        if (getArguments() != null) {
            this.uid = getArguments().getString("uid");
            this.nickname = getArguments().getString("usernickname");
        }
        if (loginUid != null) {
            isSelf = AudioIdUtil.isSameId(loginUid, uid);
        }
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        // For another user, the title is the nickname followed by the other_fans string; if no
        // nickname was passed, the layout's default title is left untouched.
        if (!isSelf) {
            if (nickname != null) {
                StringBuffer otherUserName = new StringBuffer(nickname);
                otherUserName.append(getAppResources().getString(R.string.other_fans));
                titleStyleUtil.getMiddleTextView(view).setText(otherUserName.toString());
            }
        } else {
            titleStyleUtil.getMiddleTextView(view).setText(R.string.my_fans);
        }

        this.btnBack = titleStyleUtil.getLeftImageView(view);
        ImageView playImg = titleStyleUtil.getRightImageView(view);
        bindPlayerImage(playImg);
        // The host activity must implement TitleBarCallback, or this cast fails when the right
        // title image is tapped.
        playImg.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                ((TitleBarCallback) getActivity()).onTitleRightClick();

            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        // onViewReady binds the layouts and the refresh listener, and onFirstLoad creates the dao
        // and the users list; both must run before any load, which here first happens after the
        // enter animation.
        onViewReady(view);
        onFirstLoad();
        placeholder();
        return view;
    }

    private void loadLoginUid() {
        loginUid = UserManager.getInstance().getUserInfo().getUid();
    }

    private void placeholder() {

    }

    @Override
    protected void onFirstLoad() {
        this.followsDao = new GetFollowsDao(getActivity(), TAG);
        users = new ArrayList<SampleUserBean>();
    }

    @Override
    protected void onViewReady(View view) {
        this.noFollowsLayout = (LinearLayout) view.findViewById(R.id.layout_no_follows);

        this.noNetLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        // noNetLayout and failLayout are both looked up from layout_load_fail, so the retry button
        // hides the same view that showErrorView(true) shows.
        this.noNetLayout.findViewById(R.id.no_net_retry_textView).setOnClickListener(this);

        this.listView = (RefreshListView) view.findViewById(R.id.follow_list);

        this.failLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);

        this.listView.setOnRefreshListener(this.refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the list is loaded by onEnterAnimationEnd instead; each later
        // resume, for example after returning from a profile, reloads page 1 so changed relations
        // show.
        if (!isFirstResume) {
            loadFirstPage();
        }
        isFirstResume = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonEvent event = new CommonEvent(getActivity());
        // A statistics event is dispatched once per view creation, and it carries the list owner's
        // uid only when the list belongs to another user.
        if(!isSelf) {
            event.setPrivateId(uid);
        }
        event.setPayment("200032");
        event.setPlaySpeed("200032");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    @Override
    protected void onEnterAnimationEnd(boolean isPush, Animation animation) {
        super.onEnterAnimationEnd(isPush, animation);

        // The loading indicator is shown only for this initial load; pull-to-refresh relies on the
        // list's own refresh header.
        showLoading();
        loadFirstPage();
    }

    private void goBack() {
        // getActivity() is null once the fragment is detached, so the resulting exception is
        // caught and printed instead of crashing.
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFirstPage() {
        // A fresh load resets the cursor to page 1 before the request. Without a non-empty uid no
        // request is sent, so the loading and refresh states are never cleared.
        page = 1;
        if (uid != null && uid.length() > 0) {
            followsDao.getFollowList(loginUid, uid, 2, pageSize, page, new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    listView.refreshComplete();
                    followsData = (FollowsData) obj;
                    if (followsData != null) {
                        // On an empty first page the list is hidden and the no-follows layout is
                        // shown. The adapter is left unchanged, so its old rows stay hidden until
                        // a later non-empty load.
                        if (ListUtil.isEmpty(followsData.getDataList())) {
                            users.clear();
                            listView.setVisibility(View.GONE);
                            noFollowsLayout.setVisibility(View.VISIBLE);
                            if (!isSelf){
                                ((TextView)(noFollowsLayout.findViewById(R.id.no_fans_notice))).setText(R.string.other_notice_no_fans);
                            }
                            hideLoading();
                            return;
                        }
                        // A non-empty page replaces the list contents and rebuilds the adapter,
                        // which copies users and decodes its bitmaps again. The cursor then moves
                        // to the server's next page.
                        users.clear();
                        users.addAll(followsData.getDataList());
                        showErrorView(false);
                        noFollowsLayout.setVisibility(View.GONE);
                        clearRedDot();
                        adapter = new FollowAdapter(getSafeContext(), users);
                        listView.setAdapter(adapter);
                        page = followsData.getNextPage();
                        listView.showNoMoreFooter();
                        listView.setOnItemClickListener(itemClickListener);
                        hideLoading();
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    // On failure, any rows still in users are pushed to the adapter, but the list
                    // itself is swapped out for the error layout until a later first-page load
                    // succeeds.
                    listView.refreshComplete();
                    refreshAdapter();
                    hideLoading();
                    showErrorView(true);
                    if (AudioIdUtil.isNotEmpty(errorMsg)) {
                        showToastMessage(errorMsg);

                    }
                }
            });
        }
    }

    private void clearRedDot() {
        // Sent after each non-empty first page; both callbacks ignore the response, so the outcome
        // does not affect the list.
        followsDao.hideRed(
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof StatusResultData) {
                            if (((StatusResultData) obj).isSuccess()) {

                            }
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                    }
                });
    }

    private void loadNextPage() {
        // A missing response or a zero haveNext flag ends paging, so the footer switches to "no
        // more" and the refresh state is closed without a request.
        if (followsData == null || followsData.getHaveNext() == 0) {
            listView.showNoMoreFooter();
            listView.refreshComplete();
            return;
        }

        // Any request still in flight under TAG, such as a first-page load, is cancelled so it
        // cannot land after this page and reset the list.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);

        if (uid != null && uid.length() > 0) {
            followsDao.getFollowList(loginUid, uid, 2, pageSize, page, new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    listView.refreshComplete();
                    followsData = (FollowsData) obj;
                    // A non-empty page is appended to users and copied into the adapter. For
                    // example, after two pages of 20 the adapter holds 40 rows and page is
                    // whatever the second response named as next.
                    if (followsData != null && !ListUtil.isEmpty(followsData.getDataList())) {
                        users.addAll(followsData.getDataList());
                        page = followsData.getNextPage();
                        refreshAdapter();
                    } else {
                        listView.refreshComplete();
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    listView.refreshComplete();
                    // A failed load-more hides the footer while keeping the rows already shown.
                    listView.hideFooter();
                    refreshAdapter();
                    if (!AudioIdUtil.isEmpty(errorMsg)) {
                        showToastMessage(errorMsg);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_follow_textView:
                dialog.dismiss();
                break;

            case R.id.cancel_follow_textView:
                dialog.dismiss();
                cancelFollow();
                break;

            case R.id.no_net_retry_textView: {
                noNetLayout.setVisibility(View.GONE);
                loadFirstPage();
                break;
            }

            case R.id.follow_type_img:
                // The row's uid is stored under the tag key -2 in getView. Tapping the button on
                // one's own row does nothing, and that row's image is also cleared.
                targetUid = (String) v.getTag(-2);
                if (!AudioIdUtil.isSameId(targetUid, loginUid)) {
                    clickedImage = (ImageView) v;
                    clickedPosition = (Integer) v.getTag(R.id.follow_position);
                    // Relation 0 starts a follow through the permission check; any other relation
                    // asks for confirmation first, and only the dialog's cancel button calls
                    // cancelFollow.
                    if (users.get(clickedPosition).getRelation() == 0) {
                        checkFollowPermission();
                    } else {
                        showFollowDialog(getActivity());
                    }
                }
                break;

            default:
                break;
        }

    }

    private void openProfile(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, uid);
        this.getFragmentStack().push(PersonalHomeFragment.class, bundle);
    }

    /**
     * Both actions cancel pending TAG requests first, so a refresh and a load-more cannot both
     * write into users at once.
     */
    RefreshView.OnRefreshListener refreshListener = new RefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            loadFirstPage();
        }

        @Override
        public void onLoadMore() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            loadNextPage();
        }
    };

    ThrottledItemClickListener itemClickListener = new ThrottledItemClickListener() {
        @Override
        public void onValidItemClick(AdapterView<?> parent, View view,
                                     int position, long id) {
            // Positions at or past users.size() are ignored, so a click on a row beyond the data
            // list opens nothing.
            if (!ListUtil.isEmpty(users)) {
                int size = users.size();
                if (position < size) {
                    String uid = users.get(position).getUid();
                    openProfile(uid);
                }
            }
        }
    };

    private void cancelFollow() {
        showLoading();
        // On success the row is reset to relation 0 and the follow_one image, so the next tap on
        // it goes through checkFollowPermission and followUser.
        this.followsDao.cancelFollow(loginUid, targetUid, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideLoading();
                if (obj instanceof StatusResultData) {
                    if (((StatusResultData) obj).isSuccess()) {
                        showToast(R.string.cancel_followed);
                        clickedImage.setImageDrawable(getResources().getDrawable(
                                R.drawable.follow_one));
                        users.get(clickedPosition).setRelation(0);
                    } else {
                        showToast(R.string.no_net_error_str);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                hideLoading();
                if (!AudioIdUtil.isEmpty(errorMsg)) {
                    showToastMessage(errorMsg);

                }
            }
        });
    }

    /**
     * 关注之前先检查用户权限
     */
    private void checkFollowPermission() {
        // 当前网络是否可用
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            // A missing network only produces a toast here; the forbidden check below still runs
            // either way.
            ToastUtil2.showToast(getContext(), getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
        }
        // followUser is reached only through onForbiddenResult with false; a forbidden result
        // shows a toast and sends no follow request.
        UserForbiddenUtil.getInstance().checkHostForbidden(new UserForbiddenUtil.UserForbiddenListener() {
            @Override
            public void onCanResult(boolean canResult) {
            }


            @Override
            public void onForbiddenResult(boolean isForbidden) {
                if (isForbidden) {
                    ToastUtil2.showToast(getContext(), getString(R.string.user_is_forbidden_attention_not_allow_str), Toast.LENGTH_LONG);
                } else {
                    followUser();
                }
            }
        }, targetUid, false);
    }

    /**
     * 关注用户
     */
    private void followUser() {
        showLoading();
        // The response's own relation decides which image and value the row gets, rather than
        // assuming one. A relation outside 0 to 2 leaves the row as it was.
        this.followsDao.follow(loginUid, targetUid, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideLoading();
                if (obj instanceof FollowStatusResultData) {
                    FollowStatusResultData followStatusResultData = (FollowStatusResultData) obj;
                    if (followStatusResultData.isSuccess()) {
                        showToast(R.string.follow_success);
                        switch (followStatusResultData.getRelation()) {
                            case 0:
                                clickedImage.setImageDrawable(getResources().getDrawable(
                                        R.drawable.follow_one));
                                users.get(clickedPosition).setRelation(0);
                                break;

                            case 1:
                                clickedImage.setImageDrawable(getResources().getDrawable(
                                        R.drawable.follow_two));
                                users.get(clickedPosition).setRelation(1);
                                break;

                            case 2:
                                clickedImage.setImageDrawable(getResources().getDrawable(
                                        R.drawable.follow_three));
                                users.get(clickedPosition).setRelation(2);
                                break;

                            default:
                                break;
                        }

                    } else {
                        showToast(R.string.no_net_error_str);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                hideLoading();
                if (AudioIdUtil.isNotEmpty(errorMsg)) {
                    showToastMessage(errorMsg);

                }
            }
        });
    }

    /**
     * Before the first successful load there is no adapter, so calls made from error paths do
     * nothing.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setData(users);
        }
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class FollowViewHolder {
        private UniversalView headImage;
        private TextView nameView;
        private TextView descView;
        private ImageView sexImage;
        private ImageView typeImage;
    }

    private class FollowAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own copy of the list, so changes to the fragment's users only
         * appear after setData or a new adapter.
         */
        private ArrayList<SampleUserBean> items;
        private LayoutInflater inflater;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private ImageOptions displayOptions;
        private Context context;
        private Bitmap maleBitmap;
        private Bitmap femaleBitmap;
        private Bitmap followOneBitmap;
        private Bitmap followTwoBitmap;
        private Bitmap followThreeBitmap;

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        public FollowAdapter(Context context, ArrayList<SampleUserBean> followsData) {
            super();
            this.items = new ArrayList<SampleUserBean>();
            this.context = context;
            this.items.addAll(followsData);
            this.displayOptions = new ImageOptions(true);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Resources res = context.getResources();
            // Each icon is decoded once per adapter and shared by every row, instead of being
            // decoded on each getView call.
            maleBitmap = BitmapFactory.decodeResource(res, R.drawable.man);
            femaleBitmap = BitmapFactory.decodeResource(res, R.drawable.woman);
            followOneBitmap = BitmapFactory.decodeResource(res, R.drawable.follow_one);
            followTwoBitmap = BitmapFactory.decodeResource(res, R.drawable.follow_two);
            followThreeBitmap = BitmapFactory.decodeResource(res, R.drawable.follow_three);
        }

        /**
         * An empty list is ignored, so the adapter keeps its previous rows rather than going
         * blank.
         */
        public void setData(ArrayList<SampleUserBean> followsData) {
            if (!ListUtil.isEmpty(followsData)) {
                if (this.items.size() > 0) {
                    this.items.clear();
                }
                this.items.addAll(followsData);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public SampleUserBean getUser(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FollowViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_listview_myfollows, parent, false);

                holder = new FollowViewHolder();
                holder.headImage = (UniversalView) convertView.findViewById(R.id.headImgView);
                holder.descView = (TextView) convertView.findViewById(R.id.follow_dec);
                holder.nameView = (TextView) convertView.findViewById(R.id.follow_name);
                holder.sexImage = (ImageView) convertView.findViewById(R.id.follow_sex);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.follow_type_img);
                convertView.setTag(holder);
            } else {
                holder = (FollowViewHolder) convertView.getTag();
            }
            SampleUserBean user = getUser(position);

            // Every recycled row is fully rebound here: avatar URI, texts, gender icon and tags,
            // so no values from an earlier user carry over.
            holder.headImage.setOptions(this.displayOptions);
            holder.headImage.setUri(UrlUtil2.resizeImageUrl("/100_100", user.getAvatar()));
            imageLoader.display(holder.headImage);

            holder.descView.setText(user.getIntro());
            holder.nameView.setText(user.getNickName());

            // Gender 0 shows the man icon and 1 the woman icon; any other value clears the image
            // so a recycled row shows none.
            if (user.getGender() == 0) {
                holder.sexImage.setImageBitmap(maleBitmap);
            } else if (user.getGender() == 1) {
                holder.sexImage.setImageBitmap(femaleBitmap);
            } else {
                holder.sexImage.setImageDrawable(null);
            }

            // The signed-in user's own row gets no follow image. Other rows show one of three
            // images chosen by relation 0, 1 or 2.
            if (!AudioIdUtil.isSameId(loginUid, user.getUid())) {

                switch (user.getRelation()) {
                    case 0:
                        holder.typeImage.setImageBitmap(followOneBitmap);
                        break;

                    case 1:
                        holder.typeImage.setImageBitmap(followTwoBitmap);
                        break;

                    case 2:
                        holder.typeImage.setImageBitmap(followThreeBitmap);
                        break;

                    default:
                        break;
                }
            } else {
                holder.typeImage.setImageDrawable(null);
            }

            // onClick reads the uid under key -2 and the list index under follow_position from
            // these tags. The index matches users because the adapter is always filled from that
            // list.
            holder.typeImage.setTag(-2, user.getUid());
            holder.nameView.setTag(-2, user.getUid());
            holder.descView.setTag(-2, user.getUid());
            holder.headImage.setTag(-2, user.getUid());
            holder.typeImage.setTag(R.id.follow_type, user.getRelation());
            holder.typeImage.setTag(R.id.follow_position, position);
            holder.typeImage.setOnClickListener(MyFansFragment.this);

            return convertView;
        }

    }

    /**
     * The error layout and the list are shown in turn, so exactly one of the two is visible after
     * each call.
     */
    public void showErrorView(boolean show) {
        if (show) {
            ViewUtils.setVisibility(failLayout, View.VISIBLE);
            ViewUtils.setVisibility(listView, View.GONE);
        } else {
            ViewUtils.setVisibility(failLayout, View.GONE);
            ViewUtils.setVisibility(listView, View.VISIBLE);
        }
    }

    /**
     * 关注对话框
     */
    public void showFollowDialog(Context context) {
        // A new dialog is built on every call and stored in the field that onClick dismisses. Both
        // buttons route back to this fragment's onClick.
        dialog = new Dialog(context, R.style.play_fragment_dialog_style);
        View view = LayoutInflater.from(context).inflate(
                R.layout.followfragment_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        TextView tv1 = (TextView) view.findViewById(R.id.continue_follow_textView);
        TextView tv2 = (TextView) view.findViewById(R.id.cancel_follow_textView);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);

        // The window attributes are set after the content view, so the bottom-anchored dialog
        // spans the full screen width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the fragment is destroyed is cancelled, so its window is not
        // left attached to the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }
}
