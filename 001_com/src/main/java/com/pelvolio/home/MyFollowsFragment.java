/*
 * Shows a paged list of the users that a given user follows. From it the viewer can open a
 * profile, follow a listed user, or confirm an unfollow in a bottom dialog. onCreateView reads the
 * viewer's uid and the target uid, wires the views and creates the DAO. Page one is then fetched
 * by loadFollows from onEnterAnimationEnd and from later onResume calls, and pull-up calls
 * loadMoreFollows to append further pages into the shared users list, which FollowsAdapter copies.
 * A tap on a row's follow icon stores that row's uid, position and icon in fields, which the
 * asynchronous follow and cancelFollow callbacks later update.
 */
package com.pelvolio.home;

import android.app.Activity;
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
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ThrottledItemClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.UrlUtil2;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements View.OnClickListener so that one onClick, switching on view id, handles the retry
 * text, the follow icon of every row and both dialog buttons.
 */
public class MyFollowsFragment extends KaolaBaseFragment implements View.OnClickListener{

    private static final Logger LOG = LoggerFactory.getLogger(MyFollowsFragment.class);

    public static String TAG = MyFollowsFragment.class.getSimpleName();

    /**
     * Uid whose follow list is shown, read from the "uid" argument; when it is null or empty,
     * neither loadFollows nor loadMoreFollows sends a request.
     */
    private String targetUid = null;

    /**
     * Number of users requested per page; passed with every getFollowList call.
     */
    private int pageSize = 20;
    /**
     * Page that the next load-more requests: loadFollows resets it to 1, and each successful
     * response replaces it with getNextPage. For example, a first response carrying next page 2
     * makes the following pull-up request page 2.
     */
    private int nextPage;

    private View rootView;
    private ImageView backButton;
    private GetFollowsDao followsDao;

    //是否是首次加载
    private boolean firstLoad = true;

    /**
     * Recreated on each successful non-empty page-one load; it stays null until then, which
     * refreshAdapter checks for.
     */
    private FollowsAdapter followsAdapter;

    /**
     * True only when the viewer's uid equals targetUid. It selects the title, the empty-list
     * wording and whether the statistics event carries the target uid. It keeps its default false
     * when no viewer uid was read.
     */
    private boolean isSelf;

    /**
     * Viewer's uid: sent with every request, and compared with each row's uid so that the viewer's
     * own row has no follow action.
     */
    private String currentUid = null;


    /**
     * Fragment-owned list of all loaded users. loadFollows clears and refills it, loadMoreFollows
     * appends to it, and selectedPosition indexes into it. The adapter's copy holds the same
     * SampleUserBean objects, so bean changes made here show when rows are rebound.
     */
    private ArrayList<SampleUserBean> users;
    /**
     * Latest page response; loadMoreFollows reads its getHaveNext. A null load-more response
     * leaves it null, so the next pull-up reports no more data without a request.
     */
    private FollowsData followsData;
    private RefreshListView followList;

    private LinearLayout noFollowsLayout;

    //网络异常时显示页面
    private LinearLayout loadFailLayout;
    /**
     * Found with the same id as loadFailLayout; setErrorVisible toggles this field, while the
     * retry handler hides loadFailLayout.
     */
    private LinearLayout loadFailContainer;

    /**
     * Uid, list position and icon view from the last follow-icon tap; follow, cancelFollow and
     * their callbacks use them to know which row to change.
     */
    private String selectedUid;
    private int selectedPosition;

    private ImageView selectedImg;
    /**
     * Unfollow confirmation dialog: rebuilt on each showFollowDialog, and dismissed from onClick
     * or cancelled in onDestroyView.
     */
    private Dialog followDialog;

    private String otherNickName;



    /**
     * Each pull action first cancels requests queued under TAG, the tag also given to
     * GetFollowsDao, so that an older refresh or load-more is dropped before the new one starts.
     */
    RefreshView.OnRefreshListener refreshListener = new  RefreshView.OnRefreshListener(){

        @Override
        public void onRefresh() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            MyFollowsFragment.this.loadFollows();
        }

