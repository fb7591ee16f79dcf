/*
 * Shows the downloaded tracks of one album in a list and keeps the rows in step with playback and
 * file deletion. onCreateView reads the album and title from the arguments and then registers this
 * fragment with EventBus, the playback manager and the download manager. onViewCreated builds the
 * adapter and asks DownloadedPresenter to load the album's items. The presenter answers through
 * showDownloadItems, which merges played time from play history into the items before handing them
 * to the adapter. Player events redraw rows, a file deletion triggers a reload, and onDestroy
 * removes every listener added in onCreateView.
 */
package com.pelvolio.home.offline.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.offline.adapter.DownloadAdapter;
import com.pelvolio.home.offline.callback.DownloadItemsCallback;
import com.pelvolio.home.offline.presenter.DownloadedPresenter;
import com.pelvolio.home.offline.viewholder.DownloadViewHolder;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 下载产品页面，显示产品下的所有下载条目。
 */
public class DownloadAlbumFragment extends PresenterFragment implements
        DownloadItemsCallback {

  /**
   * 展示items
   */
  RecyclerView recyclerView;

  /**
   * ItemAdapter
   */
  DownloadAdapter adapter;

  /**
   * Set by loadArguments from the "Download_show" parcelable, or replaced by an empty
   * DownloadAlbum when that key holds nothing; its type flag and id drive every load and playback
   * call.
   */
  private DownloadAlbum album;

  /**
   * Latest non-empty list from the presenter; list positions match adapter rows, so playItem can
   * index it with the row position it receives.
   */
  private ArrayList<DownloadItem> downloadItems;

  private String albumTitle;

  /**
   * 记录上一次刷新时的播放进度百分比。
   */
  private int lastProgress;

  /**
   * When set, the next onPlaying clears it, hides the loading indicator and forwards a title-right
   * click to the host, so the hand-off happens once per setting.
   */
  private boolean finishAfterPlay = false;


  @Override
  protected BasePresenter createPresenter() {
    // Delegates to the protected factory so a subclass can supply a different DownloadedPresenter;
    // the casts elsewhere in this class require that type.
    return newPresenter();
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_download, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycle_download_view);
    // Must run before initTitleBar, which reads albumTitle for the title text.
    loadArguments();
    initTitleBar(view);
    // Each registration here is undone in onDestroy; without that, the long-lived managers would
    // keep calling into a destroyed fragment.
    EventBus.getDefault().register(this);
    PlaybackManager.getInstance(getContext()).addPlayerListener(playerListener);
    DownloadManager2.getInstance().addFileDeletedListener(deleteListener);

    return view;
  }

  private void initRecyclerView() {
    // The adapter reports delete and play actions back through itemListener.
    adapter = new DownloadAdapter(getContext(), itemListener);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  private void loadArguments() {
    Bundle args = getArguments();
    if (args != null) {
      album = (DownloadAlbum) args.getParcelable("Download_show");
      if (album == null) {
        album = new DownloadAlbum();
      }
      albumTitle = args.getString("Download_title");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before loading, because showDownloadItems calls adapter.setData.
    initRecyclerView();
    ((DownloadedPresenter) presenter)
            .loadDownloaded(album.isAlbumTypeTwo(), album.getAlbumId());
  }

  protected DownloadedPresenter newPresenter() {
    return new DownloadedPresenter();
  }

  private void initTitleBar(View view) {

    // A missing title is shown as a blank title instead of passing null to setText.
    if (StringUtils.isEmpty(albumTitle)) {
      albumTitle = "";
    }
    TitleBarHelper titleStyleUtil = new TitleBarHelper();
    titleStyleUtil.getMiddleTextView(view).setText(albumTitle);
    ImageView playImg = titleStyleUtil.getRightImageView(view);
    bindPlayerImage(playImg);
    playImg.setOnClickListener(titleClickListener);
    titleStyleUtil.getLeftImageView(view).setOnClickListener(titleClickListener);

  }


  private ThrottledClickListener titleClickListener = new ThrottledClickListener(this) {
    @Override
    public void onValidClick(View v) {
      // The host activity must implement TitleBarCallback, otherwise this cast throws
      // ClassCastException.
      if (v.getId() == R.id.title_right_imageView) {
        Activity activity = getActivity();
        if (activity != null) {
          ((TitleBarCallback) activity).onTitleRightClick();
        }
      } else if (v.getId() == R.id.title_left_imageView) {
        Activity activity = getActivity();
        if (activity != null) {
          activity.onBackPressed();
        }
      }
    }
  };

  @Override
  public void showDownloadItems(ArrayList<DownloadItem> arrayList) {
    // A null or empty result closes the page instead of showing an empty list, for example when a
    // reload after deleting the last track returns nothing.
    if (arrayList == null || arrayList.size() == 0) {
      Activity activity = getActivity();
      if (activity != null) {
        //异常情况，需要关闭页面
        activity.onBackPressed();
      }
      return;
    }
    downloadItems = arrayList;

    // Played time is merged before setData, so rows are bound with progress already in place.
    fillHistoryProgress();
    adapter.setData(downloadItems);
  }

  /**
   * 条目的操作回调;
   */
  private DownloadViewHolder.OnItemActionListener itemListener
          = new DownloadViewHolder.OnItemActionListener() {
    @Override
    public void onDelete(DownloadItem downloadItem) {
      confirmDelete(downloadItem);
    }

    @Override
    public void onPlay(int position) {
      playItem(position);
    }
  };


  private void playItem(int position) {
    // The position indexes downloadItems directly, so it must come from the adapter that currently
    // holds this list.
    DownloadItem downloadItem = downloadItems.get(position);
    if (downloadItem != null) {
      Long audioId = 0L;
      try {
        // The stored audio id is a string; if it fails to parse, for example "abc", the call below
        // gets 0 as the id.
        audioId = Long.parseLong(downloadItem.getAudioId());
      } catch (Exception e) {

      }
      // Plays from the album context with the row position, not just the single track.
      PlaybackHelper.playDownloadAudio(album, audioId, position);
    }
  }

  /**
   * 将播放历史中的播放进度中填充入downloadItems中。因为downloadItems中缺少播放进度数据
   */
  private void fillHistoryProgress() {
    // Can be reached before any data has arrived, so a null list is skipped.
    if (downloadItems == null) {
      return;
    }
    for (int i = 0; i < downloadItems.size(); i++) {
      DownloadItem downloadItem = downloadItems.get(i);
      // One history lookup per item; an item without a history entry keeps whatever played time it
      // already had.
      PlayHistory historyItem = HistoryDbManager.getInstance
              (getContext()).findAudioByAudioId(downloadItem.getAudioId());
      if (historyItem != null) {
        // Writes into the item's own play entry, so the change is visible through the same objects
        // later given to the adapter.
        downloadItem.getPlayItemEntry().setPlayedTime(historyItem.getPlayedTime());
      }
    }
  }

  private void confirmDelete(DownloadItem downloadItem) {
    CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
    commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
      @Override
      public void onConfirm() {
        // Deletion happens only after the user confirms; cancelling leaves everything unchanged.
        DownloadManager2.getInstance().deleteItem(downloadItem);
      }

      @Override
      public void onCancel() {

      }
    });
    commonDialogUtil.showCommonDialog(getActivity(),
            getSafeContext().getString(R.string.offline_delete_item_confirm));
  }


  /**
   * 监听播放器以更新播放状态。
   */
  PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
    @Override
    public void onPlayStart(PlayItem playItem) {

    }

    @Override
    public void onPlaying(PlayItem playItem) {
      if (adapter != null) {
        // A full redraw is used because a start or pause can change the play indicator on any row,
        // not only the current one.
        adapter.notifyDataSetChanged();
      }

      if (finishAfterPlay) {
        finishAfterPlay = false;
        hideLoading();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
          ((TitleBarCallback) fragmentActivity).onTitleRightClick();
        }
      }
    }

    @Override
    public void onPaused(PlayItem playItem) {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    public void onItemChanged(PlayItem playItem) {

    }

    @Override
    public void onProgress(String url, int position, int duration,
            boolean isPreDownloadComplete) {
      // Guards the percentage below against division by zero before the duration is known.
      if (duration == 0) {
        return;
      }
      // Integer percent used to throttle redraws; with position 30500 and duration 61000 this
      // gives 50, and later ticks that also give 50 return at the next check.
      int temp = position * 100 / duration;
      if (temp == lastProgress) {
        return;
      } else {
        lastProgress = temp;
      }
      PlayItem playItem = PlaybackManager.getInstance(KaolaApplication.appContext)
              .getCurrentItem();

      if (playItem == null || downloadItems == null || downloadItems.size() == 0) {
        return;
      }

      int updateIndex = -1;
      // Iterates over a shallow copy so that a list swapped or changed by a concurrent reload does
      // not disturb the loop.
      ArrayList<DownloadItem> tempArrayList = (ArrayList<DownloadItem>) downloadItems.clone();
      for (int i = 0; i < tempArrayList.size(); i++) {
        DownloadItem tempItem = tempArrayList.get(i);
        // Download items store the audio id as a string, so the current item's id is converted
        // with + "" before comparing; id 12345 matches "12345".
        if (tempItem != null && tempItem.getAudioId() != null && tempItem.getAudioId()
                .equals(playItem.getAudioId() + "")) {
          updateIndex = i;
          break;
        }
      }

      if (updateIndex != -1) {
        // Only the first row that matches is redrawn.
        adapter.notifyItemChanged(updateIndex);
      }
    }

    @Override
    public void onRetry(PlayItem playItem) {

    }

    @Override
    public void onDnsResolved(PlayItem playItem) {

    }

    @Override
    public void onBufferingStarted(String url) {

    }

    @Override
    public void onBufferingStopped(String url) {

    }

    @Override
    public void onPlayError(PlayItem playItem, int what, int extra) {

    }

    @Override
    public void onPlayFailed(PlayItem playItem) {

    }

  };

  /**
   * 文件删除的监听
   */
  private DownloadManager2.FileDeletedListener deleteListener = deleteDownloadFileInfoMsg ->
          ((DownloadedPresenter) presenter).loadDownloaded(album.isAlbumTypeTwo(),
                  album.getAlbumId());


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Mirrors the registrations made in onCreateView.
    PlaybackManager.getInstance(getContext()).removePlayerListener(playerListener);
    DownloadManager2.getInstance().removeFileDeletedListener(deleteListener);
    EventBus.getDefault().unregister(this);

  }
}
