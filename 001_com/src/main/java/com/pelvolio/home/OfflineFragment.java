/*
 * Lists downloaded content on two pages of a tab pager: offline radio stations and downloaded
 * program albums. refreshData copies both lists from DownloadListManager into the fields that the
 * two adapters read. Each MSG_REFRESH_UI then reloads those lists, redraws both lists, updates the
 * storage bar and shows or hides each empty-page image. Download events reach the handler only
 * between onResume and onPause, because the listener is registered and unregistered there. The
 * view tree is built once in onCreate and kept until onDestroy, and the delete prompts move
 * playback away from the content being deleted before it is removed.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.OfflinePlaylistManager;
import com.pelvolio.download.OfflineRequestManager;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadException;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.SDCardUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.OfflineSettingDialog;
import com.pelvolio.widget.RoundedNetworkImageView;
import com.pelvolio.widget.TabFragmentPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The whole view tree lives in mView, built in onCreate, so the pages and adapters outlive each
 * onCreateView until onDestroy clears them.
 */
public class OfflineFragment extends Fragment {
	public static final String TAG = OfflineFragment.class.getSimpleName();

	/**
	 * Message codes for mHandler. Finish and error both just re-post a refresh, so all three codes
	 * end in the same full reload.
	 */
	private static final int MSG_REFRESH_UI = 0;
	private static final int MSG_DOWNLOAD_FINISH = 1;
	private static final int MSG_DOWNLOAD_ERROR = 2;

	/**
	 * Page positions in the pager. They also index mTitles and mPageViews, so their order must
	 * match the order in which initData inflates the pages.
	 */
	private static final int INDEX_RADIO = 0;
	private static final int INDEX_PROGRAM = 1;

	private TabFragmentPager mPager;
	private ProgressBar mStorageSpaceBar;
	private TextView mStatusTextView;
	private int[] mTitles = { R.string.radio_station, R.string.program };
	private ArrayList<View> mPageViews = new ArrayList<View>();
	private PrivatePagerAdapter mPagerAdapter;
	/**
	 * Guards initData so the pages and list wiring are built only once. onDestroy resets it so
	 * that a new onCreate rebuilds them.
	 */
	private boolean mInited = false;
	/**
	 * Backing lists for the two adapters. refreshData clears and refills them in place, so the
	 * adapters always keep the same list objects.
	 */
	private List<DownloadAlbum> mDownloadedAlbums = new LinkedList<DownloadAlbum>();
	private List<DownloadRadio> mDownloadRadios = new LinkedList<DownloadRadio>();
	/**
	 * Makes showFragment choose the starting tab only on the first show. Later shows keep
	 * whichever tab the user left open.
	 */
	private boolean mIsFirstTimesEnterOffline = true;
	private BitmapManager mBitmapManager;
	private View mView;

	private View mNoOfflineRadioView;

	private View mNoOfflineAlbumView;

	private AlertDialog mPromptDialog;
	private OfflineSettingDialog mOfflineSettingDialog;

	/**
	 * A Handler built with no looper binds to the looper of the thread that creates the fragment.
	 * Download callbacks therefore touch views only from there, whatever thread they come from.
	 * Every message is dropped while downloads are unavailable.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.Log(TAG, "handler, receive msg code : " + msg.what);
			if (!DownloadManager.isDownloadAvailable())
				return;
			switch (msg.what) {
			case MSG_REFRESH_UI:
				// Order matters here: the lists must be reloaded before the adapters are notified
				// and before the placeholder images check whether the lists are empty.
				refreshData();
				notifyDataSetChanged();
				updateStorageStatus();
				updateNoOfflineDefaultImg();
				break;
			case MSG_DOWNLOAD_FINISH:
				// Finish and error need no per-item work, so they re-post a refresh to the same
				// handler.
				sendEmptyMessage(MSG_REFRESH_UI);
				break;
			case MSG_DOWNLOAD_ERROR:
				sendEmptyMessage(MSG_REFRESH_UI);
				break;
			}
		}
	};
	/**
	 * Turns download events into handler messages and ignores the audio id and the exception. It
	 * is registered only while the fragment is resumed.
	 */
	private DownloadManager.UserInterfaceRefreshListener mUserInterfaceRefreshListener = new DownloadManager.UserInterfaceRefreshListener() {

		@Override
		public void onFinish(String audioId) {
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
		}

		@Override
		public void onError(String audioId, DownloadException exception) {
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
		}

		@Override
		public void onDelete() {
			mHandler.sendEmptyMessage(MSG_REFRESH_UI);
		}

		@Override
		public void onStart(String audioId) {
			mHandler.sendEmptyMessage(MSG_REFRESH_UI);
		}
	};

