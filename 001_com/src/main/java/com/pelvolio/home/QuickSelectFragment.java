/*
 * Shows a quick-select screen with three tiles, for my radio, the last playlist and the current
 * recommendation, and leaves for the home index screen after a 3000 ms delay. When the activity is
 * created and the network is up, it requests second-start data. A successful result fills the
 * recommendation tile, and an error triggers the jump at once. A tap on a tile moves the playing
 * icon to that tile, may start playback, jumps home and reports a statistics event. A checkbox
 * stores whether this screen should be hidden.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.SecondStartData;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.playlist.UGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;

/**
 * Listens for clicks on each tile, and on a view with id layout_root if one is wired to it.
 */
public class QuickSelectFragment extends AbsHomeActivityFragment implements View.OnClickListener {

    public static final String TAG = QuickSelectFragment.class.getSimpleName();

    /**
     * One message code serves both the delayed jump posted in onCreate and the immediate jump
     * posted on a request error.
     */
    private static final int MSG_WHAT_JUMP_TO_HOME_INDEX_FRAGMENT = 0;
    private static final int DELAY_MILLIS = 3000;

    private LinearLayout mIcGroup;
    private StringRequest mQuerySecondStartRequest;
    /**
     * These indexes are child positions inside mIcGroup, and they also index ITEM_NAME_ARRAY, so
     * the order of the layout's children must match them.
     */
    private static final int INDEX_MY_RADIO = 0;
    private static final int INDEX_LAST = 1;
    private static final int INDEX_CUR_RECOMMEND = 2;
    private static final int[] ITEM_NAME_ARRAY = {R.string.myradio, R.string.last_listen, R.string.current_recommend};
    private CheckBox mHideFragmentCb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the countdown: unless another path jumps first, handleMessage runs
        // jumpToHomeIndexFragment 3000 ms later.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_JUMP_TO_HOME_INDEX_FRAGMENT, DELAY_MILLIS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When offline, the recommendation tile keeps its layout defaults, and the delayed jump
        // still leaves this screen.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.newtwork_disable, Toast.LENGTH_SHORT).show();
        } else {
            querySecondStartRequest();
        }
    }

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so that onDestroy can drop its background drawable.
        mView = inflater.inflate(R.layout.fragment_quick_select, container, false);

        initView(mView);

        return mView;
    }

    private void initView(View parent) {
        StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "201004", "201004", "");
        mHideFragmentCb = (CheckBox) parent.findViewById(R.id.cb_hide_fragment);
        mHideFragmentCb.setOnCheckedChangeListener(mOnCheckChangeListener);

        mIcGroup = (LinearLayout) parent.findViewById(R.id.layout_ic_group);

        // The listener is set before the INDEX_LAST check. setOnClickListener makes a view
        // clickable, so the later setClickable(false) is what disables an empty last tile.
        for (int i = 0; i < mIcGroup.getChildCount(); i++) {
            mIcGroup.getChildAt(i).setOnClickListener(this);

            // With no last playlist, the tile shows a placeholder image and hides its name,
            // subtitle and play icon.
            if (i == INDEX_LAST && !PlaylistManager.getInstance(getActivity()).isExistLastPlaylist()) {
                ((ImageView) mIcGroup.getChildAt(INDEX_LAST).findViewById(R.id.img_radio)).setImageResource(R.drawable.ic_quick_select_no_content);
                ((TextView) mIcGroup.getChildAt(INDEX_LAST).findViewById(R.id.tv_name)).setVisibility(View.GONE);
                ((TextView) mIcGroup.getChildAt(INDEX_LAST).findViewById(R.id.tv_subtitle)).setText(ITEM_NAME_ARRAY[INDEX_LAST]);
                ((TextView) mIcGroup.getChildAt(INDEX_LAST).findViewById(R.id.tv_subtitle)).setVisibility(View.INVISIBLE);
                ((ImageView) mIcGroup.getChildAt(INDEX_LAST).findViewById(R.id.ic_play)).setVisibility(View.GONE);
                mIcGroup.getChildAt(INDEX_LAST).setClickable(false);
            } else {

                // Broadcast and music items show their title as the subtitle, and other items show
                // getContent. Errors, including running out of memory, are only logged, so the
                // tile may be left partly filled.
                if (i == INDEX_LAST) {
                    try {
                        PlayItemEntry lastPlayItemEntry = PlaylistManager.getInstance(getActivity()).getLastPlayItemToPlay();
                        ((NetworkImageView) mIcGroup.getChildAt(i).findViewById(R.id.img_radio)).
                                setImageUrl(lastPlayItemEntry.getMediumPicUrl(), BitmapManager.getInstance(getActivity()).getImageLoader());
                        String resultContent;
                        if (lastPlayItemEntry.isBroadcastType() || lastPlayItemEntry.isMusicType()) {
                            resultContent = lastPlayItemEntry.getTitle();
                        } else {
                            resultContent = lastPlayItemEntry.getContent(getActivity());
                        }
                        ((TextView) mIcGroup.getChildAt(i).findViewById(R.id.tv_name)).setText(ITEM_NAME_ARRAY[i]);
                        ((TextView) mIcGroup.getChildAt(i).findViewById(R.id.tv_subtitle)).setText(resultContent);
                    } catch (OutOfMemoryError e) {
                        LogUtil.LogE(TAG, "Load last playlist img out of memory.", e);
                    } catch (Exception e) {
                        LogUtil.LogE(TAG, "Load last playlist img error.", e);
                    }
                } else {
                    ((TextView) mIcGroup.getChildAt(i).findViewById(R.id.tv_name)).setText(ITEM_NAME_ARRAY[i]);
                }
            }

        }

        // mCurIndex starts at 0, so the my radio tile gets the playing icon at first.
        setIconPlay(mCurIndex, R.drawable.ic_quick_select_playing);

        //PLAYING
        ((ImageView) mIcGroup.getChildAt(INDEX_MY_RADIO).findViewById(R.id.img_radio))
                .setImageResource(R.drawable.ic_quick_select_my_radio);
        ((TextView) mIcGroup.getChildAt(INDEX_MY_RADIO).findViewById(R.id.tv_name))
                .setText(R.string.now_playing);
        ((TextView) mIcGroup.getChildAt(INDEX_MY_RADIO).findViewById(R.id.tv_subtitle))
                .setText(R.string.myradio);

    }


    //-------------------- HANDLER --------------------//

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removing pending copies means a delayed jump still queued, for example after onError
            // posted an immediate one, will not fire a second jump.
            switch (msg.what) {
                case MSG_WHAT_JUMP_TO_HOME_INDEX_FRAGMENT:
                    if (mHandler.hasMessages(MSG_WHAT_JUMP_TO_HOME_INDEX_FRAGMENT)) {
                        mHandler.removeMessages(MSG_WHAT_JUMP_TO_HOME_INDEX_FRAGMENT);
                    }
                    jumpToHomeIndexFragment();
                    break;
            }
        }
    };

    /**
     * These indexes track which tile shows the playing icon and which tile showed it before.
     */
    private int mPreIndex = 0;
    private int mCurIndex = 0;

    //-------------------- EVENT --------------------//

    @Override
    public void onClick(View v) {

        // A click on the root jumps home directly and reports no statistics.
        if (v.getId() == R.id.layout_root) {
            jumpToHomeIndexFragment();
        } else {
            int index = mIcGroup.indexOfChild(v);
            // A view that is not a child of mIcGroup is ignored.
            if (index < 0) {
                return;
            }
            // A tap on the tile that is already current does nothing here. For example, at start
            // mCurIndex is 0, so tapping my radio only reports 300012 below and does not jump.
            if (index != mCurIndex) {
                mPreIndex = mCurIndex;
                mCurIndex = mIcGroup.indexOfChild(v);

                // The icons swap before playback starts, so the UI reflects the choice even if the
                // playback code throws.
                setIconPlay(mPreIndex, R.drawable.ic_quick_select_play);
                setIconPlay(mCurIndex, R.drawable.ic_quick_select_playing);

                if (mIcGroup.indexOfChild(v) == INDEX_MY_RADIO) {
                    jumpToHomeIndexFragment();

                } else if (mIcGroup.indexOfChild(v) == INDEX_LAST) {
                    try {
                        // Pending load-more work is cancelled before switching to other playback.
                        UGCRadioManager.getInstance(getActivity()).cancelLoadMore();
                        AbsPlaylistEntry entry = PlaylistManager.getInstance(getActivity()).getLastPlaylist();
                        // The last playlist is replayed only if it is not already playing by id,
                        // so current playback is not restarted.
                        boolean isPlaying = entry != null && PlaylistManager.getInstance(getActivity()).isPlaying(entry.getId());
                        if (entry != null && !isPlaying) {
                            PlaylistManager.getInstance(getActivity()).playLastPlaylist();
                        }
                        jumpToHomeIndexFragment();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (mIcGroup.indexOfChild(v) == INDEX_CUR_RECOMMEND) {
                    // Plays the first recommended radio only when data has arrived with a
                    // non-empty list; the jump happens either way.
                    if (mSecondStartData != null && mSecondStartData.getDataList() != null && mSecondStartData.getDataList().size() > 0) {
                        UGCRadioManager.getInstance(getActivity()).cancelLoadMore();
                        PGCRadioManager.getInstance(getActivity()).backgroundPlay(
                                ((SecondStartData.RecommendRadio) mSecondStartData.getDataList().get(0)).getOid()
                        );
                    }

                    jumpToHomeIndexFragment();
                }
            }

            // Runs for every tile click, including repeated taps on the current tile, and reports
            // a distinct event for each tile.
            if (index >= 0) {
                if (mIcGroup.indexOfChild(v) == INDEX_MY_RADIO) {
                    StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300012");
                } else if (mIcGroup.indexOfChild(v) == INDEX_LAST) {
                    StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300013");
                } else if (mIcGroup.indexOfChild(v) == INDEX_CUR_RECOMMEND) {
                    StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300014");
                }
            }
        }
    }

    /**
     * Does nothing before the view exists. The index must be a valid child position, or getChildAt
     * returns null.
     */
    private void setIconPlay(int index, int resId) {
        if (mIcGroup != null) {
            ImageView icPlay = ((ImageView) mIcGroup.getChildAt(index).findViewById(R.id.ic_play));
            icPlay.setImageResource(resId);
        }
    }


    //-------------------- QUERY SECOND START --------------------//

    private SecondStartData mSecondStartData;

    private void querySecondStartRequest() {

        LogUtil.Log(TAG, "-------------------- queryQuickSelectedRadio()");

        // Only one request is in flight at a time; a cancelled Volley request does not deliver its
        // callback.
        cancelSecondStartRequest();

        mQuerySecondStartRequest = RequestManager.getInstance(getActivity()).getSecondStartData(mQuerySecondStartRequestCallback);
    }

    private void cancelSecondStartRequest() {
        // A request that was already cancelled keeps its reference.
        if (mQuerySecondStartRequest != null && !mQuerySecondStartRequest.isCanceled()) {
            mQuerySecondStartRequest.cancel();
            mQuerySecondStartRequest = null;
        }
    }


    private CompoundButton.OnCheckedChangeListener mOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The event is reported on every toggle, and the hide flag is stored only while the
            // fragment is attached to an activity.
            StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300009");
            if (getActivity() != null) {
                DataUtil.hideQuickSelectFragment(getActivity(), isChecked);
            }
        }
    };

    private JsonResultCallback mQuerySecondStartRequestCallback = new JsonResultCallback() {

        @Override
        public void onResult(Object jsonObject) {

            LogUtil.Log(TAG, "request second start, success, data: " + jsonObject);

            // The cast assumes RequestManager delivers a SecondStartData instance.
            mSecondStartData = (SecondStartData) jsonObject;
            NetworkImageView imImageView = (NetworkImageView) mIcGroup
                    .getChildAt(INDEX_CUR_RECOMMEND).findViewById(R.id.img_radio);
            // Fills the tile from the first list entry. A null or empty list throws, which is
            // printed and leaves the tile at its defaults, while mSecondStartData is still kept
            // for onClick's size check.
            try {
                imImageView.setImageUrl(((SecondStartData.RecommendRadio) mSecondStartData.getDataList().get(0)).getImg(), BitmapManager.getInstance(getActivity()).getImageLoader());
                ((TextView) mIcGroup.getChildAt(INDEX_CUR_RECOMMEND).findViewById(R.id.tv_subtitle)).setText(((SecondStartData.RecommendRadio) mSecondStartData.getDataList().get(0)).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errType) {
            LogUtil.LogE(TAG, "request second start, error: " + errType);

            // An error skips the wait; handleMessage clears the still-pending delayed message.
            mHandler.sendEmptyMessage(MSG_WHAT_JUMP_TO_HOME_INDEX_FRAGMENT);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops a late response from touching the views of a destroyed fragment.
        cancelSecondStartRequest();

        if (mView != null) {
            // Resource 0 removes the root's background drawable.
            mView.setBackgroundResource(0);
        }
    }

}
