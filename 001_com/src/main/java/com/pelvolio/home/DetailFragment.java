/*
 * Reads the ids and flags from its arguments and fetches the detail. On the first success it
 * builds the header and the three parts, then shows one part per selected tab. Later successes,
 * after a tap on the failure view, only rebind the title and post the events again. The state it
 * shares with the parts lives in the static resourceType, sortType and isOffline, which every
 * instance overwrites, so only the latest page's values hold. EventBus registration spans
 * onCreateView to onDestroyView.
 */
package com.pelvolio.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.widget.CommentSenderLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Album / PGC detail page: loads the detail of KEY_RADIO_ID ("0" album, "3" PGC radio in
 * KEY_RESOURCE_TYPE) and hosts its parts: the header, the programme list, the introduction and the
 * comments. The parts talk to it through the statics and the getters below and through EventBus
 * ("set_radio_list_data_flag" hands them the detail, "detail_radio_update_listdata_flag" makes the
 * programme list load, "detail_head_album_play_list_data_flag" brings the loaded album list back).
 */
public class DetailFragment extends KaolaBaseFragment {

    public static final String TAG = DetailFragment.class.getSimpleName();
    public static final String KEY_RADIO_ID = "KEY_RADIO_ID";
    public static final String KEY_RESOURCE_TYPE = "KEY_RESOURCE_TYPE";
    public static final String KEY_AUDIO_ID = "KEY_AUDIO_ID";
    public static final String KEY_AUTO_PLAY = "KEY_AUTO_PLAY";

    /** "0" album or "3" PGC radio; the parts compare it with == against these literals. */
    public static String resourceType = "0";
    /**
     * Passed to the header as "detail_order" when the parts are built; the value is shared by all
     * instances.
     */
    public static int sortType = 1;
    public static boolean isOffline = false;

    private String radioId;
    private String audioId;
    private boolean autoPlay;
    private DetailData detailData;
    private AlbumPlaylistData albumPlaylistData;
    private Bitmap headerBitmap;
    private CommentSenderLayout commentSender;
    private TextView titleView;
    private View loadFailView;
    private DetailHeaderFragment headerFragment;
    /**
     * Index 0 programme list, 1 introduction, 2 comments, matching the tab mapping in showPart;
     * null until the first detail arrives.
     */
    private Fragment[] parts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_detail, container, false);
        Bundle args = getArguments();
        if (args != null) {
            radioId = args.getString(KEY_RADIO_ID);
            audioId = args.getString(KEY_AUDIO_ID);
            autoPlay = args.getBoolean(KEY_AUTO_PLAY, false);
            // Assigning the literals rather than the argument string keeps the == checks in the
            // parts working, because equal string literals share one interned instance; anything
            // but "3", null included, means album.
            resourceType = "3".equals(args.getString(KEY_RESOURCE_TYPE)) ? "3" : "0";
        }
        isOffline = false;
        titleView = (TextView) view.findViewById(R.id.detail_title_textView);
        view.findViewById(R.id.detail_back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentStack().removeFragment(DetailFragment.this);
            }
        });
        loadFailView = view.findViewById(R.id.detail_load_fail_layout);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        commentSender = (CommentSenderLayout) view.findViewById(R.id.detail_comment_sender);
        ((RadioGroup) view.findViewById(R.id.detail_tab_radioGroup)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Tabs map to part indexes: intro 1, comment 2, and any other checked id
                        // 0, the programme list.
                        showPart(checkedId == R.id.detail_tab_intro ? 1 : checkedId == R.id.detail_tab_comment ? 2 : 0);
                    }
                });
        EventBus.getDefault().register(this);
        loadDetail();
        return view;
    }

    private void loadDetail() {
        // Without an id nothing loads and the failure view stays hidden.
        if (TextUtils.isEmpty(radioId)) {
            return;
        }
        // Hidden before each request so that a retry starts without the failure view.
        loadFailView.setVisibility(View.GONE);
        new RadioDao(getActivity(), simpleName).getRadioInfo(resourceType, radioId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // A result of the wrong type, or one arriving after the fragment left, is handled
                // as an error, which shows the retry view only while the fragment is still added.
                if (!(obj instanceof DetailData) || !isAdded()) {
                    onError(0, null);
                    return;
                }
                detailData = (DetailData) obj;
                bindDetail();
            }

            @Override
            public void onError(int errorCode, String message) {
                if (isAdded()) {
                    loadFailView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindDetail() {
        titleView.setText(detailData.getName());
        // Parts are built once; a reload after an error only refreshes the title and posts the
        // events below again.
        if (parts == null) {
            headerFragment = DetailHeaderFragment.newInstance(this);
            Bundle headerArgs = new Bundle();
            headerArgs.putInt("detail_order", sortType);
            headerArgs.putSerializable("detail_head_data", detailData);
            headerFragment.setArguments(headerArgs);
            parts = new Fragment[]{
                    RadioDetailFragment2.newInstance(this, radioId, resourceType, audioId),
                    RadioDetailFragment.newInstance(this, radioId, commentSender),
                    CommentListFragment.newInstance(this, radioId, commentSender, detailData.getUploaderId())};
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.detail_header_container, headerFragment);
            for (Fragment part : parts) {
                ft.add(R.id.detail_part_container, part);
            }
            // Committed now so that the parts exist before showPart hides two of them and before
            // the events are posted.
            ft.commitNowAllowingStateLoss();
            showPart(0);
        }
        // The detail goes to the parts first; only then is the programme list told to load.
        EventBus.getDefault().post(detailData, "set_radio_list_data_flag");
        EventBus.getDefault().post(true, "detail_radio_update_listdata_flag");
        if (autoPlay) {
            // Cleared before playing so that a later reload does not start playback again; radioId
            // must parse as a long, or parseLong throws.
            autoPlay = false;
            PlaybackHelper.playByType(Long.parseLong(radioId), resourceType);
        }
    }

    private void showPart(int index) {
        if (parts == null) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < parts.length; i++) {
            if (i == index) {
                ft.show(parts[i]);
            } else {
                ft.hide(parts[i]);
            }
        }
        ft.commitAllowingStateLoss();
        // The comment input shows only with the comments part (index 2).
        commentSender.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    @Subscriber(tag = "detail_head_album_play_list_data_flag")
    private void onAlbumPlaylistLoaded(AlbumPlaylistData data) {
        // Stays null until the header's list event arrives; getAlbumPlaylistData returns whatever
        // was posted last.
        albumPlaylistData = data;
    }

    public AlbumPlaylistData getAlbumPlaylistData() {
        return albumPlaylistData;
    }

    /** True when the content is copyright protected, i.e. may not be downloaded. */
    public boolean isCopyrightFree() {
        // False until the detail has loaded; after that, true exactly when getHasCopyright() is 0.
        return detailData != null && detailData.getHasCopyright() == 0;
    }

    /** The album picture as the header loaded it (250_250), read from the image pipeline's cache. */
    public Bitmap getHeaderBitmap() {
        // Cached after the first non-null read; while it is null each call tries again, and an
        // exception leaves it null.
        if (headerBitmap == null && detailData != null) {
            try {
                headerBitmap = ImageLoader.getInstance().getBitmap(UrlUtil2.resizeImageUrl("/250_250", detailData.getPic()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return headerBitmap;
    }

    /** The player changed the subscription of this album; the header shows the same. */
    public void updateSubscribeState(boolean isSubscribe) {
        // Does nothing until the first detail has built the header.
        if (headerFragment != null) {
            headerFragment.setFollowState(isSubscribe);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so each new view registers once.
        EventBus.getDefault().unregister(this);
    }
}