	/**
	 * Reports a page-enter statistic on each tab switch. showFragment sends the same events for
	 * the current tab whenever the fragment is shown.
	 */
	private TabFragmentPager.OnPageSelectedListener mOnPageSelectedListener = new TabFragmentPager.OnPageSelectedListener() {

		@Override
		public void onPageSelected(int pageIndex) {
			if (pageIndex == INDEX_RADIO) {
				StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),"203400","203400","");
			}else if (pageIndex == INDEX_PROGRAM) {
				StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),"203401","203401","");
			}
		}
	};

	// =======================================
	// Listeners
	// =====================================

	private AdapterView.OnItemClickListener mOfflineRadioItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long l) {
			// pos indexes mDownloadRadios directly. The station is passed as a parcelable to a
			// detail fragment, which is added over the content container with a back stack entry
			// so that Back returns here.
			DownloadRadio radio = mDownloadRadios.get(pos);
			if (radio != null) {
				Bundle args = new Bundle();
				args.putString("title", radio.getRadioName());
				args.putParcelable("download_radio_item", radio);
				FragmentTransaction fTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				Fragment fragment = new OfflineRadioFragment();
				fragment.setArguments(args);
				fTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				fTransaction.add(R.id.layout_content, fragment);
				fTransaction.addToBackStack(null);
				// commitAllowingStateLoss lets the transaction run even after the activity state
				// has been saved. The cost is that the change is lost if that state is later
				// restored.
				fTransaction.commitAllowingStateLoss();
			}
		}
	};

	private AdapterView.OnItemClickListener mProgramItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long l) {
			DownloadAlbum album = mDownloadedAlbums.get(pos);
			if (album != null) {
				Fragment fragment = new DownloadedProgramFragment();
				// Music albums get a fixed title instead of the album name. The same type check
				// also chooses the cover and which items get deleted.
				String title = null;
				
				// album type 2 is the music album
				if (album.getAlbumType()==2){
					title = getString(R.string.offline_music);
				}else{
					title = album.getAlbumName();
				}
				Bundle args = new Bundle();
				args.putString("title", title );
				args.putParcelable("download_album_item", album);
				fragment.setArguments(args);
				FragmentTransaction fTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				fTransaction.add(R.id.layout_content, fragment);
				fTransaction.addToBackStack(null);
				fTransaction.commitAllowingStateLoss();
			}
		}
	};

	/**
	 * Renders each downloaded album as a row with buffered and total counts, a progress bar, a
	 * cover and a delete button. getItem returns null, so all lookups go through
	 * mDownloadedAlbums.
	 */
	private BaseAdapter mOfflineProgramAdapter = new BaseAdapter() {
		private View.OnClickListener mOffLineItemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The album is stored as the button's tag in getView, so one shared listener
				// serves every row.
				DownloadAlbum album = (DownloadAlbum) view.getTag();
				if (album != null) {
					switch (view.getId()) {
					case R.id.btn_offline_action_delete:
						promptToDeleteAlbum(album);
						// The refresh is posted as soon as the prompt is shown, before the user
						// has confirmed or cancelled.
						mHandler.sendEmptyMessage(MSG_REFRESH_UI);
						break;
					default:
						break;
					}
				}
			}
		};

		@Override
		public int getCount() {
			return mDownloadedAlbums.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			Holder holder = null;
			// New rows are inflated and their child views looked up once into a Holder. Recycled
			// rows reuse the Holder stored in their tag.
			if (convertView == null) {
				convertView = (View) getActivity().getLayoutInflater().inflate(
						R.layout.item_offline_program, null);
				holder = new Holder();

				holder.mainTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.subTitle = (TextView) convertView
						.findViewById(R.id.tv_info);
				holder.cover = (RoundedNetworkImageView) convertView
						.findViewById(R.id.image_cover);
				holder.deleteButton = convertView
						.findViewById(R.id.btn_offline_action_delete);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.progressbar_storage);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			DownloadAlbum album = mDownloadedAlbums.get(pos);
			if (album != null) {
				holder.mainTitle.setText(album.getAlbumName());
				int total = album.getTotalCount();
				int buffered = album.getPreloadedCount();
				String subTitleText = String.format(
						getString(R.string.offline_album_detail), buffered,
						total);
				holder.subTitle.setText(subTitleText);
				// Tags are reset on every bind because a recycled row would otherwise still point
				// at the album it showed before.
				holder.deleteButton.setTag(album);
				holder.deleteButton.setOnClickListener(mOffLineItemClickListener);
				// Equal counts give exactly 100, including 0 of 0. Otherwise the extra 0.1 in the
				// denominator keeps it nonzero and stops a nearly finished album from reaching
				// 100; for example, 9 of 10 gives 9 / 10.1 * 100 = 89.1, which is cast to 89.
				int progressValue = 0;
				if (buffered == total) {
					progressValue = 100;
				} else {
					progressValue = (int) ((double)buffered / (total + 0.1) * 100);
				}
				holder.progress.setProgress(progressValue);

				// Decoding a cover can run out of memory. The error is caught and logged, so one
				// failed bitmap only leaves that row's image unchanged.
				try {
                    if (album.getAlbumType() == 2) {
                        holder.cover
                                .setImageResource(R.drawable.bg_music_cover_default);
                    } else {
                        // The default cover is set first so a recycled row never keeps showing the
                        // previous album's picture.
                        holder.cover
                                .setImageBitmap(LocalBitmapCache.getInstance()
                                        .getBitmap(
                                                R.drawable.bg_common_cover_default,
                                                getActivity()));
                        holder.cover
                                .setErrorImageResId(R.drawable.bg_common_cover_default);
                        // getFullImageUrl is used here as a local file path and decoded scaled to
                        // 250 by 250.
                        String path = album.getFullImageUrl();
                        Bitmap bp = null;
                            bp = BitmapUtil
                                    .loadScaledBitmap(getActivity(),
                                            path, 250, 250);
                        // fall back to the network image when no local cover can be decoded
                        if (bp == null) {
                            holder.cover.setImageUrl(album.getImageUrl(),
                                    mBitmapManager.getImageLoader());

                        } else {
                            holder.cover.setImageBitmap(bp);
                        }
                    }
				} catch (OutOfMemoryError e) {
					LogUtil.LogE(TAG, "getView OOM");
				}

			}

			return convertView;
		}

		// Only one prompt is shown at a time: any open one is dismissed, and the new one is stored
		// in mPromptDialog so that onDestroy can close it.
		private void promptToDeleteAlbum(final DownloadAlbum album) {
			dismissShowingDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					List<DownloadItem> mDeleteItems = new LinkedList<DownloadItem>();
                    // Type 2 removes every music program in one go, and type 1 removes the
                    // programs of this album id. Any other type leaves the list empty, so the
                    // check below stops.
                    if (album.getAlbumType() == 2) {
                        mDeleteItems = DownloadListManager.getInstance(
                                getActivity()).getAllMusicProgram();
                    } else if (album.getAlbumType() == 1) {
                        mDeleteItems = DownloadListManager.getInstance(
                                getActivity()).getAllNormalProgramByAlbumId(
                                album.getAlbumId());
                    }
                    // Collects the audio ids to delete. A null entry abandons the whole deletion,
                    // including playback switching and statistics.
                    List<String> _deleteItem = new ArrayList<String>();
                    for (DownloadItem item : mDeleteItems) {
                        if(item==null)
                            return;
                        else
                            _deleteItem.add(item.getAudioId());
                    }

					// Stops before any playback change or deletion when ListUtils.equalsNull holds
					// for the id list.
					if (ListUtils.equalsNull(_deleteItem)) {
                        return;
                    }

					// When offline on-demand playback, not a radio, is playing one of the programs
					// being deleted, the playlist entry from OfflinePlaylistManager is played
					// instead before the files are removed.
					boolean isRadioPlaying = OfflinePlaylistManager.getInstance(getActivity()).isRadioPlaying();

					if (!isRadioPlaying) {
						String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();
						if (_deleteItem.contains(playingItemId)) {
							AbsPlaylistEntry prePlaylist = OfflinePlaylistManager.getInstance(getActivity()).getPlayingListEntry();
							PlaylistManager.getInstance(getActivity()).playOnDemand(prePlaylist, false);
						}
					}

					DownloadManager.getInstance(getActivity()).deleteProgramTasks(_deleteItem);
					dialogInterface.dismiss();

					// The report uses comma-joined album ids and audio ids, one of each per
					// deleted item in the same order. For example, two items from album A with
					// audio ids 1 and 2 give "A,A" and "1,2".
					StringBuilder albumIds = new StringBuilder();
					StringBuilder programIds = new StringBuilder();
					boolean isFirst = true;

					for (DownloadItem item : mDeleteItems) {
						albumIds.append(isFirst ? "" : ",")
								.append(item.getPlayItemEntry().getAlbumId());
						programIds.append(isFirst ? "" : ",").append(
								item.getAudioId());
						isFirst = false;
					}

					StatisticsManager.getInstance(getActivity()).reportOfflineProgramDeleteEvent(
							getActivity(), "300049", "203401",
							albumIds.toString(), programIds.toString());

				}

			});
			builder.setTitle(String.format(
					getString(R.string.offline_delete_confirm),
					album.getAlbumName()));

			mPromptDialog = builder.create();
			mPromptDialog.show();
		}

		// Child views of one program row, looked up once when the row is inflated.
		class Holder {
			TextView mainTitle;
			TextView subTitle;
			RoundedNetworkImageView cover;
			View deleteButton;
			ProgressBar progress;
		}

	};

	/**
	 * Renders each offline station with a cover, total and buffered durations, a progress bar and
	 * play, delete, update and stop buttons. All the buttons share one listener and find their
	 * station through the view tag.
	 */
	private BaseAdapter mRadioDataAdapter = new BaseAdapter() {
		private View.OnClickListener mOffLineItemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DownloadRadio radio = (DownloadRadio) view.getTag();
				if (radio != null) {
					switch (view.getId()) {
					case R.id.btn_offline_action_delete:
						promptToDeleteRadio(radio);
						mHandler.sendEmptyMessage(MSG_REFRESH_UI);
						break;
					case R.id.btn_offline_action_play:
						onClickPlayRadio(radio);
						break;
					case R.id.btn_offline_action_update:
						onClickUpdateRadio(radio);
						break;
					// Statuses 0 and 3 become 1 and start the task, while 1 and 2 become 3 and
					// pause it. Any other value keeps the default 1, but the button is disabled
					// for 256, so that case is not reached by a click.
					case R.id.btn_offline_action_stop: {
						int newStatus = 1;
						switch (radio.getRadioStatus()) {
						case 0:
						case 3:
							newStatus = 1;
							break;
						case 2:
						case 1:
							newStatus = 3;
							break;
						}
						// The button text changes at once for feedback, then the task is switched,
						// then a full refresh redraws the row from the stored status.
						TextView actionButton = (TextView) view;
						updateActionButton(actionButton, newStatus);
						switchTaskStatus(radio, newStatus);
						mHandler.sendEmptyMessage(MSG_REFRESH_UI);
						break;
					}
					}
				}
			}
		};

		@Override
		public int getCount() {
			return mDownloadRadios.size();
		}

		@Override
		public Object getItem(int i) {
			return mDownloadRadios.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			Holder holder = null;
			if (convertView == null) {
				convertView = (View) getActivity().getLayoutInflater().inflate(
						R.layout.item_offline_radio, null);
				holder = new Holder();
				holder.cover = (RoundedNetworkImageView) convertView
						.findViewById(R.id.image_cover);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.totalLength = (TextView) convertView
						.findViewById(R.id.tv_total_hours);
				holder.bufferLength = (TextView) convertView
						.findViewById(R.id.tv_buffered_hours);
				holder.totalLengthIndicator = (TextView) convertView
						.findViewById(R.id.tv_buffer_total_length);
				holder.bufferProgress = (ProgressBar) convertView
						.findViewById(R.id.progressbar_storage);
				holder.playButton = convertView
						.findViewById(R.id.btn_offline_action_play);
				holder.deleteButton = convertView
						.findViewById(R.id.btn_offline_action_delete);
				holder.updateButton = convertView
						.findViewById(R.id.btn_offline_action_update);
				holder.stopButton = (TextView) convertView
						.findViewById(R.id.btn_offline_action_stop);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			DownloadRadio radio = mDownloadRadios.get(pos);
			updateHolder(holder, radio);
			return convertView;
		}

		// Binds one station to a recycled row. Every field, listener and tag is reset so that
		// nothing from the row's previous station remains.
		private void updateHolder(Holder holder, DownloadRadio radio) {
			if (radio != null) {
                try {
                    holder.cover
                            .setImageBitmap(LocalBitmapCache.getInstance()
                                    .getBitmap(
                                            R.drawable.bg_common_cover_default,
                                            getActivity()));
                    holder.cover
                            .setErrorImageResId(R.drawable.bg_common_cover_default);
                    // Radio type 1 always shows a fixed drawable cover. Other types try the local
                    // cover file, decoded at 250 by 250, before the network URL.
                    if (radio.getRadioType() == 1) {
                        holder.cover
                                .setImageResource(R.drawable.bg_my_radio_cover_default);
                    } else {
                        String path = radio.getCoverLocalUrl();
                        Bitmap bp = null;
                            bp = BitmapUtil.loadScaledBitmap(getActivity(),
                                    path, 250, 250);
                        // fall back to the network image when no local cover can be decoded
                        if (bp == null) {
                            holder.cover.setImageUrl(radio.getCoverUrl(),
                                    mBitmapManager.getImageLoader());
                        } else {
                            holder.cover.setImageBitmap(bp);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    LogUtil.LogE(TAG, "updateHolder OOM");
                }

				holder.title.setText(radio.getRadioName());
				// Both values are treated as milliseconds, as formatTime reads them. The bar shows
				// the buffered share of the set total using long division: 45 minutes of 3 hours
				// gives 2,700,000 * 100 / 10,800,000 = 25.
				long total = radio.getTotalSettingTime();
				long buffered = radio.getTotalDownloadedLength();
				holder.totalLength.setText(getString(R.string.offline_total)
						+ " " + formatTime(total));
				holder.bufferLength.setText(getString(R.string.offline_buffered)
						+ " " + formatTime(buffered));
				holder.totalLengthIndicator.setText(formatTime(radio
						.getTotalSettingTime()));

				holder.bufferProgress.setProgress((int) ((100 * buffered) / total));
				holder.playButton.setOnClickListener(mOffLineItemClickListener);
				holder.playButton.setTag(radio);
				holder.deleteButton.setOnClickListener(mOffLineItemClickListener);
				holder.deleteButton.setTag(radio);
				holder.updateButton.setOnClickListener(mOffLineItemClickListener);
				holder.updateButton.setTag(radio);
				holder.stopButton.setOnClickListener(mOffLineItemClickListener);
				holder.stopButton.setTag(radio);
				updateActionButton(holder.stopButton, radio.getRadioStatus());

			}
		}

		// Splits milliseconds into whole hours and the minutes left over, dropping seconds. Hours
		// with zero minutes print hours only, and under one hour prints minutes only, even 0. For
		// example, 5,430,000 ms is 5430 s, which gives 1 hour and (5430 - 3600) / 60 = 30 minutes.
		private String formatTime(long time) {
			int secondTime = (int) (time / 1000);
			int hours = secondTime / 3600;
			int minutes = (secondTime - hours * 3600) / 60;
			String timeString = null;
			if (hours > 0) {
				timeString = String.format(getString(R.string.format_hours),
						hours);
				if (minutes > 0) {
					timeString = timeString.concat(String.format(
							getString(R.string.format_minutes), minutes));
				}
			} else {
				timeString = String.format(getString(R.string.format_minutes),
						minutes);
			}
			return timeString;
		}

		// status: 1 pending, 2 running, 3 stopped, 256 completed
		private void updateActionButton(TextView button, int status) {
			switch (status) {
			case 1:
				button.setEnabled(true);
				button.setText(R.string.offline_radio_action_pending);
				break;
			case 3:
				button.setEnabled(true);
				button.setText(R.string.offline_radio_action_start);
				break;
			case 2:
				button.setEnabled(true);
				button.setText(R.string.offline_radio_action_stop);
				break;
			case 256:
				button.setEnabled(false);
				button.setText(R.string.offline_radio_action_completed);
				break;
			}
		}

		// Sends nothing for a null station or one whose download map is empty. Status 1 starts the
		// station's task, 3 pauses it, and any other value does nothing.
		private void switchTaskStatus(DownloadRadio radio, int status) {
			if (radio == null)
				return;
			if (radio.getDownloadMap().isEmpty())
				return;

			switch (status) {
			case 1:
				DownloadManager.getInstance(getActivity()).startRadioTask(
						radio.getRadioId());
				break;
			case 3:
				DownloadManager.getInstance(getActivity()).pauseRadioTask(
						radio.getRadioId());
				break;
			}
		}

		// Confirming first moves playback to the stored playlist entry if this station is the
		// radio now playing, then deletes the station's task, then reports the deletion with the
		// station id.
		private void promptToDeleteRadio(final DownloadRadio radio) {
			dismissShowingDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.confirm_delete,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialogInterface,
								int i) {

							//检查删除的电台是否正在播放，如果是则切换回之前的播放列表
							boolean isRadioPlaying = OfflinePlaylistManager.getInstance(getActivity()).isRadioPlaying();
							String playingRadioId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingRadioId();

							if (isRadioPlaying && radio.getRadioId().equals(playingRadioId)){
								AbsPlaylistEntry prePlaylist = OfflinePlaylistManager.getInstance(getActivity()).getPlayingListEntry();
								PlaylistManager.getInstance(getActivity()).playOnDemand(prePlaylist,false);
							}

							DownloadManager.getInstance(getActivity()).deleteRadioTask(radio.getRadioId());
							dialogInterface.dismiss();

							StatisticsManager.getInstance(getActivity()).reportOfflineRadioDeleteEvent(
									getActivity(), "300048",
									"203400", radio.getRadioId());
						}

					});
			builder.setTitle(String.format(
					getString(R.string.offline_delete_confirm),
					radio.getRadioName()));

			mPromptDialog = builder.create();
			mPromptDialog.show();
		}

		// Child views of one station row, looked up once when the row is inflated.
		class Holder {
			RoundedNetworkImageView cover;
			TextView title;
			TextView totalLength;
			TextView bufferLength;
			TextView totalLengthIndicator;
			ProgressBar bufferProgress;
			View playButton;
			View deleteButton;
			View updateButton;
			TextView stopButton;
		}
	};

	/**
	 * Both pages come from the same layout, and each page's list gets its own adapter and click
	 * listener. This must run before onCreate gives mPagerAdapter to the pager, and before any
	 * refresh, because refreshes use the placeholder views found here.
	 */
	private void initData() {
		if (!mInited) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			mPageViews.add(inflater
					.inflate(R.layout.layout_offline_list, null));
			mPageViews.add(inflater
					.inflate(R.layout.layout_offline_list, null));

			ListView offlineRadioListView = (ListView) mPageViews.get(
					INDEX_RADIO).findViewById(R.id.list);

			addFooterView(offlineRadioListView);
			offlineRadioListView.setAdapter(mRadioDataAdapter);
			offlineRadioListView
					.setOnItemClickListener(mOfflineRadioItemClickListener);

			ListView offlineProgramListView = (ListView) mPageViews.get(
					INDEX_PROGRAM).findViewById(R.id.list);

			addFooterView(offlineProgramListView);
			offlineProgramListView.setAdapter(mOfflineProgramAdapter);
			offlineProgramListView.setOnItemClickListener(mProgramItemClickListener);
			mPagerAdapter = new PrivatePagerAdapter(mPageViews);

			mNoOfflineRadioView = mPageViews.get(INDEX_RADIO).findViewById(
					R.id.img_no_offline_default);
			mNoOfflineAlbumView = mPageViews.get(INDEX_PROGRAM).findViewById(
					R.id.img_no_offline_default);

			// The placeholders get their bottom margin before their visibility is first set.
			adjustNoOfflineViewHeight();

			updateNoOfflineDefaultImg();

			mInited = true;
		}
	}

	/**
	 * Reserves the combined height of the mini bar and the storage bar at the bottom of the list
	 * through a footer, so the last rows are not covered by those bars.
	 */
	private void addFooterView(ListView offlineRadioListView) {
		int miniBarHeight = getActivity().getResources()
				.getDimensionPixelSize(R.dimen.mini_bar_height);
		int progressBarHeight = getResources().getDimensionPixelSize(
				R.dimen.storage_progress_bar_height);
		int footerHeight = miniBarHeight + progressBarHeight;
		
		ListFooter.attachFooterToListView(getActivity(),offlineRadioListView, footerHeight);
	}

	/**
	 * Gives both placeholder images the same bottom margin as the list footers. One LayoutParams
	 * object is shared by both views.
	 */
	private void adjustNoOfflineViewHeight() {
		int miniBarHeight = getActivity().getResources()
				.getDimensionPixelSize(R.dimen.mini_bar_height);
		int progressBarHeight = getResources().getDimensionPixelSize(
				R.dimen.storage_progress_bar_height);
		int bottomMargin = miniBarHeight + progressBarHeight;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, bottomMargin);
		mNoOfflineRadioView.setLayoutParams(lp);
		mNoOfflineAlbumView.setLayoutParams(lp);
	}

	/**
	 * Replaces the contents of both lists in place with DownloadListManager's current stations and
	 * albums.
	 */
	private void refreshData() {
		mDownloadRadios.clear();
		mDownloadRadios.addAll(DownloadListManager
				.getInstance(getActivity()).getDownloadRadio());

		mDownloadedAlbums.clear();
		mDownloadedAlbums.addAll(DownloadListManager
				.getInstance(getActivity()).getAllProgramAlbums());
	}

	private void notifyDataSetChanged() {
		mRadioDataAdapter.notifyDataSetChanged();
		mOfflineProgramAdapter.notifyDataSetChanged();
	}

	/**
	 * The view is built here rather than in onCreateView, so it survives view destruction.
	 * initData must come first because mPagerAdapter is null until it has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.Log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		initData();

		mView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_offline, null);
		// setBackground needs API 16, so older versions get a plain grey color instead of the
		// cached home bitmap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mView.setBackground(new BitmapDrawable(getResources(),
					(LocalBitmapCache.getInstance().getBitmap(
							R.drawable.bg_home_background, getActivity()))));
		} else {
			mView.setBackgroundColor(getResources().getColor(
					R.color.bg_list_grey));
		}
		mPager = (TabFragmentPager) mView.findViewById(R.id.pager_home);
		mPager.setPagerAdapter(mPagerAdapter);
		mPager.setOnPageSelectedListener(mOnPageSelectedListener);
		mStorageSpaceBar = (ProgressBar) mView
				.findViewById(R.id.progressbar_storage);
		mStatusTextView = (TextView) mView.findViewById(R.id.tv_avail_space);
		mBitmapManager = BitmapManager.getInstance(getActivity());
	}

	/**
	 * Updates the storage text and warns when downloads are unavailable. It chooses the starting
	 * tab once, then reports a page-enter event for whichever tab is current.
	 */
	public void showFragment() {
		LogUtil.Log(TAG, "showFragment");
		updateStorageStatus();
		if (!DownloadManager.isDownloadAvailable()) {
			ToastUtil.showToast(getActivity(),
					R.string.offline_not_availabe_4_space_not_enough,
					Toast.LENGTH_LONG);
		}
		if (mIsFirstTimesEnterOffline) {
			checkToSetCurrentPageItem();
			mIsFirstTimesEnterOffline = false;
		}
		if (mPager.getCurrentPageItem() == INDEX_PROGRAM) {
			StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),"203401","203401","");
		}else if (mPager.getCurrentPageItem() == INDEX_RADIO ){
			StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),"203400","203400","");
		}
	}

	/**
	 * Opens on the program tab only when there are albums and no stations, and otherwise on radio.
	 * When downloads are unavailable the pager is left as it is, yet the caller still clears the
	 * first-time flag.
	 */
	private void checkToSetCurrentPageItem() {
		if (DownloadManager.isDownloadAvailable()) {
			refreshData();
			if (!mDownloadedAlbums.isEmpty() && mDownloadRadios.isEmpty()) {
				mPager.setCurrentPageItem(INDEX_PROGRAM);

			} else {
				mPager.setCurrentPageItem(INDEX_RADIO);
			}
		}
	}

	/**
	 * Drops the view references and the pager adapter and resets mInited so that a later onCreate
	 * rebuilds everything. It also closes an open delete prompt and cancels pending
	 * OfflineRequestManager requests.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mView = null;
		mPager = null;
		mStorageSpaceBar = null;
		mStatusTextView = null;
		mPageViews.clear();
		mPagerAdapter = null;
		mInited = false;
		dismissShowingDialog();
		OfflineRequestManager.getInstance(getActivity()).cancelRequest();
	}

	/**
	 * Returns the view built in onCreate, detached first from any previous parent, because a view
	 * can have only one parent and adding it again would throw.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.Log(TAG, "onCreateView");
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}


	/**
	 * The refresh is posted before registering so the lists catch up on changes made while paused.
	 * Registration depends on the same availability check that onPause uses to unregister.
	 */
	@Override
	public void onResume() {
		LogUtil.Log(TAG,"onResume");
		super.onResume();
		mHandler.sendEmptyMessage(MSG_REFRESH_UI);
		if (DownloadManager.isDownloadAvailable()) {
			DownloadManager.getInstance(getActivity())
				.registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);	
		}
		
	}

	@Override
	public void onPause() {
		LogUtil.Log(TAG,"onPause");
		super.onPause();
		if (DownloadManager.isDownloadAvailable()) {
			DownloadManager.getInstance(getActivity()).unRegisteUserInterfaceRefreshListener(
					mUserInterfaceRefreshListener);
		}
	}

	/**
	 * Shows used and total SD card space in units of 1024^3 bytes, with the used share as a
	 * percentage. For example, 32 units total with 8 free shows 24.0 of 32.0 and sets the bar to
	 * 75.
	 */
	private void updateStorageStatus() {
		double MEM_UNIT = 1024 * 1024 * 1024;
		long total = SDCardUtil.getTotalBytesForSDCard();
		long available = SDCardUtil.getAvailableBytesForSDCard();
		double ava = (double) (total - available) / MEM_UNIT;
		double tol = (double) (total) / MEM_UNIT;
		String status = String
				.format(getString(R.string.available_space), ava, tol);

		mStorageSpaceBar.setProgress((int) (ava / tol * 100));
		mStatusTextView.setText(status);
	}

	/**
	 * Serves the prebuilt page views. The page count is fixed when the adapter is constructed, and
	 * each view is its own key, compared by identity in isViewFromObject.
	 */
	private class PrivatePagerAdapter extends PagerAdapter {

		private ArrayList<View> mPageViews;
		private int mPageCount;

		public PrivatePagerAdapter(ArrayList<View> pageViews) {
			mPageViews = pageViews;
			mPageCount = pageViews.size();

		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public String getPageTitle(int position) {
			return getString(mTitles[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View objects are added to the container on demand and removed in
			// destroyItem, but they stay in mPageViews and are reused.
			View view = mPageViews.get(position);
			container.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object o) {
			View v = (View) o;
			container.removeView(v);
		}

	};

	/**
	 * Shows each page's placeholder image when ListUtils.equalsNull holds for that page's list,
	 * and hides it otherwise.
	 */
	private void updateNoOfflineDefaultImg() {
		if (ListUtils.equalsNull(mDownloadRadios)) {
			mNoOfflineRadioView.setVisibility(View.VISIBLE);
		} else {
			mNoOfflineRadioView.setVisibility(View.GONE);
		}

		if (ListUtils.equalsNull(mDownloadedAlbums)) {
			mNoOfflineAlbumView.setVisibility(View.VISIBLE);
		} else {
			mNoOfflineAlbumView.setVisibility(View.GONE);
		}
	}


    /**
     * Acts only for a non-empty station id that is not the radio already playing and that has some
     * downloaded length. Playback resumes from the station's stored playing item when that id is
     * set, passing whatever the download map holds for it, and otherwise passes null. The reported
     * type is 10 for radio type 2 and 11 for any other type.
     */
    private void onClickPlayRadio(DownloadRadio radio) {
        String rId = radio.getRadioId();
        if (!TextUtils.isEmpty(rId)) {
            String radioId = OfflinePlaylistManager.getInstance(getActivity())
                    .getPlayingRadioId();
            if (!(radioId.equals(rId)) && radio.getTotalDownloadedLength()!=0) {
                String itemId = radio.getPlayingItemId();
                DownloadItem dItem = null;
                if (!TextUtils.isEmpty(itemId)) {
                    dItem = radio.getDownloadMap().get(itemId);
                }
                OfflinePlaylistManager.getInstance(getActivity()).insertPlaylist(
                        rId, dItem, true);
                String radioType = radio.getRadioType()==2?"10":"11";

              	StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(
                        getActivity(),"300027" ,"203400",radioType,rId,"");
            }
        }

    }

	/**
	 * Type 1 stations open the refresh dialog as TYPE_UGC_RADIO and others as TYPE_PGC_RADIO,
	 * preset with the current total setting time. Any earlier settings dialog is dismissed first
	 * so only one is shown.
	 */
	private void onClickUpdateRadio(DownloadRadio radio) {
		String radioId = radio.getRadioId();
		OfflineSettingDialog.RadioType radioType = null;
		if (radio.getRadioType() == 1) {
			radioType = OfflineSettingDialog.RadioType.TYPE_UGC_RADIO;
		} else {
			radioType = OfflineSettingDialog.RadioType.TYPE_PGC_RADIO;
		}
		if (radio != null) {
			dismissOfflineSettingDialog();
			mOfflineSettingDialog = OfflineSettingDialog
					.createRefreshOfflineDialog(getActivity(), radioId,
							radio.getTotalSettingTime(), radioType,"203400");
			showOfflineSettingDialog();
		}
	}

	/**
	 * Dismisses the stored prompt only when it exists and is currently showing.
	 */
	private void dismissShowingDialog() {
		if (mPromptDialog != null && mPromptDialog.isShowing()) {
			mPromptDialog.dismiss();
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
}
