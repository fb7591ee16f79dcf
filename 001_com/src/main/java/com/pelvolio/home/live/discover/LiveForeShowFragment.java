/*
 * Shows a list of upcoming live shows, each row with the host's avatar, name, gender icon,
 * verified mark, title, start time and a follow button. The list is handed in through
 * setLiveDataList before the view is built, and the inner adapter holds the same list by
 * reference. Tapping a row opens that show's live room. Tapping the follow button either opens
 * login or sends a follow or unfollow request; the result is shown as a toast and, on success,
 * written back into the row's LiveData before the list is redrawn.
 */
package com.pelvolio.home.live.discover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.GetFollowsDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.FollowStatusResultData;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.NoScrollListView;

import java.util.List;

/**
 * 直播预告
 */
public class LiveForeShowFragment extends KaolaBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set by setLiveDataList; the adapter reads the same list, so row taps and drawn rows share
     * one source.
     */
    private List<LiveData>  liveDataList;
    private NoScrollListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls onDestroy on the shared PlayerButtonAnimator at creation, matching the not-hidden
        // branch of onHiddenChanged.
        PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_foreshow_layout, container, false);
        listView = (NoScrollListView) view.findViewById(R.id.radio_item_listview);
        // liveDataList must already be set here, because the adapter's getCount reads its size
        // when the list asks for rows.
        listView.setAdapter(new ForeShowAdapter(liveDataList, inflater, getSafeContext()));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
        } else {
            PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();
        }
    }

    /**
     * Stores the list by reference. Call it before onCreateView: the adapter is built from this
     * field there and does not see a later replacement.
     */
    public void setLiveDataList(List<LiveData> liveDataArrayList) {
        liveDataList = liveDataArrayList;
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions match indexes in liveDataList because the adapter draws from the same
        // list.
        if (!ListUtil.isEmpty(liveDataList)) {
            final LiveData liveData = liveDataList.get(position);
            if (liveData != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_LIVE_DATA", liveData);
                PageNavigator.openLiveRoom(getContext(), getFragmentStack(), bundle, liveData, true);
            }
        }
    }

    /**
     * Binds LiveData rows to item views and drives the follow button. Each row's view holder
     * records the position it was last bound to, and the follow button carries that holder as its
     * tag. A click therefore resolves to the row shown at click time, even after view recycling.
     */
    private class ForeShowAdapter extends BaseAdapter {
        private String              TAG = "NewLiveForeShowAdapter";
        private LayoutInflater      inflater;
        private List<LiveData> liveDataList;
        private Context             context;
        private ImageOptions        imageOptions;

        private GetFollowsDao followDao;
        /**
         * Shared by every row's follow button. Logged-out users get the login fragment with fade
         * animations; logged-in users go on to onFollowClick.
         */
        private ThrottledClickListener followClickListener = new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    onFollowClick(v);
                }
            }
        };

        @Override
        public Object getItem(int position) {
            return getLiveData(position);
        }

        public ForeShowAdapter(List<LiveData> liveDataArrayList, LayoutInflater inflater, Context context) {
            this.liveDataList = liveDataArrayList;
            this.inflater = inflater;
            this.context = context;
            imageOptions = new ImageOptions(true);
            followDao = new GetFollowsDao(context, TAG);
        }

        @Override
        public int getCount() {
            return liveDataList.size();
        }

        public LiveData getLiveData(int i) {
            return liveDataList.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are looked up by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // For a new row, inflate the layout, cache its child views in a ViewHolder and attach
            // the shared follow listener once. Recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_new_foreshow_layout, parent, false);
                viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.item_foreshow_add);
                viewHolder.imgCover = (UniversalView) convertView.findViewById(R.id.item_new_foreshow_img);
                viewHolder.tvAnchor = (TextView) convertView.findViewById(R.id.item_new_foreshow_anchor);
                viewHolder.ivVerified = (ImageView) convertView.findViewById(R.id.item_new_foreshow_is_v);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_new_foreshow_title);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_foreshow_time);
                viewHolder.ivAdd.setOnClickListener(followClickListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Refreshed on every bind, so a recycled view's follow click acts on the row now
            // shown, not the one it first held.
            viewHolder.position = position;

            final LiveData liveData = liveDataList.get(position);

            // Gender 0 shows the man icon, 1 the woman icon, and any other value clears the
            // right-hand drawable, which a recycled row could otherwise keep.
            int gender = liveData.getGender();
            if (gender == 0) {
                viewHolder.tvAnchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
            } else if (gender == 1) {
                viewHolder.tvAnchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
            } else {
                viewHolder.tvAnchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Only 1 marks a verified host; any other value hides the mark.
            if (liveData.getIsVanchor() == 1) {
                ViewUtils.setVisibility(viewHolder.ivVerified, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(viewHolder.ivVerified, View.GONE);
            }
            // The follow button is hidden on the signed-in user's own show, compared by uid;
            // logged-out users always see it.
            if (UserManager.getInstance().isUserLoggedIn() && StringUtils.isSameString(liveData.getUid(),
                    UserManager.getInstance().getUserInfo().getUid())) {
                ViewUtils.setVisibility(viewHolder.ivAdd, View.GONE);

            } else {
                ViewUtils.setVisibility(viewHolder.ivAdd, View.VISIBLE);
                // The holder tag lets onFollowClick find the row's current position.
                viewHolder.ivAdd.setTag(viewHolder);

                // The relation status picks the icon: 1 followed, 2 mutual, and any other value
                // falls back to the plain follow icon.
                int imageRes = R.drawable.btn_attention;
                int relationStatus = liveData.getIsAlreadyFollowed();
                switch (relationStatus) {
                    case 1:
                        imageRes = R.drawable.btn_attention_already;
                        break;
                    case 2:
                        imageRes = R.drawable.btn_attention_mutual;
                        break;
                }
                viewHolder.ivAdd.setImageResource(imageRes);

            }
            viewHolder.tvTitle.setText(liveData.getProgramName());
            viewHolder.tvTime.setText(AppPreferenceUtils.formatHourMinute(liveData.getStartTime()));
            viewHolder.tvAnchor.setText(liveData.getComperes());
            // The avatar is requested resized with "/100_100"; an empty avatar leaves the cover's
            // URI unchanged before display.
            if (!TextUtils.isEmpty(liveData.getAvatar())) {
                viewHolder.imgCover.setUri(UrlUtil2.resizeImageUrl("/100_100", liveData.getAvatar()));
            }
            viewHolder.imgCover.setOptions(imageOptions);
            ImageLoader.getInstance().display(viewHolder.imgCover);

            return convertView;
        }

        /**
         * Reads the row's current status: 0 sends a follow request, 1 or 2 send an unfollow, and
         * other values send nothing. Success and error callbacks both end in handleFollowResult,
         * where null means the request failed or returned an unexpected type.
         */
        private void onFollowClick(View view) {
            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            final LiveData liveData = getLiveData(viewHolder.position);
            int relationStatus = liveData.getIsAlreadyFollowed();
            switch (relationStatus) {
                case 0:
                    // Arguments are the signed-in user's uid, then the host's uid; the click
                    // listener only reaches here when a user is logged in.
                    followDao.follow(UserManager.getInstance().getUserInfo().getUid(), liveData.getUid(), new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            if (obj instanceof FollowStatusResultData) {
                                handleFollowResult(viewHolder.position, true, (FollowStatusResultData) obj);
                            } else {
                                handleFollowResult(viewHolder.position, true, null);
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            handleFollowResult(viewHolder.position, true, null);
                        }
                    });
                    break;

                case 1:
                case 2:
                    followDao.cancelFollowNew(UserManager.getInstance().getUserInfo().getUid(), liveData.getUid(), new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            if (obj instanceof FollowStatusResultData) {
                                handleFollowResult(viewHolder.position, false, (FollowStatusResultData) obj);
                            } else {
                                handleFollowResult(viewHolder.position, false, null);
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            handleFollowResult(viewHolder.position, false, null);
                        }
                    });
                    break;
            }
        }

        /**
         * Routes to markFollowed or markUnfollowed according to the request kind; the result
         * object may be null.
         */
        private void handleFollowResult(int pos, boolean isFollow, FollowStatusResultData followStatusResultData) {
            if (isFollow) {
                markFollowed(pos, followStatusResultData);
            } else {
                markUnfollowed(pos, followStatusResultData);
            }
        }

        /**
         * 为直播添加关注
         *
         * @param position               直播在数据集中的位置
         * @param followStatusResultData 关注请求的返回结果，为null表示请求失败
         */
        public void markFollowed(int position, FollowStatusResultData followStatusResultData) {
            applyFollowState(position, followStatusResultData, true);
        }

        /**
         * 为直播取消关注
         *
         * @param position               直播在数据集中的位置
         * @param followStatusResultData 取消关注请求的返回结果，为null表示请求失败
         */
        public void markUnfollowed(int position, FollowStatusResultData followStatusResultData) {
            applyFollowState(position, followStatusResultData, false);
        }

        /**
         * 为直播设置关注或取消关注状态
         *
         * @param position               直播在数据集中的位置
         * @param followStatusResultData 关注或取消关注请求的返回结果，为null表示请求失败
         * @param isFollow               true表示关注，false表示取消关注
         */
        private void applyFollowState(int position,
                                      FollowStatusResultData followStatusResultData,
                                      boolean isFollow) {
            // A null result shows the error toast for the attempted action. With a result, success
            // is judged by isFollowed(): true after a follow, or false after an unfollow, counts
            // as success and updates the row. The opposite outcome shows the error toast and
            // leaves the row unchanged.
            if (this != null && followStatusResultData != null) {
                if (isFollow) {
                    if (followStatusResultData.isFollowed()) {
                        ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string.follow_success, Toast
                                .LENGTH_SHORT);
                        updateRelation(position, followStatusResultData);
                    } else {
                        ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string.follow_error, Toast
                                .LENGTH_SHORT);
                    }
                } else {
                    if (followStatusResultData.isFollowed()) {
                        ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string.unfollow_error, Toast
                                .LENGTH_SHORT);

                    } else {
                        ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string.unfollow_success, Toast
                                .LENGTH_SHORT);
                        updateRelation(position, followStatusResultData);
                    }
                }
            } else {
                if (isFollow) {
                    ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string.follow_error, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToastRes(getSafeContext().getApplicationContext(), R.string.unfollow_error, Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * Stores the server's relation value on the row's LiveData, where both getView and
         * onFollowClick read it, then redraws so the button icon changes.
         */
        public void updateRelation(int position, FollowStatusResultData followStatusResultData) {
            LiveData liveData = getLiveData(position);
            liveData.setIsAlreadyFollowed(followStatusResultData.getRelation());
            notifyDataSetChanged();
        }

        /**
         * Cached child views of one row plus the position last bound to it.
         */
        private class ViewHolder {
            private UniversalView imgCover;
            private TextView      tvTitle;
            private TextView      tvAnchor;
            private TextView      tvTime;
            private ImageView     ivAdd;
            private ImageView     ivVerified;
            private int           position;
        }
    }
}
