/*
 * Shows one broadcast's programmes for a date in a ListView, marks the row that is playing, and
 * lets rows be played or subscribed. onCreateView reads the broadcast id, date, source flag and
 * programme id from the arguments, and onViewCreated then calls loadProgrammes. That method
 * fetches through RadioProgrammeDao and, when the result is not empty, builds a ProgrammeAdapter
 * and registers for play-item changes. Those callbacks reach updatePlayingState, which rewrites
 * flags on the shared programmeList and redraws the list. Row clicks go to playClickListener,
 * which routes by source flag, or to subscribeClickListener, which toggles a subscription and
 * flips the row's labels.
 */
package com.pelvolio.home.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RadioProgrammeDao;
import com.pelvolio.dao.model.RadioProgrammeData;
import com.pelvolio.dao.model.RadioProgrammeListData;
import com.pelvolio.home.PlayListListener;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Of the two interfaces, only onPlayItemChanged does any work. onItemChanged, onPlayListEmpty and
 * onPlayListLoaded are left empty.
 */
public class RadioProgrammeFragment extends KaolaBaseFragment implements PlayListListener,
        PlayerController.OnPlayingItemChangedListener{

    /**
     * Passed to each RadioProgrammeDao created in loadProgrammes.
     */
    public static final String TAG = RadioProgrammeFragment.class.getName();

    /**
     * loadProgrammes replaces this on every call. subscribe and cancelSubscribe use whichever
     * instance was built last, so they need at least one load to have run first.
     */
    private RadioProgrammeDao radioProgrammeDao;

    //数据
    private List<RadioProgrammeData> programmeList;

    /**
     * Set in onCreateView. onDestroy uses it to unregister this fragment.
     */
    public PlayerController playerManager;

    //日期
    private String radioDate;

    private ListView listView;
    private View netErrorView;
    private ProgrammeAdapter programmeAdapter;

    /**
     * When this is null, loadProgrammes shows the error view and makes no request.
     */
    private String broadcastId;

    /**
     * Holds -1 when the argument is absent. playClickListener acts only on 0 and -1, so any other
     * value makes row clicks do nothing.
     */
    private int sourceFlag;

    //当前播放的节目id
    private String programId;


    /**
     * Shared by both subscribe labels of every row whose status is 3. The row's RadioProgrammeData
     * comes from the label's plain tag.
     */
    private ThrottledClickListener subscribeClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            // A logged-out user is sent to LoginFragment, and the subscription state stays
            // unchanged. The event closes the play list dialog under its string tag, and the login
            // referrer is set before the login screen is pushed.
            if(!UserManager.getInstance().isUserLoggedIn()) {
                EventBus.getDefault().post(true,"dismiss play list dialog");
                DeviceActivator.getInstance(getActivity()).setLoginRefer("0");
                ToastUtil2.showShortToast(getSafeContext(),
                        getAppResources().getString(R.string.follow_toast_no_login));
                getFragmentStack().addFragmentWithAnims(LoginFragment.class,null,
                        FragmentNavigator.AnimConfig.fadeAnims);
            } else {
                RadioProgrammeData radioProgrammeData = (RadioProgrammeData) v.getTag();
                // Only status 3 rows toggle. An isSubscribe value other than 0 or 1 is ignored, so
                // no request is sent.
                if(radioProgrammeData.getStatus() == 3) {
                    int status_subscribe = radioProgrammeData.getIsSubscribe();
                    if(status_subscribe == 1) {
                        //取消收藏
                        cancelSubscribe(String.valueOf(radioProgrammeData.getId()),radioProgrammeData);
                    } else if(status_subscribe == 0) {
                        //收藏
                        subscribe(String.valueOf(radioProgrammeData.getId()),radioProgrammeData);
                    }
                }
            }
        }
    };

    /**
     * Attached in getView only to rows whose status is 1 or 2. It reads the programme from the
     * keyed tag R.id.programe_item_view, because the row's plain tag holds the view holder.
     */
    private ThrottledClickListener playClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            //点击列表item开始播放
            RadioProgrammeData radioProgrammeData = (RadioProgrammeData) v.getTag(R.id.programe_item_view);
            final String programId = String.valueOf(radioProgrammeData.getId());
            final String broadCastId = String.valueOf(radioProgrammeData.getBroadcastId());
            // With flag 0, the player screen is told by event to switch programmes, and this
            // fragment's screen is popped. With flag -1, OldRadioProgrammeFragment is replaced by
            // a new BroadcastRadioPlayerFragment, which gets the ids as strings.
            if(sourceFlag == 0) {
                BroadcastRadioPlayerFragment.RefreshProgramEvent msg = new BroadcastRadioPlayerFragment.RefreshProgramEvent();
                msg.programId=programId;
                EventBus.getDefault().post(msg,"refresh program with program id");
                getFragmentStack().removeFragments(OldRadioProgrammeFragment.class);
            } else if(sourceFlag == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("broadcast_id_flag",broadCastId);
                bundle.putString("program_id_flag",programId);
                getFragmentStack().replaceFragment(OldRadioProgrammeFragment.class,null,BroadcastRadioPlayerFragment.class,bundle,null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_programme_layout,container,false);
        // Starts empty so updatePlayingState sees an empty list before the first load finishes.
        programmeList = new ArrayList<RadioProgrammeData>();
        playerManager = PlayerController.getInstance(getSafeContext());
        if (getArguments() != null) {
            radioDate = getArguments().getString("radio_date");
            broadcastId = getArguments().getString("broadcast_id");
            sourceFlag = getArguments().getInt("source_flag",-1);
            programId = getArguments().getString("program_id_flag");
        }
        onViewReady(view);
        return view;
    }

    @Override
    protected void onViewReady(View view) {
        listView = (ListView) view.findViewById(R.id.radio_item_listview);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        loadProgrammes();
    }

    private void loadProgrammes() {
        // A new DAO is built on every load, retries and refresh included.
        radioProgrammeDao = new RadioProgrammeDao(getSafeContext(), TAG);
        showLoading();
        // With no broadcast id, the error view shows network-error text rather than no-data text,
        // and the retry leads back to this same check.
        if(broadcastId == null) {
            hideLoading();
            updateNetErrorView(true,false);
            return;
        }
        radioProgrammeDao.getRadioProgramList(broadcastId, radioDate, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideLoading();
                // A result of any other type only hides the loading indicator, so the list and the
                // error view stay as they were.
                if (obj instanceof RadioProgrammeListData) {
                    programmeList = ((RadioProgrammeListData) obj).getDataList();
                    if (ListUtil.isEmpty(programmeList)) {
                        updateNetErrorView(true,true);
                    } else {
                        updateNetErrorView(false,false);
                        // A new adapter is built on each successful load, which discards any
                        // earlier adapter and its rows.
                        programmeAdapter = new ProgrammeAdapter(getSafeContext());
                        programmeAdapter.setData(programmeList);
                        listView.setAdapter(programmeAdapter);
                        try {
                            // The manager's current item, if any, decides which row is marked. Any
                            // throw, such as no current item, is caught, and the id from the
                            // arguments is kept.
                            programId = BroadcastRadioListManager.getInstance(getSafeContext()).getCurrentItem().getProgramId();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // Non-numeric ids are skipped, so Long.parseLong does not throw. Passing a
                        // null play item changes only the playing flags, never the statuses.
                        if(StringUtils.isNumeric(programId)) {
                            updatePlayingState(Long.parseLong(programId),null);
                        }
                        // Listeners are added only once rows exist for updatePlayingState to mark;
                        // a reload replaces this fragment's earlier play item listener.
                        playerManager.addOnPlayingItemChangedListener(RadioProgrammeFragment.this);
                        BroadcastRadioListManager.getInstance(getSafeContext()).removePlayItemListener(RadioProgrammeFragment.this);
                        BroadcastRadioListManager.getInstance(getSafeContext()).addPlayItemListener(RadioProgrammeFragment.this);
                    }
                }
            }

            @Override
            public void onError(int errorCode, final String errorMsg) {
                // Network errors only toast. The error view is not shown here, so the old list
                // stays if there was one.
                hideLoading();
                if(StringUtils.isNotEmpty(errorMsg)) {
                    showToastMessage(errorMsg);
                }
            }
        });
    }

    private void subscribe(String id, final RadioProgrammeData radioProgrammeData) {
        showLoading();
        radioProgrammeDao.subscribeRadio(id, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
               hideLoading();
               showToast(R.string.subscribe_success);
               // The in-memory flag changes before the labels, so a later getView for this row
               // redraws the same state.
               radioProgrammeData.setIsSubscribe(1);
               // This flips the labels on the row view stored in the data's viewTag, set in
               // getView, without notifying the adapter.
               showSubscribedState(radioProgrammeData.getViewTag());
            }

            @Override
            public void onError(int errorCode, final String errorMsg) {
                hideLoading();
                if(StringUtils.isNotEmpty(errorMsg)) {
                    showToastMessage(errorMsg);
                }
            }
        });
    }

    /**
     * Expects a row inflated from the programme item layout, which contains both status labels.
     */
    private void showSubscribedState(View viewTag) {
        ((TextView)viewTag.findViewById(R.id.radio_programme_item_status_subcribed)).setVisibility(View.VISIBLE);
        ((TextView)viewTag.findViewById(R.id.radio_programme_item_status_subcribe)).setVisibility(View.GONE);
    }


    private void cancelSubscribe(String id, final RadioProgrammeData radioProgrammeData) {
        showLoading();
        radioProgrammeDao.cancelSubscribeRadio(id, new JsonResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object obj) {
                hideLoading();
                showToast(R.string.cancel_subscribe);
                // The flag is set back to 0 so the next click on this row sends a subscribe
                // request.
                radioProgrammeData.setIsSubscribe(0);
                showUnsubscribedState(radioProgrammeData.getViewTag());
            }

            @Override
            public void onError(int errorCode, final String errorMsg) {
                hideLoading();
                if(StringUtils.isNotEmpty(errorMsg)) {
                    showToastMessage(errorMsg);
                }
            }
        });
    }

    private void showUnsubscribedState(View viewTag) {
        ((TextView)viewTag.findViewById(R.id.radio_programme_item_status_subcribed)).setVisibility(View.GONE);
        ((TextView)viewTag.findViewById(R.id.radio_programme_item_status_subcribe)).setVisibility(View.VISIBLE);
    }


    /**
     * The view is built lazily, only on the first call that asks to show it while the fragment's
     * view exists. The message, the hidden image and the hidden retry text are set only then, so
     * later calls just toggle visibility and keep the first case's text. For example, if it is
     * first built as no-data, a later network failure shows it again with the no-data message.
     */
    private void updateNetErrorView(boolean canShowNetError,boolean isNoData) {
        if(netErrorView == null && canShowNetError) {
            View view = getView();
            if(view != null) {
                netErrorView = new EmptyViewHelper().createNoNetView(view, new ThrottledClickListener(this) {
                    @Override
                    public void onValidClick(View view) {
                        // The view is hidden before reloading. A reload that fails again passes
                        // true, which makes it visible once more.
                        netErrorView.setVisibility(View.GONE);
                        //重新加载
                        loadProgrammes();
                    }
                });
                netErrorView.setVisibility(View.VISIBLE);
                TextView noNetMessageeTv = (TextView)getView().findViewById(R.id.no_net_message_textview);
                ImageView noNetImg = (ImageView) getView().findViewById(R.id.no_net_img);
                TextView retryTv = (TextView) getView().findViewById(R.id.no_net_retry_textView);
                // The empty-list case hides the image and the retry text, so only the message
                // stays and no retry is offered.
                if(isNoData) {
                    ViewUtils.setVisibility(noNetImg, View.GONE);
                    ViewUtils.setVisibility(retryTv, View.GONE);
                    noNetMessageeTv.setText(getAppResources().getString(R.string.programme_no_data_notice));
                } else  {
                    noNetMessageeTv.setText(getAppResources().getString(R.string.no_net_error_str));
                }

            }
        } else {
            // Visibility is set only when it differs, which makes repeated calls cheap.
            if (canShowNetError) {
                if (netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                    netErrorView.setVisibility(View.VISIBLE);
                }
            } else {
                if (netErrorView != null && netErrorView.getVisibility() != View.GONE) {
                    netErrorView.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onItemChanged(PlayItem playItem) {

    }

    /**
     * A single pass clears every playing flag and sets it on the row whose id matches. When a play
     * item is given and is live, every status 1 row also becomes 2 and the matching row becomes 1.
     * For example, rows 10 (status 1) and 11 (status 2) with a live item id 11 end as 10 at status
     * 2 and 11 at status 1 and playing. If no row matches, nothing stays playing.
     */
    private void updatePlayingState(long id,PlayItem playItem) {
        // Calls made before the adapter exists do nothing, so no flags change and the list is not
        // redrawn.
        if(ListUtil.isEmpty(programmeList) || programmeAdapter == null) {
            return;
        }
        int size = programmeList.size();
        for (int i=0; i<size; i++) {
            RadioProgrammeData radioProgrammeData = programmeList.get(i);
            if (radioProgrammeData == null) {
                continue;
            }
            // The flag is cleared before the id check in the same iteration, so the matching row
            // still ends up marked.
            if (radioProgrammeData.getIsPlaying() == RadioProgrammeData.IS_PLAYING_Y) {
                radioProgrammeData.setIsPlaying(RadioProgrammeData.IS_PLAYING_N);
            }
            if (radioProgrammeData.getId() == id) {
                radioProgrammeData.setIsPlaying(RadioProgrammeData.IS_PLAYING_Y);
            }
            if (playItem != null && playItem.isLiving()) {
                if (radioProgrammeData.getStatus() == 1) {
                    radioProgrammeData.setStatus(2);
                }
                if (radioProgrammeData.getId() == id) {
                    radioProgrammeData.setStatus(1);
                }
            }
        }
        // The whole list is redrawn, so getView applies the new flags and statuses to every
        // visible row.
        programmeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayItemChanged(PlayItem playItem) {
        if (playItem != null) {
            // The player's audio id is compared with the programme ids in the list.
            long id = playItem.getAudioId();
            updatePlayingState(id,playItem);
        }
    }

    @Override
    public void onPlayListEmpty() {

    }

    @Override
    public void onPlayListLoaded(List<PlayItem> newPlayItems) {

    }

    /**
     * Holds each row's views, found once when the row is inflated. It is stored as the row's plain
     * tag.
     */
    private static class ProgrammeViewHolder {
        private TextView title;
        private TextView time;
        private TextView statusLiving;
        private TextView statusPlayback;
        private TextView subscribeText;
        private TextView subscribedText;
        private RelativeLayout statusLayout;
        private LinearLayout redLine;
    }

    /**
     * Renders one programme per row from the list passed to setData. Its behaviour depends on each
     * row's playing flag and status.
     */
    private class ProgrammeAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<RadioProgrammeData> programmes;

        // 缓存颜色，避免getView中重复查询
        private int kaolaRedColor;
        private int black40Color;
        private int gray92Color;
        private int whiteColor;
        private String livingText; // 直播状态文字
        private String listeningText;//正在收听状态的文字
        private int microTextSize;
        private int smallTextSize;

        @Override
        public Object getItem(int position) {
            return getProgramme(position);
        }

        public ProgrammeAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            kaolaRedColor = CompatUtils.getThemeColorWithTheme(context, R.color.kaola_red,null);
            black40Color = CompatUtils.getThemeColorWithTheme(context, R.color.black_40_color,null);
            gray92Color = CompatUtils.getThemeColorWithTheme(context, R.color.gray_92_color,null);
            whiteColor = CompatUtils.getThemeColorWithTheme(context, R.color.white,null);
            Resources res = context.getResources();
            livingText = res.getString(R.string.programme_status_living);
            listeningText = res.getString(R.string.listening_str);
            microTextSize = res.getDimensionPixelSize(R.dimen.micro_text_size);
            smallTextSize = res.getDimensionPixelSize(R.dimen.small_text_size);
        }

        /**
         * This must be called before the adapter is attached. getCount reads programmes directly
         * and fails while it is null.
         */
        public void setData(List<RadioProgrammeData> mDataList) {
            programmes = mDataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return programmes.size();
        }

        public RadioProgrammeData getProgramme(int position) {
            return programmes.get(position);
        }

        /**
         * The position serves as the item id, so ids are not stable across data changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int posotion,View convertView,ViewGroup parent) {
            ProgrammeViewHolder holder;
            // Only newly inflated rows look up their views. Recycled rows reuse the holder stored
            // in the plain tag.
            if(convertView == null ) {
                convertView = inflater.inflate(R.layout.fragment_radio_programme_item_layout,parent,false);
                holder = new ProgrammeViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.radio_programme_item_title_tv);
                holder.time = (TextView) convertView.findViewById(R.id.radio_programme_item_time_tv);
                holder.statusLiving = (TextView) convertView.findViewById(R.id.radio_programme_item_status_living);
                holder.statusPlayback = (TextView) convertView.findViewById(R.id.radio_programme_item_status_playback);
                holder.subscribeText = (TextView) convertView.findViewById(R.id.radio_programme_item_status_subcribe);
                holder.subscribedText = (TextView) convertView.findViewById(R.id.radio_programme_item_status_subcribed);
                holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.radio_programme_item_status_layout);
                holder.redLine = (LinearLayout) convertView.findViewById(R.id.radio_programe_redline);
                convertView.setTag(holder);
            } else  {
                holder = (ProgrammeViewHolder) convertView.getTag();
            }
            RadioProgrammeData radioProgrammeData = programmes.get(posotion);
            if (radioProgrammeData != null) {//更新view
                String beginTime = radioProgrammeData.getBeginTime();
                String endTime = radioProgrammeData.getEndTime();
                holder.title.setText(radioProgrammeData.getTitle());
                holder.time.setText(beginTime + " - " + endTime);
                // A playing row first styles statusLiving with the listening text, small size and
                // a clear background. The status block below can still change it: status 1
                // replaces it with the living badge, and status 2 or 3 hides it.
                if (radioProgrammeData.getIsPlaying() == RadioProgrammeData.IS_PLAYING_Y) {
                    ViewUtils.setVisibility(holder.redLine, View.VISIBLE);
                    holder.title.setTextColor(kaolaRedColor);
                    holder.time.setTextColor(kaolaRedColor);

                    holder.statusLiving.setText(listeningText);
                    holder.statusLiving.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                    holder.statusLiving.setTextColor(kaolaRedColor);
                    holder.statusLiving.setBackgroundColor(Color.TRANSPARENT);
                    ViewUtils.setVisibility(holder.statusLiving, View.VISIBLE);
                    ViewUtils.setVisibility(holder.subscribedText, View.GONE);
                    ViewUtils.setVisibility(holder.statusPlayback, View.GONE);
                    ViewUtils.setVisibility(holder.subscribeText, View.GONE);
                } else {
                    // Non-playing rows reset only the line and the text colours. The status labels
                    // are left to the status block below.
                    ViewUtils.setVisibility(holder.redLine, View.GONE);
                    holder.title.setTextColor(black40Color);
                    holder.time.setTextColor(gray92Color);
                }
                int status = radioProgrammeData.getStatus();
                // Status 1 and 2 rows take playClickListener on the whole row and store their data
                // under the keyed tag. Status 1 also shows the living badge: white micro text on a
                // red shape.
                if (status == 1) {
                    ViewUtils.setVisibility(holder.statusLiving, View.VISIBLE);
                    holder.statusLiving.setText(livingText);
                    holder.statusLiving.setTextSize(TypedValue.COMPLEX_UNIT_PX,microTextSize);
                    holder.statusLiving.setTextColor(whiteColor);
                    holder.statusLiving.setBackgroundResource(R.drawable.shape_live_discover_live_living_red);
                    ViewUtils.setVisibility(holder.subscribedText, View.GONE);
                    ViewUtils.setVisibility(holder.statusPlayback, View.GONE);
                    ViewUtils.setVisibility(holder.subscribeText, View.GONE);
                    convertView.setTag(R.id.programe_item_view,radioProgrammeData);
                    convertView.setOnClickListener(playClickListener);
                } else if (status == 2) {
                    ViewUtils.setVisibility(holder.statusLiving, View.GONE);
                    ViewUtils.setVisibility(holder.statusPlayback, View.VISIBLE);
                    ViewUtils.setVisibility(holder.subscribedText, View.GONE);
                    ViewUtils.setVisibility(holder.subscribeText, View.GONE);
                    convertView.setTag(R.id.programe_item_view,radioProgrammeData);
                    convertView.setOnClickListener(playClickListener);
                } else if (status == 3) {
                    ViewUtils.setVisibility(holder.statusLiving, View.GONE);
                    ViewUtils.setVisibility(holder.statusPlayback, View.GONE);
                    convertView.setOnClickListener(null);
                    if(radioProgrammeData.getIsSubscribe() == 1) {
                        ViewUtils.setVisibility(holder.subscribeText, View.GONE);
                        ViewUtils.setVisibility(holder.subscribedText, View.VISIBLE);
                        holder.subscribedText.setOnClickListener(subscribeClickListener);
                        holder.subscribeText.setOnClickListener(subscribeClickListener);
                        // The row view is saved on the data so subscribe and cancelSubscribe can
                        // flip the labels after the request returns.
                        radioProgrammeData.setViewTag(convertView);
                        holder.subscribedText.setTag(radioProgrammeData);
                        holder.subscribeText.setTag(radioProgrammeData);
                    } else if(radioProgrammeData.getIsSubscribe() == 0) {
                        ViewUtils.setVisibility(holder.subscribeText, View.VISIBLE);
                        ViewUtils.setVisibility(holder.subscribedText, View.GONE);
                        holder.subscribeText.setOnClickListener(subscribeClickListener);
                        holder.subscribedText.setOnClickListener(subscribeClickListener);
                        radioProgrammeData.setViewTag(convertView);
                        holder.subscribeText.setTag(radioProgrammeData);
                        holder.subscribedText.setTag(radioProgrammeData);
                    }
                }
            }
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations made in loadProgrammes are removed here, so no more play-item
        // callbacks reach this fragment after it is destroyed.
        playerManager.removeOnPlayingItemChangedListener(this);
        BroadcastRadioListManager.getInstance(getSafeContext()).removePlayItemListener(this);
    }

    /**
     * Reloads in place: a new DAO, a new request, and a new adapter when the result is not empty.
     */
    public void refresh() {
        loadProgrammes();
    }
}
