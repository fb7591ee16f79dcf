/*
 * Shows the user's own radio playlist (id "ugc") on the shared online-radio page, and lets the
 * user edit the radio's title and description. initData sets up the header and edit area and asks
 * UGCRadioManager to check the stored playlist; its callbacks put the entry in mRadioList and
 * refresh the adapter. Listeners added in onActivityCreated and removed in onDestroy keep
 * mRadioList, the playing flag and heart marks in step, posting UI work to the handler. Row option
 * callbacks act on mRadioList items by position, and bindItemData uses mCollapseId and mIsPlaying
 * to draw each row. Edited text is saved locally through DataUtil and then uploaded through
 * UserAccount, while RadioTextWatcher enforces the length limits.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.RadioDetail;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.playlist.UGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.RedHeartManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.user.UserSetting;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.widget.OfflineSettingDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 我的电台
 */
public class UGCFragment extends OnlineRadioFragment {

	public static final String TAG = UGCFragment.class.getSimpleName();

	/**
	 * Length limits for the two edit fields. The counter views show length minus limit, so a
	 * 5-character title shows "-15".
	 */
	private static final int EDIT_TITLE_MAX_NUM = 20;
	
	private static final int EDIT_DES_MAX_NUM = 60;

	/**
	 * Playlist shown by the list. It stays null until a validation callback delivers an entry, so
	 * most handlers check it first.
	 */
	private RadioListEntry mRadioList;

	/**
	 * Audio id of the one row whose option panel is open, or null when none is open.
	 * onOptionExpand writes it and bindItemData reads it.
	 */
	private String mCollapseId;

	/**
	 * Whether this playlist is the playing one. The play indicator needs this flag and a matching
	 * playing item id.
	 */
	private boolean mIsPlaying;

	private RadioDetail mRadioDetailData;

	/**
	 * Pending upload of title and description. It is kept so it can be cancelled before a new
	 * upload and in onDestroy.
	 */
	private StringRequest mUploadInfoRequest;

