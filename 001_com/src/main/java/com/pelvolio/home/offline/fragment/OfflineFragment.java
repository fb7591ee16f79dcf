/*
 * Shows the offline downloads screen as a RecyclerView backed by an OfflineAdapter, and receives a
 * DownloadAlbumPresenter's results through the DownloadDataCallback methods. The view is built and
 * put into a loading state in onCreateView, but the presenter is asked for data only once the
 * enter animation ends. Album rows arrive through showDownloadingItems, and a track list handed to
 * showDownloadItems starts playback at once. Three listener fields turn header and album-row taps
 * into navigation, playback or presenter calls. EventBus registration spans onCreateView to
 * onDestroyView, and each "play_state" event redraws the whole list.
 */
package com.pelvolio.home.offline.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.offline.adapter.OfflineAdapter;
import com.pelvolio.home.offline.callback.DownloadDataCallback;
import com.pelvolio.home.offline.model.OfflineAlbumData;
import com.pelvolio.home.offline.presenter.DownloadAlbumPresenter;
import com.pelvolio.home.offline.viewholder.OfflineFragmentTitleDownloadingViewHolder;
import com.pelvolio.home.offline.viewholder.OfflineFragmentTitleInfoViewHolder;
import com.pelvolio.home.offline.viewholder.OfflineFragmentViewHolder;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 本地下载
 */
public class OfflineFragment extends PresenterFragment implements DownloadDataCallback {

    /*RecyclerView控件*/
    RecyclerView recyclerView;

    /*相对布局*/
    RelativeLayout relativeLayout;

    /*本地下载适配器*/
    OfflineAdapter adapter;

    /**
     * Delegates to newPresenter, so a subclass overriding newPresenter must still return a
     * DownloadAlbumPresenter: every cast of presenter in this class assumes that type.
     */
    @Override
    protected BasePresenter createPresenter() {

        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_offline_5x, container, false);

        initTitleStyle(view);

        recyclerView = view.findViewById(R.id.offline_recycler_view);
        relativeLayout = view.findViewById(R.id.offline_relative_layout);

        // The three listeners are field initializers, so they are already set when the adapter
        // receives them here.
        adapter = new OfflineAdapter(getHostActivity(), downloadingTitleListener, infoTitleListener, albumListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Logs the page-view event for this screen under its fixed page code.
        StatisticsManager2.getInstance(getActivity()).logEvent(getActivity(), "200007");

        // The loading state starts here, but the data request waits for onEnterAnimationEnd.
        showLoading();
        // Pairs with the unregister in onDestroyView, so each created view is registered once for
        // the "play_state" subscriber.
        EventBus.getDefault().register(this);
        return view;
    }
    /**
     * @param enter     是否是进入 true 进入 false 退出
     * @param nextAnim  动画
     */
    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation nextAnim) {
        // loadData runs on every call, whether enter is true or false.
        super.onEnterAnimationEnd(enter, nextAnim);
        ((DownloadAlbumPresenter) presenter).loadData();
    }
    private void initTitleStyle(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(view).setText(R.string.title_download);
    }

    protected DownloadAlbumPresenter newPresenter() {
        return new DownloadAlbumPresenter();
    }

    /**
     * Replaces the adapter's rows. It relies on onCreateView having run, since that is where
     * adapter is assigned.
     */
    @Override
    public void showDownloadingItems(ArrayList<OfflineAlbumData> offlineViewItemDataArrayList) {
        adapter.setData(offlineViewItemDataArrayList);
    }

    /**
     * Starts playback of the delivered list from its first item (index 0) and logs a play event
     * tied to this page's code.
     */
    @Override
    public void showDownloadItems(List<DownloadItem> downloadList) {
        PlaybackManager.getInstance(getContext()).playDownloadList(downloadList, 0);
        StatisticsManager2.getInstance(getContext()).logPageCodeEvent("300044", "200007");
    }

    /**
     * 更新播放状态
     */
    @Subscriber(tag = "play_state")
    public void playState(int state) {
        // Does a full refresh so each bound row re-reads the current play state. The guard covers
        // an event arriving before the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 下载项头部子项：显示正在下载动态条目监听
     */
    OfflineFragmentTitleDownloadingViewHolder.OnDownloadingActionListener downloadingTitleListener = new OfflineFragmentTitleDownloadingViewHolder.OnDownloadingActionListener() {

        @Override
        public void onHeaderClick() {
            // The check keeps repeated header taps from stacking a second DownloadingFragment.
            if (!getHostActivity().getNavigator().hasFragment(DownloadingFragment.class)) {
                getHostActivity().getNavigator().startFragment(DownloadingFragment.class, null);
            }
        }
    };

    /**
     * 下载项头部子项：显示信息条目监听
     */
    OfflineFragmentTitleInfoViewHolder.OnInfoActionListener infoTitleListener = new OfflineFragmentTitleInfoViewHolder.OnInfoActionListener() {

        // Play-all only asks the presenter for the sorted downloads; this listener starts no
        // playback itself.
        @Override
        public void onPlayAllClick() {
            ((DownloadAlbumPresenter) presenter).loadSortedDownloads();
        }

        @Override
        public String getUsedSpaceText() {
            // Used-space text and size formatting both come from the presenter, so header and
            // album rows format sizes the same way.
            return ((DownloadAlbumPresenter) presenter).getUsedStorage();
        }

        @Override
        public String formatSize(long size) {
            return ((DownloadAlbumPresenter) presenter).formatSize(size);
        }
    };

    /**
     * 专辑条目监听
     */
    OfflineFragmentViewHolder.OnAlbumActionListener albumListener = new OfflineFragmentViewHolder.OnAlbumActionListener() {

        @Override
        public void onPlayClick(DownloadAlbum downloadAlbum) {
            // Plays the album from its first track (index 0).
            PlaybackHelper.playDownloadAlbum(downloadAlbum, 0);
        }

        @Override
        public void onItemClick(DownloadAlbum downloadAlbum) {
            if (downloadAlbum != null) {
                String title;
                // Albums of type 2 get the fixed offline_my_music title; every other album uses
                // its own name. The title and the album itself go to DownloadAlbumFragment under
                // these two keys.
                if (downloadAlbum.getAlbumType() == 2) {
                    title = getAppResources().getString(R.string.offline_my_music);
                } else {
                    title = downloadAlbum.getAlbumName();
                }
                Bundle args = new Bundle();
                args.putString("Download_title", title);
                args.putParcelable("Download_show", downloadAlbum);
                getHostActivity().getNavigator().startFragment(DownloadAlbumFragment.class, args);
            }
        }

        @Override
        public void onDeleteConfirmed(DownloadAlbum downloadAlbum) {
            ((DownloadAlbumPresenter) presenter).startAlbumDownload(downloadAlbum);
        }

        @Override
        public String formatSize(long size) {
            return ((DownloadAlbumPresenter) presenter).formatSize(size);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the screen becomes visible again, the player controller is shown and the
        // presenter may refresh active downloads. The tab bar's hidden state follows this fragment
        // on every change.
        if (!hidden) {
            PlayControllerManager.getInstance().show();
            ((DownloadAlbumPresenter) presenter).refreshIfDownloading();
        }
        ((HomeActivity) getActivity()).setTabBarHidden(hidden);
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter's listener and the EventBus registration together with the view,
        // matching what onCreateView set up.
        super.onDestroyView();
        ((DownloadAlbumPresenter) presenter).unregisterListener();
        EventBus.getDefault().unregister(this);
    }
}