        @Override
        public void onLoadMore() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            MyFollowsFragment.this.loadMoreFollows();
        }
    };

    /**
     * Opens the tapped user's profile; positions at or beyond the size of users, including any tap
     * while the list is empty, are ignored.
     */
    ThrottledItemClickListener itemClickListener = new ThrottledItemClickListener() {
        @Override
        public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!ListUtil.isEmpty(users)) {
                if (position < users.size()) {
                    String uid = users.get(position).getUid();
                    openUserProfile(uid);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first, because the title-bar helper and onViewReady both search rootView.
        rootView = inflater.inflate(R.layout.fragment_my_follows, container, false);
        // Must run before isSelf is computed below.
        loadCurrentUid();
        if (getArguments() != null) {
            targetUid = getArguments().getString("uid");
            otherNickName = getArguments().getString("usernickname");
        }
        // Without a viewer uid, isSelf keeps false and the page is treated as another user's list.
        if (currentUid != null) {
            isSelf = StringUtils.isEqual(currentUid, targetUid);
        }
        TitleBarHelper titleStyleUtil = new TitleBarHelper();

        // For another user, the title is their nickname followed by the other_followers string;
        // with no nickname, the layout's own title stays.
        if(!isSelf){//别人主页点击进来
            //other nick name + 'Follows'
            if(otherNickName != null) {
                StringBuffer otherUserName = new StringBuffer(otherNickName);
                otherUserName.append(getActivity().getString(R.string.other_followers));
                titleStyleUtil.getMiddleTextView(rootView).setText(otherUserName.toString());
            }
        } else{
            titleStyleUtil.getMiddleTextView(rootView).setText(R.string.my_followers);
        }
        backButton = titleStyleUtil.getLeftImageView(rootView);


        // The host activity must implement TitleBarCallback, because the right icon's click casts
        // getActivity() to it.
        ImageView playImg = titleStyleUtil.getRightImageView(rootView);
        bindPlayerImage(playImg);
        playImg.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                ((TitleBarCallback) MyFollowsFragment.this.getActivity()).onTitleRightClick();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // onViewReady finds the views and onFirstLoad creates the DAO and the users list; both
        // must happen before any load callback touches followList or users.
        onViewReady(rootView);
        onFirstLoad();
        setupViews();
        return rootView;
    }

    private void loadCurrentUid(){
        currentUid = UserManager.getInstance().getUserInfo().getUid();
    }

    private void setupViews() {

    }


    @Override
    protected void onFirstLoad() {

        followsDao = new GetFollowsDao(getActivity(), TAG);
        users = new ArrayList<SampleUserBean>();

    }


    @Override
    protected void onViewReady(View view) {

        noFollowsLayout = (LinearLayout)view.findViewById(R.id.layout_no_follows);
        loadFailLayout = (LinearLayout)view.findViewById(R.id.layout_load_fail);
        // The retry text goes to onClick, which hides this panel and reloads page one.
        loadFailLayout.findViewById(R.id.no_net_retry_textView).setOnClickListener(this);
        followList = (RefreshListView)view.findViewById(R.id.follow_list);
        loadFailContainer = (LinearLayout)view.findViewById(R.id.layout_load_fail);
        followList.setOnRefreshListener(refreshListener);

    }



    /**
     * The first resume does not fetch, leaving the initial load to onEnterAnimationEnd; each later
     * resume reloads page one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad) {
            loadFollows();
        }
        firstLoad = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonEvent event = new CommonEvent(getActivity());
        // The target uid is attached to the statistics event only when viewing another user's
        // list; page and event code are set to the same value.
        if (!isSelf) {
            event.setPrivateId(targetUid);
        }
        event.setPage("200031");
        event.setEventCode("200031");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    @Override
    protected void onEnterAnimationEnd(boolean isEnter, Animation animation) {
        super.onEnterAnimationEnd(isEnter, animation);
        // Shows the loading indicator before fetching page one; the load callbacks hide it again.
        showLoading();
        loadFollows();
    }

    private void goBack() {

        // If the fragment is detached, getActivity() returns null, and the resulting exception is
        // caught and printed instead of propagating.
        try {
            getActivity().onBackPressed();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches page one and replaces the list. An empty page clears users and shows the no-follows
     * panel, with other-user wording when not isSelf. A non-empty page refills users, builds a new
     * adapter, stores the next page and attaches the row click listener. A failure re-syncs any
     * adapter, shows the failure panel and toasts a non-empty server message.
     */
    private void loadFollows() {

        // Reset, so the request asks for page 1 and paging left from earlier loads is discarded.
        nextPage = 1;
        if (targetUid != null && targetUid.length() > 0) {
            followsDao.getFollowList(currentUid, targetUid, 1, pageSize, nextPage, new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    LOG.info("initRadioData : {}", obj);
                    // Stops the pull-to-refresh indicator whatever the payload is.
                    followList.refreshComplete();
                    followsData = (FollowsData)obj;


                    if (followsData != null) {
                        if (ListUtil.isEmpty(followsData.getDataList())) {

                            users.clear();
                            followList.setVisibility(View.GONE);

                            noFollowsLayout.setVisibility(View.VISIBLE);
                            if (!isSelf) {
                                ((TextView) noFollowsLayout.findViewById(R.id.no_follow_notice)).setText(R.string.other_notice_no_follow);
                            }

                            hideLoading();

                        } else {

                            users.clear();
                            users.addAll(followsData.getDataList());
                            setErrorVisible(false);
                            noFollowsLayout.setVisibility(View.GONE);

                            // The adapter copies users when built, so a new one is made for each
                            // page-one result; later pages reach it through refreshAdapter.
                            followsAdapter = new FollowsAdapter(ActivityStack.getInstance().getHomeActivity(), users);
                            followList.setAdapter(followsAdapter);
                            nextPage = followsData.getNextPage();
                            followList.showNoMoreFooter();
                            followList.setOnItemClickListener(itemClickListener);
                            hideLoading();

                        }

                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    LOG.warn("initRadioData error: {}", error);
                    followList.refreshComplete();
                    // Pushes the current users into any existing adapter, so the rows shown match
                    // what was loaded before the failure.
                    refreshAdapter();
                    hideLoading();
                    setErrorVisible(true);
                    if (StringUtils.isNotEmpty(errorMsg)) {
                        showToastMessage(errorMsg);
                    }
                }

            });
        }

    }


    /**
     * Requests the page in nextPage only while the last response reported getHaveNext other than
     * 0; otherwise it shows the no-more footer without a request. A non-empty page is appended to
     * users and pushed to the adapter, and an empty or null page shows no more data.
     */
    private void loadMoreFollows() {

        if (followsData != null && (followsData.getHaveNext() != 0)) {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);

            if (targetUid != null && targetUid.length() > 0) {

                followsDao.getFollowList(currentUid, targetUid, 1, pageSize, nextPage, new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        LOG.info("fetchMoreRadioData : {}", obj);
                        followList.refreshComplete();
                        // Replaces the previous response, so the next getHaveNext check uses this
                        // page; a null result stops further paging.
                        followsData = (FollowsData)obj;
                        if (followsData != null && !ListUtil.isEmpty(followsData.getDataList())) {
                            users.addAll(followsData.getDataList());
                            nextPage = followsData.getNextPage();
                            refreshAdapter();

                        } else {
                            showNoMoreData();
                        }

                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        followList.refreshComplete();
                        // Hides the footer but keeps users and nextPage unchanged, so the next
                        // pull-up asks for the same page again.
                        followList.hideFooter();
                        refreshAdapter();
                        if (StringUtils.isNotEmpty(errorMsg)) {
                            showToastMessage(errorMsg);
                        }
                        LOG.warn("fetchMoreRadioData error: {}", error);
                    }

                });
            }
        } else {
            followList.showNoMoreFooter();
            showNoMoreData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Keep following: only close the dialog.
        case R.id.continue_follow_textView:
            followDialog.dismiss();
            break;
        // Confirmed unfollow: closes the dialog, then unfollows the uid stored when the icon was
        // tapped.
        case R.id.cancel_follow_textView:
            followDialog.dismiss();
            cancelFollow();
            break;

        case R.id.no_net_retry_textView:
            loadFailLayout.setVisibility(View.GONE);
            loadFollows();
            break;

        case R.id.follow_type_img:

            // Uid stored under key -2 by getView for this row.
            selectedUid = (String) v.getTag(-2);

            //非本人
            if (!StringUtils.isEqual(selectedUid, currentUid)) {
                // The icon and position are kept so that the asynchronous callback can redraw this
                // row's icon and update its bean.
                selectedImg = (ImageView)v;
                selectedPosition = (Integer) v.getTag(R.id.follow_position);
                // Relation 0 follows at once; any other relation opens the dialog, whose only
                // action besides closing is to unfollow.
                if (users.get(selectedPosition).getRelation() == 0) {
                    follow();

                } else {
                    showFollowDialog(getActivity());
                }
            }

            break;
        }
    }

    /**
     * 打开用户个人中心主页
     *
     * @param personalUid
     */
    private void openUserProfile(String personalUid) {
        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, personalUid);
        getFragmentStack().showFragment(PersonalHomeFragment.class, bundle);
    }

    /**
     * Unfollows selectedUid. A StatusResultData reporting success switches the stored icon to
     * follow_one and sets the row's relation to 0, so the next tap follows again. An unsuccessful
     * status toasts a network error, and a transport error toasts any server message.
     */
    private void cancelFollow() {
        showLoading();
        followsDao.cancelFollow(currentUid, selectedUid, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                hideLoading();
                if (result instanceof StatusResultData) {
                    StatusResultData resultData = (StatusResultData) result;
                    if (resultData.isSuccess()) {
                        showToast(R.string.cancel_followed);
                        selectedImg.setImageDrawable(getResources().getDrawable(R.drawable.follow_one));

                        users.get(selectedPosition).setRelation(0);
                    } else {
                        showToast(R.string.no_net_error_str);
                    }

                }

            }

            @Override
            public void onError(int error, String errorMsg) {
                hideLoading();
                if (StringUtils.isNotEmpty(errorMsg)) {
                    showToastMessage(errorMsg);
                }
            }

        });
    }

    /**
     * Follows selectedUid and applies the relation the server returns.
     */
    private void follow() {
        showLoading();
        followsDao.follow(currentUid, selectedUid, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                hideLoading();
                if (obj instanceof FollowStatusResultData) {
                    FollowStatusResultData followstatusResultData = (FollowStatusResultData) obj;
                    if (followstatusResultData.isSuccess()) {
                        showToast(R.string.follow_success);
                        // Relations 0, 1 and 2 set the follow_one, follow_two or follow_three icon
                        // and store the value in the bean; any other value leaves both untouched.
                        switch (followstatusResultData.getRelation()) {
                        case 0:
                            selectedImg.setImageDrawable(getResources().getDrawable(R.drawable.follow_one));
                            users.get(selectedPosition).setRelation(0);
                            break;
                        case 1:
                            selectedImg.setImageDrawable(getResources().getDrawable(R.drawable.follow_two));
                            users.get(selectedPosition).setRelation(1);
                            break;
                        case 2:
                            selectedImg.setImageDrawable(getResources().getDrawable(R.drawable.follow_three));
                            users.get(selectedPosition).setRelation(2);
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
                if (StringUtils.isNotEmpty(errorMsg)) {
                    showToastMessage(errorMsg);
                }
            }

        });

    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    static class FollowViewHolder {
        private UniversalView avatar;
        private TextView nameText;
        private TextView descText;
        private ImageView sexImg;
        private ImageView typeImg;
    }


    /**
     * Binds SampleUserBean rows from its own copy of the list; the gender and relation icons are
     * decoded once in the constructor and the bitmaps reused for every row.
     */
    private class FollowsAdapter extends BaseAdapter {

        private ArrayList<SampleUserBean> users;
        private ImageLoader imageLoader;
        private ImageOptions displayOptions;
        private Activity activity;
        private LayoutInflater inflater;
        private Bitmap maleBitmap;
        private Bitmap femaleBitmap;

        private  Bitmap followOneBitmap;
        private  Bitmap followTwoBitmap;
        private  Bitmap followThreeBitmap;




        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        /**
         * Copies the given list, so later changes to the fragment's users appear only after
         * setUsers.
         */
        public FollowsAdapter(Activity activity, ArrayList<SampleUserBean> followsData) {
            this.users = new ArrayList<SampleUserBean>();
            this.activity = activity;
            this.users.addAll(followsData);
            imageLoader = ImageLoader.getInstance();
            displayOptions = new ImageOptions(true);
            inflater = activity.getLayoutInflater();
            Resources resources = activity.getResources();
            maleBitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.man);
            femaleBitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.woman);

            followOneBitmap=BitmapFactory.decodeResource(resources,
                    R.drawable.follow_one);
            followTwoBitmap=BitmapFactory.decodeResource(resources,
                    R.drawable.follow_two);
            followThreeBitmap=BitmapFactory.decodeResource(resources,
                    R.drawable.follow_three);

        }

        /**
         * Replaces the copy with the given list and redraws; an empty argument is ignored, leaving
         * the old rows in place.
         */
        public void setUsers(ArrayList<SampleUserBean> followsData) {
            if (!ListUtil.isEmpty(followsData)) {
                if (users.size() > 0) users.clear();
                this.users.addAll(followsData);
                //refresh ui
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return users.size();
        }

        public SampleUserBean getUser(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FollowViewHolder viewHolder;
            // A new row inflates the layout and stores its holder in the tag; a recycled row reads
            // the holder back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_listview_myfollows, parent, false);
                viewHolder = new FollowViewHolder();
                viewHolder.avatar = (UniversalView) convertView.findViewById(R.id.headImgView);
                viewHolder.descText = (TextView) convertView.findViewById(R.id.follow_dec);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.follow_name);
                viewHolder.sexImg = (ImageView) convertView.findViewById(R.id.follow_sex);
                viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.follow_type_img);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (FollowViewHolder) convertView.getTag();
            }
            SampleUserBean user = getUser(position);

            viewHolder.avatar.setUri(UrlUtil2.resizeImageUrl("/100_100", user.getAvatar()));
            viewHolder.avatar.setOptions(displayOptions);
            imageLoader.display(viewHolder.avatar);
            viewHolder.descText.setText(user.getIntro());
            viewHolder.nameText.setText(user.getNickName());
            // Gender 0 and 1 select a bitmap; any other value clears the icon, so a recycled row
            // does not keep the previous user's.
            if (user.getGender() == 0) {
                viewHolder.sexImg.setImageBitmap(maleBitmap);
            } else if (user.getGender() == 1) {
                viewHolder.sexImg.setImageBitmap(femaleBitmap);
            } else {
                viewHolder.sexImg.setImageDrawable(null);
            }
            String uid = user.getUid();
            // The viewer's own row gets no follow icon; onClick likewise ignores taps whose uid
            // matches currentUid.
            if (!StringUtils.isEqual(uid, currentUid)) {
                switch (user.getRelation()) {
                case 0:
                    viewHolder.typeImg.setImageBitmap(followOneBitmap);
                    break;
                case 1:
                    viewHolder.typeImg.setImageBitmap(followTwoBitmap);
                    break;

                case 2:
                    viewHolder.typeImg.setImageBitmap(followThreeBitmap);
                    break;
                    
                }

            } else {
                viewHolder.typeImg.setImageDrawable(null);
            }

            // onClick reads back the uid under key -2 and the position under follow_position to
            // find the tapped user.
            viewHolder.nameText.setTag(-2, uid);
            viewHolder.descText.setTag(-2, uid);
            viewHolder.typeImg.setTag(-2, uid);
            viewHolder.avatar.setTag(-2, uid);
            viewHolder.typeImg.setTag(R.id.follow_position, Integer.valueOf(position));
            viewHolder.typeImg.setTag(R.id.follow_type, Integer.valueOf(user.getRelation()));
            viewHolder.typeImg.setOnClickListener(MyFollowsFragment.this);

                
            
            return convertView;
        }

    }

    /**
     * Pushes users into the adapter when one exists; before the first non-empty page-one load
     * there is none, and the call does nothing.
     */
    private void refreshAdapter() {
        if (followsAdapter != null) {
            followsAdapter.setUsers(users);
        }
    }

    /**
     * True shows the failure panel and hides the list; false does the reverse.
     */
    public void setErrorVisible(boolean isFair) {
        if (isFair) {
            loadFailContainer.setVisibility(View.VISIBLE);
            followList.setVisibility(View.GONE);

        } else {
            loadFailContainer.setVisibility(View.GONE);
            followList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a bottom-anchored, full-width dialog whose two buttons go to this fragment's onClick;
     * each call replaces the previous dialog in the field.
     */
    public void showFollowDialog(Context context) {

        followDialog = new Dialog(context, R.style.play_fragment_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.followfragment_dialog, null);
        followDialog.setContentView(view);
        Window window = followDialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);

        view.findViewById(R.id.continue_follow_textView).setOnClickListener(this);
        view.findViewById(R.id.cancel_follow_textView).setOnClickListener(this);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        followDialog.show();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a dialog that is still open so it does not remain after the view is destroyed;
        // the field is cleared only when the dialog was showing.
        if (followDialog != null && followDialog.isShowing()) {
            followDialog.cancel();
            followDialog = null;
        }
    }

}