	/**
	 * Only one dialog is kept: the old one is dismissed before a new one is created, and again in
	 * onDestroy.
	 */
	private OfflineSettingDialog mOfflineSettingDialog;



	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void initData() {
		setPageType("PAGE_TYPE_UGC");
		
		setTitle(DataUtil.getMyRaidoTitle(getActivity()));

		// Read before the playlist check starts, so the rows that the callbacks bind already use
		// the right playing flag.
		mIsPlaying = PlaylistManager.getInstance(getActivity()).isPlaying("ugc");

		initPlaylistData();

		// An OutOfMemoryError from the cover images is only logged, and the rest of the setup
		// still runs.
		try {
			getImageCover().setImageBitmap(LocalBitmapCache.getInstance()
					.getBitmap(R.drawable.bg_ugc_cover, getActivity()));
			getImagePhoto().setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_common_cover_default, getActivity()));
			getImagePhoto().setImageUrl(UserSetting.getUserPhotoUrl(getActivity()), BitmapManager.getInstance(getActivity()).getImageLoader());
		} catch (OutOfMemoryError error) {
			LogUtil.LogE(TAG, "Load ugc over img error.", error);
		}

		getIconTitle().setVisibility(View.VISIBLE);
		getListenCountView().setVisibility(View.GONE);
		getIconTitle().setText(UserSetting.getUserName(getActivity()));

		getEditLayout().setVisibility(View.VISIBLE);
		initEditTextView();
		
		// Needs fragment arguments to exist, since "pageRefer" is read from them with no null
		// check.
		StatisticsManager.getInstance(getActivity()).reportEnterPlaylistPageEvent(getActivity(), "202001",
                "202001", getArguments().getString("pageRefer"), "11", "ugc");
	}

	private void initPlaylistData() {
		// Captures isAutoPlay now, so the callbacks act on the value from when the load began.
		final boolean play = isAutoPlay;
		// Both onValidate and onInValidate treat their entry the same way: null shows retry,
		// otherwise the entry is stored, the loading view is hidden only if it has items, playback
		// starts if auto-play was set and the activity is still attached, and the adapter is
		// refreshed.
		UGCRadioManager.getInstance(getActivity()).isPlaylistValidate("ugc", false, new AbsPlaylistManager.IPlaylistCheckListener() {
			@Override
			public void onValidate(AbsPlaylistEntry localEntry) {
				if (localEntry == null) {
					getLoadingRetryView().showRetry();
				} else {
					mRadioList = (RadioListEntry) localEntry;
					// With an empty list the loading/retry view is left as it is.
					if (mRadioList.getPlayItemList().size() > 0) {
						getLoadingRetryView().hide();
					}
					if (play && getActivity() != null) {
						PlaylistManager.getInstance(getActivity()).play(mRadioList, null, false);
					}
					getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
				}
			}

			@Override
			public void onInValidate(AbsPlaylistEntry newEntry) {
				if (newEntry == null) {
					getLoadingRetryView().showRetry();
				} else {
					mRadioList = (RadioListEntry) newEntry;
					if (mRadioList.getPlayItemList().size() > 0) {
						getLoadingRetryView().hide();
					}
					if (play && getActivity() != null) {
						PlaylistManager.getInstance(getActivity()).play(mRadioList, null, false);
					}
					getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
				}
			}

			@Override
			public void onError() {
				getLoadingRetryView().showRetry();
			}
		});
	}

	@Override
	protected void onRetryClick() {
		// Retry runs the whole setup again, which includes a fresh playlist check and another
		// page-entry statistics event.
		initData();
	}

	@Override
	protected void getMoreData() {
		// On success the adapter is refreshed from mRadioList's own item list, not from moreEntry.
		// Every path except onNoMorePlayItem sends message 1 to the handler.
		UGCRadioManager.getInstance(getActivity()).loadMorePlaylist(mRadioList, new AbsPlaylistManager.ILoadMorePlaylistListener() {

            @Override
            public void onLoadSucceed(AbsPlaylistEntry moreEntry) {
                getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
                getHandler().sendEmptyMessage(1);
            }

            @Override
            public void onError() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.service_disable_and_retry, Toast.LENGTH_LONG).show();
				}
				getHandler().sendEmptyMessage(1);
            }

            @Override
            public void onDisableLoadMore() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.so_many_programs_left, Toast.LENGTH_LONG).show();

					// Replaces mRadioList with the entry the manager now holds for the same id
					// before refreshing.
					mRadioList = UGCRadioManager.getInstance(getActivity()).getRadioListEntry(mRadioList.getId());
					getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
				}
				getHandler().sendEmptyMessage(1);
            }

			@Override
			public void onNoMorePlayItem() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.program_producing, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mRadioList != null) {

			//点击某一节目后,播放该节目
			PlayItemEntry playItem = mRadioList.getPlayItemList().get((int) id);
			PlayItemEntry playingItem = PlaylistManager.getInstance(getActivity()).getPlayingItem();
			// Only starts playback when the tapped item is not the one already playing, so tapping
			// the current item does nothing.
			if(playingItem == null || !playItem.getAudioId().equals(playingItem.getAudioId())) {
				// 设置播放进度信息
				mRadioList.setPlayingItemId(playItem.getAudioId());

				// 点击播放之后设置听过标记
				playItem.setHeard(false);
				UGCRadioManager.getInstance(getActivity()).play(mRadioList, playItem, false);
				getDataAdapter().notifyDataSetChanged();

				StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(), "300027",  "202001", "11", mRadioList.getId(), playItem.getAudioId());
			}
		}
	}

	/**
	 * Runs on the handler and sets the heart flag on every item from the given album. If three
	 * items share album A, all three change, followed by one adapter refresh.
	 */
	private void postAlbumRedHeartChanged(final String albumId, final boolean isHearted) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mRadioList != null && mRadioList.getPlayItemList() != null) {
					Iterator<PlayItemEntry> iterator = mRadioList.getPlayItemList().iterator();
					while (iterator.hasNext()) {
						PlayItemEntry playItem = iterator.next();
						if(albumId.equals(playItem.getAlbumId())) {
							playItem.setHearted(isHearted);
						}
					}
					getDataAdapter().notifyDataSetChanged();
				}
			};

		});
	}

	/**
	 * Reacts only when the changed entry has the same id as mRadioList and is a RadioListEntry.
	 * The playing flag is set at once, while the entry swap and refresh are posted to the handler.
	 */
	private AbsPlaylistManager.IPlaylistChangedListener mPlaylistChangedListener = new AbsPlaylistManager.IPlaylistChangedListener() {
		@Override
		public void onPlaylistChanged(final AbsPlaylistEntry entry) {
			if(mRadioList != null && mRadioList.getId().equals(entry.getId()) && entry instanceof RadioListEntry) {
				mIsPlaying = true;
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						mRadioList = (RadioListEntry) entry;
						getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
					};
				});
			}
		}
	};

	/**
	 * Hearts on the playing item only need a redraw. Album hearts also update the flags of the
	 * matching items.
	 */
	private RedHeartManager.IRedHeartChangedListener mRedHeartChangedListener = new RedHeartManager.IRedHeartChangedListener() {

		@Override
		public void onPlayingItemCancelSuccess() {
			postNotifyDataSetChanged();
		}

		@Override
		public void onPlayingItemAddSuccess() {
			postNotifyDataSetChanged();
		}

		@Override
		public void onAlbumCancelSuccess(String albumId) {
			postAlbumRedHeartChanged(albumId, false);
		}

		@Override
		public void onAlbumAddSuccess(String albumId) {
			postAlbumRedHeartChanged(albumId, true);
		}
	};

	private void postNotifyDataSetChanged() {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				getDataAdapter().notifyDataSetChanged();
			};
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These registrations are paired with the removals in onDestroy.
		PlaylistManager.getInstance(getActivity()).addPlaylistChangedListener(mPlaylistChangedListener);
		RedHeartManager.getInstance(getActivity()).addRedHeartChangedListener(mRedHeartChangedListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlaylistManager.getInstance(getActivity()).removePlaylistChangedListener(mPlaylistChangedListener);
		RedHeartManager.getInstance(getActivity()).removeRedHeartChangedListener(mRedHeartChangedListener);
		dismissOfflineSettingDialog();
		RequestManager.cancelRequest(mUploadInfoRequest);
	}

	@Override
	protected void onOptionExpand(View view) {
		// Tapping the open row closes it, and tapping another row moves the open panel there,
		// because only one id is held.
		Holder holder = (Holder) view.getTag();
		if(holder != null && holder.data != null) {
			if(holder.optionLayout.getVisibility() == View.VISIBLE) {
				mCollapseId = null;
			} else {
				mCollapseId = holder.data.getAudioId();
			}

			getDataAdapter().notifyDataSetChanged();
		}
	};

	@Override
	protected void onOptionRedHeartClick(View view, int itemPostion) {
		// The size check skips positions past the end of the list and logs them instead.
		if (mRadioList != null && mRadioList.getPlayItemList() != null && mRadioList.getPlayItemList().size() > itemPostion) {
			PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPostion);
			RedHeartManager.getInstance(getActivity()).toggleRedHeartPlayItem(mRadioList, playItem, "202001");
		} else {
			LogUtil.LogE(TAG, "Ugc item click error. itemPosition: " + itemPostion);
		}
	}

	@Override
	protected void onOptionProgramClick(View view, int itemPostion) {
		if (mRadioList != null && mRadioList.getPlayItemList() != null && mRadioList.getPlayItemList().size() > itemPostion) {
			PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPostion);
			LogUtil.LogD(TAG, "UgcFragment onOptionProgramClick: " + playItem.getTitle());
			Bundle args = new Bundle();
			args.putString("radio_id", playItem.getAlbumId());
			FragmentUtils.createFragment(getActivity(), ProgramFragment.TAG, args);

			StatisticsManager.getInstance(getActivity())
					.reportProgramButtonClickEvent(getActivity(), "300028", "202001", mRadioList.getId(), playItem.getAlbumId(), playItem.getAudioId());
		} else {
			LogUtil.LogE(TAG, "Ugc item click error. itemPosition: " + itemPostion);
		}
	}

	@Override
	protected void onOptionOfflineClick(View view, int itemPostion) {
		try {
			if (mRadioList != null && mRadioList.getPlayItemList() != null) {
				// The heard flag and the big picture URL are set on the object returned by
				// clone(), not on the listed item.
				PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPostion);

				DownloadItem downloadItem = new DownloadItem();

				PlayItemEntry newPlayItem = playItem.clone();
				newPlayItem.setHeard(false);
				newPlayItem.setPicUrl(newPlayItem.getBigPicUrl());
				downloadItem.setPlayItemEntry(newPlayItem);

				// The outcome is reported through mAddProgramTaskListener, which shows a toast for
				// success or failure.
				DownloadManager.getInstance(getActivity()).addProgramTask(downloadItem, mAddProgramTaskListener);

				getHandler().post(new Runnable() {
					@Override
					public void run() {
						getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
					}
				});

				StatisticsManager.getInstance(getActivity())
						.reportDownloadAudioEvent(getActivity(), "300031", "202001", "11", mRadioList.getId(), downloadItem.getAudioId());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private DownloadManager.AddDownloadTaskListener mAddProgramTaskListener = new DownloadManager.AddDownloadTaskListener() {

		@Override
		public void onAddSuccess() {
			Toast.makeText(getActivity(), "该节目已经加入到离线，快去看看吧～", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onAddFail() {
			Toast.makeText(getActivity(), "离线失败", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onOptionDeleteClick(View view, int itemPostion) {
		try {
			// If the item being deleted is the playing one, playback restarts first: from the
			// first entry of getPlaylist, or with no item if that list is empty. Then the manager
			// deletes the item, and the removal from the shown list is posted to the handler.
			PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPostion);

			// 删除前判断现在是否在播放即将删除的节目，如果是，则重新给电台设置列表和播放节目
			if(playItem.getAudioId().equals(mRadioList.getPlayingItemId())) {
				List<PlayItemEntry> playItemList = mRadioList.getPlaylist();
				if(playItemList != null && playItemList.size() > 0) {
					PlayItemEntry firstItem = playItemList.get(0);
					UGCRadioManager.getInstance(getActivity()).play(mRadioList, firstItem, false);
				} else {
					UGCRadioManager.getInstance(getActivity()).play(mRadioList, null, false);
				}
			}
			UGCRadioManager.getInstance(getActivity()).deletePlayItem(mRadioList.getId(), playItem);
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					mRadioList.getPlayItemList().remove(itemPostion);
					getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
				}
			});

			// Statistics type is 1 for a UGCRadioListEntry and 2 for any other list.
			int type = 2;
			if(mRadioList instanceof UGCRadioListEntry) {
				type = 1;
			}
			StatisticsManager.getInstance(getActivity()).reportRecycleEvent("delete", type, playItem);

			StatisticsManager.getInstance(getActivity()).reportPlayListDeleteEvent("11", mRadioList.getId(), playItem.getAudioId());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	protected void bindItemData(Holder holder, Object data) {
		if (data != null) {
			PlayItemEntry playItem = (PlayItemEntry) data;
			holder.data = playItem;

			// The indicator shows only when this item is the list's playing item and this playlist
			// is playing.
			if(playItem.getAudioId().equals(mRadioList.getPlayingItemId()) && mIsPlaying) {
				holder.playIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.playIndicator.setVisibility(View.INVISIBLE);
			}
			holder.title.setText(playItem.getTitle());
			holder.subTitle.setText(playItem.getContent(getActivity()));
			if (playItem.isHearted()) {
				holder.redHeartTv.setSelected(true);
			} else {
				holder.redHeartTv.setSelected(false);
			}
			// The default cover is set first, so it stays if the URL load fails. The tag records
			// which URL the view was last given.
			holder.coverIv.setErrorImageResId(R.drawable.bg_common_cover_default);
			holder.coverIv.setImageBitmap(LocalBitmapCache.getInstance()
					.getBitmap(R.drawable.bg_common_cover_default, getActivity()));
			try {
				holder.coverIv.setImageUrl(playItem.getSmallPicUrl(), BitmapManager.getInstance(getActivity()).getImageLoader());
				holder.coverIv.setTag(playItem.getSmallPicUrl());
			} catch (OutOfMemoryError error) {
				LogUtil.LogE(TAG, "Ugc load playlist img out of memory.", error);
			} catch (Exception e) {
				LogUtil.LogE(TAG, "Ugc load playlist img error.", e);
			}

			// Option states apply only to the open row. Insert items turn off program and heart,
			// and allow offline unless already downloaded. Broadcast items turn off all three.
			// Other items allow program and heart, and allow offline unless downloaded. When
			// downloads are unavailable, isDowned stays false.
			if(mCollapseId != null && mCollapseId.equals(playItem.getAudioId())) {
				holder.optionLayout.setVisibility(View.VISIBLE);
				holder.optionButton.setSelected(true);

				final String audioId = playItem.getAudioId();
				boolean isDowned = false;
				if (DownloadManager.isDownloadAvailable()) {
					isDowned = DownloadListManager.getInstance(getActivity())
							.isProgramTaskExists(audioId);
				}
				
				if(playItem.isInsertType()){
					holder.programTv.setEnabled(false);
					holder.redHeartTv.setEnabled(false);
					if(isDowned) {
						holder.offlineTv.setEnabled(false);
						
					}else{
						holder.offlineTv.setEnabled(true);
					}
				}else if(playItem.isBroadcastType()){
					holder.programTv.setEnabled(false);
					holder.redHeartTv.setEnabled(false);
					holder.offlineTv.setEnabled(false);
					
				}else{
					holder.programTv.setEnabled(true);
					holder.redHeartTv.setEnabled(true);
					if(isDowned) {
						holder.offlineTv.setEnabled(false);
						
					}else{
						holder.offlineTv.setEnabled(true);
					}
				}
			} else {
				holder.optionLayout.setVisibility(View.GONE);
				holder.optionButton.setSelected(false);
			}
		}
	}

	@Override
	protected void onClickPlayAll() {
		if (getActivity() != null && mRadioList != null) {
			// Starts from the first item only if this playlist is not already playing. The click
			// is reported either way, with an empty audio id.
			if (!PlaylistManager.getInstance(getActivity()).isPlaying(mRadioList.getId())) {
				try {
					PlaylistManager.getInstance(getActivity()).playFirst(
							mRadioList, false);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}

			StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(), "300027", "202001", "11", mRadioList.getId(), "");
		}
	}

	@Override
	protected void onOfflineClick() {
		super.onOfflineClick();
		// The instanceof test also fails when mRadioList is null.
		if (mRadioList instanceof RadioListEntry) {
			String id = mRadioList.getId();
			DownloadRadio downloadRadio = DownloadListManager.getInstance(getActivity())
					.getDownloadRadioByRadioId(id);

			// An existing download gives the refresh dialog with its stored total setting time.
			// Otherwise, once the radio task count reaches 10000, only a toast appears; below that
			// the start dialog is shown.
			if (downloadRadio != null) {
				dismissOfflineSettingDialog();
				mOfflineSettingDialog = OfflineSettingDialog.createRefreshOfflineDialog(getActivity(), id,
						downloadRadio.getTotalSettingTime(), OfflineSettingDialog.RadioType.TYPE_UGC_RADIO, "202001");
				showOfflineSettingDialog();
			} else if(DownloadListManager.getInstance(getActivity()).getRadioTaskCount() >= 10000) {
				Toast.makeText(getActivity(), R.string.offline_radio_count_enough, Toast.LENGTH_LONG).show();
			} else {
				dismissOfflineSettingDialog();
				mOfflineSettingDialog = OfflineSettingDialog.createStartOfflineDialog(getActivity(), mRadioList, OfflineSettingDialog.RadioType.TYPE_UGC_RADIO, "202001");
				showOfflineSettingDialog();
			}
		}
	}

	private void showOfflineSettingDialog() {
		if (mOfflineSettingDialog != null) {
			mOfflineSettingDialog.show();
		}
	}

	private void dismissOfflineSettingDialog() {
		if (mOfflineSettingDialog != null) {
			mOfflineSettingDialog.dismiss();
		}
	}

	private void initEditTextView() {
		// The counter starts at length minus limit. A 7-character saved title gives "-13", and an
		// empty one gives "-20".
		String title = DataUtil.getMyRaidoTitle(getActivity());
		String des = DataUtil.getMyRaidoDes(getActivity());

		// if both title and des are empty, contents will be shown by a textview
		if(StringUtils.isEmpty(des) && StringUtils.isEmpty(title)) {
			getTextViewNotingEdited().setVisibility(View.VISIBLE);
		}

		// set length view
		if(StringUtils.isEmpty(title)) {
			getTitleLengthView().setText("-" + EDIT_TITLE_MAX_NUM);
		} else {
			getRadioInfoTitle().setText(title);
			getTitleLengthView().setText((title.length() - EDIT_TITLE_MAX_NUM) + "");
		}
		getRadioInfoTitle().addTextChangedListener(new RadioTextWatcher(getRadioInfoTitle(), getTitleLengthView(), EDIT_TITLE_MAX_NUM));
		if(StringUtils.isEmpty(des)) {
			getDesLengthView().setText("-" + EDIT_DES_MAX_NUM);
		} else {
			getRadioInfoDescription().setText(des);
			getDesLengthView().setText((des.length() - EDIT_DES_MAX_NUM) + "");
		}
		getRadioInfoDescription().addTextChangedListener(new RadioTextWatcher(getRadioInfoDescription(), getDesLengthView(), EDIT_DES_MAX_NUM));
	}

	@Override
	protected void onConfirmClick() {
		// Values are saved locally before the upload, and the header title is read back from what
		// was saved, so an empty title falls back to the default.
		String title = getRadioInfoTitle().getText().toString();
		String des = getRadioInfoDescription().getText().toString();

		if(StringUtils.isEmpty(des) && StringUtils.isEmpty(title)) {
			getTextViewNotingEdited().setVisibility(View.VISIBLE);
		}

		// save them to local
		DataUtil.saveMyRadioTitle(getActivity(), title);
		DataUtil.saveMyRadioDes(getActivity(), des);

		setTitle(DataUtil.getMyRaidoTitle(getActivity()));

		// upload data to server
		RequestManager.cancelRequest(mUploadInfoRequest);
		mUploadInfoRequest = UserAccount.getInstance(getActivity()).updateUGCInfo(title, des, new JsonResultCallback() {
			@Override
			public void onResult(Object obj) {
				LogUtil.Log(TAG, "onResult");
			}

			@Override
			public void onError(int error) {
				LogUtil.Log(TAG, "onError");
			}
		});
	}

	@Override
	protected void onCancelClick() {
		// get title and des
		String title = DataUtil.getMyRaidoTitle(getActivity());
		String des = DataUtil.getMyRaidoDes(getActivity());

		// if both title and des are empty, contents will be shown by a textview
		if(StringUtils.isEmpty(des) && StringUtils.isEmpty(title)) {
			getTextViewNotingEdited().setVisibility(View.VISIBLE);
		}

		// set title and des
		getRadioInfoTitle().setText(DataUtil.getMyRaidoTitle(getActivity()));
		getRadioInfoDescription().setText(DataUtil.getMyRaidoDes(getActivity()));
	}
	
	/**
	 * An empty title shows the default string resource instead.
	 */
	private void setTitle(String title) {
		if(StringUtils.isEmpty(title)) {
			getTitleView().setText(R.string.myradio);
		} else {
			getTitleView().setText(title);
		}
	}

	/**
	 * Keeps a counter of length minus limit and trims input that goes past the limit. temp holds
	 * the latest text from onTextChanged.
	 */
	class RadioTextWatcher implements TextWatcher {

		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		private int mMaxNum;
		private TextView mLengthTextView;
		private EditText mEditText;

		public RadioTextWatcher(EditText editText, TextView lengthTextView, int maxNum){
			mEditText = editText;
			mLengthTextView = lengthTextView;
			mMaxNum = maxNum;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}


		@Override
		public void afterTextChanged(Editable s) {
			// The counter is set before any trimming; setText below runs the watcher again with
			// the trimmed text and sets the counter again.
			int number = s.length() - mMaxNum;

			// update text length view
			mLengthTextView.setText(number+"");
			// Get edit text cursor's position
			selectionStart = mEditText.getSelectionStart();
			selectionEnd = mEditText.getSelectionEnd();
			// With limit 20, typing a 21st character with the cursor at 21 deletes the range from
			// 20 to 21, which leaves 20 characters.
			if (temp.length() > mMaxNum) {
				s.delete(selectionStart-1, selectionEnd);
				int tempSelection = selectionStart;
				mEditText.setText(s);
				mEditText.setSelection(tempSelection);
			}
		}

	};

}
