/*
 * Shows the current playlist in a bottom dialog and highlights the playing entry. The user can
 * jump to an item, switch the sort order, or pull either end of the list to load more items.
 * show() builds the dialog and registers a playback-change listener that the dismiss handler
 * removes again. It also sets a blurred copy of a caller-supplied view as the background and wires
 * the click, sort and refresh handlers. The helper's selectedPosition is shared with the inner
 * adapter, which builds position-keyed rows from PlayItem lists and draws the row at
 * selectedPosition in the playing color. Every callback reads the context through a weak reference
 * and does nothing once it has been cleared.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.PlayListListener;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.widget.BaseDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * @description 播放列表
 */
public class PlayerListDialogHelper {

    private PullToRefreshListView listView;
    /**
     * Held weakly so the dialog does not keep the context alive. Each callback reads it again and
     * returns early when it is gone.
     */
    private WeakReference<Context> contextRef;
    /**
     * Adapter index of the row drawn as playing, not counting ListView header rows. It is written
     * by show, item clicks and every adapter data method, and read by getView.
     */
    private int selectedPosition;
    private View mainLayout;
    BaseDialog dialog = null;
    /**
     * Set by the dismiss listener so that playback changes arriving later do not touch the list.
     */
    private boolean isDismissed;
    /**
     * Created with the looper of the thread that constructs the helper. It only runs delayed
     * refresh completions, and its queue is cleared on dismiss.
     */
    private Handler handler = new Handler();

    /**
     * Runs on each playing-item change and passes the new item's audio id to onAudioChanged, which
     * moves the highlight to the playing row.
     */
    private PlaybackManager.PlayingItemChangedListener playerChangeListener = new PlaybackManager.PlayingItemChangedListener() {
        @Override
        public void onPlayingItemChanged() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            PlayItem audioItem = PlaylistManager.getInstance(context).getCurrentPlayItem();
            if (audioItem != null) {
            	onAudioChanged(audioItem.getAudioId());
            }
        }
    };

    public void dismiss() {
        try {
            // Any exception thrown while dismissing is logged and not rethrown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            LogConfig.logError(PlayerListDialogHelper.class, "dismiss player list dialog exception");
        }
    }

    /**
     * Show player list dialog
     *
     * @param context          the context the dialog is shown in
     * @param datas            the play items to list
     * @param index            the position of the current playing item in this list
     * @param backgroundSource the view that will be blurred and rendered as the list background
     */
    public void show(Context context, List<PlayItem> datas, int index, View backgroundSource) {
        // show resets the context reference, dismissed flag and highlight, so the same helper can
        // open a new dialog after an earlier one closed.
        contextRef = new WeakReference<Context>(context);
        isDismissed = false;
        //should show the current playing sign
        selectedPosition = index;
        dialog = new BaseDialog(context, R.style.PlayerListDialog);
        dialog.setCanceledOnTouchOutside(true); //设置点边是否可以关闭对话框
        // Undoes what show set up: it removes the playback listener, hides the layout, marks the
        // helper dismissed and drops pending delayed completions. If the context has already been
        // collected, all of this is skipped.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
			public void onDismiss(DialogInterface dialog) {
            	Context context = contextRef.get();
            	if (context != null) {
            		PlaybackManager.getInstance(context).removePlayingItemChangedListener(playerChangeListener);
            		ViewUtils.hideView(mainLayout);
            		isDismissed = true;
            		handler.removeCallbacksAndMessages(null);
            	}
            }
        });
        // Registered before the dialog appears and removed only in the dismiss listener, so each
        // show needs a matching dismiss to stop the callbacks.
        PlaybackManager.getInstance(context).addPlayingItemChangedListener(playerChangeListener);
        // The dialog height is two thirds of the device's long side, for example 1920 px gives
        // 1280 px.
        dialog.showBottomDialog(context, R.layout.layout_playerlist, DeviceInfo.getLongSide(context) * 2 / 3);
        mainLayout = dialog.findViewById(R.id.playerlist_main_layout);
        // The blurred background is built only on SDK 18 and above. On older versions the layout
        // keeps its normal background.
        if (CompatUtils.isSdkAtLeast18()) {
        	//blur the background source and draw it behind the list
	        int bgOverlapColor = CompatUtils.getThemeColorWithTheme(context, R.color.white_10_transparent_color, null);
	        // Blurry captures the current drawing of backgroundSource, downsamples it by 8, blurs
	        // it with radius 4 and overlays the translucent theme color.
	        Bitmap blurred = jp.wasabeef.blurry.Blurry
			.with(context)
			//make it more blur
	        .radius(4)
	        .sampling(8)
	        .color(bgOverlapColor)
	        .capture(backgroundSource) //the source view
	        .get();
			BitmapDrawable drawable = new BitmapDrawable(mainLayout.getResources(), blurred);
			((ImageView) dialog.findViewById(R.id.player_list_main_imageView)).setImageDrawable(drawable);
			// The blurred bitmap is cropped to mainLayout's current width and height, so it must
			// be laid out by now.
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null) {
				//scale the bitmap to list size
				Bitmap finalBitmap = ScalingUtilities.createScaledBitmap(bitmap, mainLayout.getWidth(), mainLayout.getHeight(), ScalingUtilities.ScalingLogic.CROP);
				// The cropped copy becomes mainLayout's background, while the uncropped drawable
				// stays in the image view.
				CompatUtils.setViewBackground(mainLayout, new BitmapDrawable(mainLayout.getResources(), finalBitmap));
			}
        }

        dialog.show();

        //click close button
        dialog.findViewById(R.id.playerlist_close_textView).setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                dialog.dismiss();
            }
        });

        //now we will init the listView
        listView = (PullToRefreshListView) dialog.findViewById(R.id.player_list_listView);
        // Mode.BOTH enables pulling at both ends. Pulling down reaches onPullDownToRefresh, which
        // prepends items, and pulling up reaches onPullUpToRefresh, which loads more items.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        //we will sort the list
        final ImageButton sortButton = (ImageButton) dialog.findViewById(R.id.playerlist_sort_imageButton);
        // Hidden by default and shown only when the current radio's play type is 1 or 2.
        sortButton.setVisibility(View.GONE);
        //we will get the sort status of the manager
        boolean isSortedByTime = PlaylistManager.getInstance(context).isSortedByTime();
        // The tag stores the Boolean sort state. The click handler flips it by parsing the tag's
        // string form.
        sortButton.setTag(isSortedByTime);
        PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (currentRadio != null) {
        	int playRadioType = currentRadio.getmPlayRadioType();
        	if ( 1 == playRadioType
	        		|| 2 == playRadioType ) {
        		sortButton.setVisibility(View.VISIBLE);
		        updateSortIcon(sortButton, isSortedByTime);
        	}
        }

        sortButton.setOnClickListener(new View.OnClickListener() {

            @Override
			public void onClick(View v) {
                // For example, a tag of true gives false here: the list is reloaded in default
                // order, the tag becomes false and the default-sort icon is shown.
                boolean isSortedByTime = !Boolean.parseBoolean(v.getTag().toString());
                sortPlayList(isSortedByTime);
                v.setTag(isSortedByTime);
                updateSortIcon((ImageButton) v, isSortedByTime);
            }
        });


        String loadingString = context.getString(R.string.loading_str);
        //add loading text and release text
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(true, false);
        String pullUpLabel = context.getString(R.string.pull_down_loadmore_str);
        endLabels.setPullLabel(pullUpLabel);
        endLabels.setReleaseLabel(pullUpLabel);
        endLabels.setRefreshingLabel(loadingString);

        endLabels = listView.getLoadingLayoutProxy(false, true);
        String pullDownLabel = context.getString(R.string.pull_up_loadmore_str);
        endLabels.setPullLabel(pullDownLabel);
        endLabels.setReleaseLabel(pullDownLabel);
        endLabels.setRefreshingLabel(loadingString);

        listView.setOnItemClickListener(new ThrottledItemClickListener() {

            @Override
            public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Context context = contextRef.get();
                if (context != null) {
                    // Click positions count the ListView header rows, so they are removed to get
                    // the adapter index. With one header, a click at 3 selects item 2.
                    position -= listView.getRefreshableView().getHeaderViewsCount();
                    PlayerListAdapter listAdapter = (PlayerListAdapter) listView.getRefreshableView().getAdapter();
                    PlayListItem listitem = listAdapter.getPlayListItem(position);
                    // A position with no row behind it just closes the dialog.
                    if (listitem != null && listitem.playItem != null) {

                    	PlayItem playItem = listitem.playItem;
						// Offline-available items play without a network connection. Any other
						// item needs one; otherwise a toast appears and the dialog stays open.
						if (playItem.isOfflineAvailable()
								|| NetworkUtils.isNetworkConnected(context)) {
							// An item with buy status 3 is posted on the event bus under the
							// buy-dialog tag instead of being played.
							if (playItem.getBuyStatus() == 3) { // if need buy
								EventBus.getDefault().post(playItem, "player_show_buy_dialog");
				                dialog.dismiss();
							} else {
								// Tapping the row that is already playing only closes the dialog.
								if (selectedPosition == position) {
									dialog.dismiss();
									return;
								}
								// The highlight moves and the list redraws before the playlist
								// manager selects the item and playback starts. The playlist is
								// reloaded after the dialog is dismissed.
								selectedPosition = position;
								((PlayerListAdapter) listView.getRefreshableView().getAdapter()).notifyDataSetChanged();
								PlaylistManager.getInstance(context).selectItem(playItem);
								PlaybackManager.getInstance(context).playItem(playItem);
				                dialog.dismiss();
								PlaylistManager.getInstance(context).reloadPlaylist();
							}
						} else {
							ToastUtil2.showToast(
									context,
									context.getString(R.string.no_net_error_str),
									Toast.LENGTH_SHORT);
						}
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });

        listView.setAdapter(new PlayerListAdapter(context, datas));
        // Scrolls to the playing row, adding the header count because setSelection uses ListView
        // positions.
        listView.getRefreshableView().setSelection(selectedPosition + listView.getRefreshableView().getHeaderViewsCount());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            	// Pull-down loads items that come before the current list. Radio type "3" never
            	// loads them and only ends the refresh after the delay.
            	Context context = contextRef.get();
            	if (context == null) {
            		//we will not load if the ref ocntxt has been recycled
            		return;
            	}
            	//we will check if network disconnected
                if (!NetworkUtils.isNetworkConnected(context)) {
                    // Without a network connection the refresh spinner still has to be stopped, so
                    // completion is scheduled through the handler before the toast is shown.
                    completeRefreshDelayed(refreshView);
                    ToastUtil2.showToast(
                    		context, 
                            context.getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                    return;
                }
                PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
                if (currentRadio != null) {
                	String radioType = currentRadio.getRadioType();
            		if ("3".equals(radioType)) {
            			completeRefreshDelayed(refreshView);
            		} else {
            			// Pull-down clears this flag and pull-up sets it before each calls
            			// requestPlayItemInfo, which gives the one request method both directions.
            			currentRadio.setbGetNextPage(false);
	            		RadioPlaylistManager.getInstance(context).requestPlayItemInfo(new PlayListListener() {
	
	                        @Override
	                        public void onPlayListLoaded(List<PlayItem> list) {
	                            // Ends the refresh at once when items arrive and puts them ahead
	                            // of the existing rows. An empty result ends it after the 500 ms
	                            // delay instead.
	                            refreshView.onRefreshComplete();
	                            PlayerListAdapter listAdapter = (PlayerListAdapter) listView.getRefreshableView().getAdapter();
	                            if (listAdapter != null) {
	                                listAdapter.prependData(list);
	                            }
	                        }
	
	                        @Override
	                        public void onPlayListEmpty() {
	                            completeRefreshDelayed(refreshView);
	                        }
	
	                        @Override
	                        public void onPlayItemChanged(PlayItem item) {
	                        }
	                    }, false, true);//prepent to the old playlist
            		}
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            	Context context = contextRef.get();
            	if (context == null) {
            		//we will not load if the ref ocntxt has been recycled
            		return;
            	}
            	//we will check if network disconnected
                if (!NetworkUtils.isNetworkConnected(context)) {
                    completeRefreshDelayed(refreshView);
                    ToastUtil2.showToast(context,
                            context.getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                    return;
                }
                PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
                if (currentRadio != null) {
                	// The flag is set before the type check, so it is also set for play types 1 to
                	// 3, which load through loadMoreRadioItems.
                	currentRadio.setbGetNextPage(true);
                	int playRadioType = currentRadio.getmPlayRadioType();
                	// Play types other than 1, 2 and 3 request the next page and append it without
                	// scrolling. Types 1 to 3 use loadMoreRadioItems, whose callback only reports
                	// readiness, so the adapter is rebuilt from the manager's whole playlist.
                	if ( 1 != playRadioType 
                			&& 2 != playRadioType 
                			&& 3 != playRadioType ) {
	                    RadioPlaylistManager.getInstance(context).requestPlayItemInfo(new PlayListListener() {
	
	                        @Override
	                        public void onPlayListLoaded(List<PlayItem> list) {
	                            refreshView.onRefreshComplete();
	                            PlayerListAdapter listAdapter = (PlayerListAdapter) listView.getRefreshableView().getAdapter();
	                            if (listAdapter != null) {
	                                listAdapter.appendData(list, false);
	                            }
	                        }
	
	                        @Override
	                        public void onPlayListEmpty() {
	                            completeRefreshDelayed(refreshView);
	                        }
	
	                        @Override
							public void onPlayItemChanged(PlayItem item) {
							}
	
	                    }, false, true);
						
                	} else {
                		RadioPlaylistManager.getInstance(context).loadMoreRadioItems(new RadioPlaylistManager.RadioItemReadyListener() {

            				@Override
            				public void onReady() {
                            	// This callback can arrive after the dialog's context was
                            	// collected. It reads the reference again before using the
                            	// playlist manager.
                            	Context context = contextRef.get();
                            	if (context == null) {
                            		return;
                            	}
            					refreshView.onRefreshComplete();
	                            PlayerListAdapter listAdapter = (PlayerListAdapter) listView.getRefreshableView().getAdapter();
	                            if (listAdapter != null) {
	                                listAdapter.replaceData(PlaylistManager.getInstance(context).getPlayList());
	                            }            						
            				}

            				@Override
            				public void onFailed() {
            					completeRefreshDelayed(refreshView);
            				}
            			}, playRadioType);
                	}
                }
            }
        });

    }

    private void updateSortIcon(ImageButton sortButton, boolean timeSorted) {
        if (timeSorted) {
            //current is sorted by time
            sortButton.setImageResource(R.drawable.btn_playlist_time_sort);
        } else {
            //current is play list default sequence
            sortButton.setImageResource(R.drawable.btn_playlist_default_sort);
        }
    }

    /**
     * Ends the refresh animation 500 ms later on the handler's thread. Runnables still pending are
     * dropped by removeCallbacksAndMessages(null) on dismiss.
     */
    private void completeRefreshDelayed(final PullToRefreshBase<ListView> refreshView) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Replaces all rows with the manager's list sorted by time or in default order. replaceData
     * then moves the highlight to the manager's current index.
     */
    private void sortPlayList(boolean timeSorted) {
    	Context context = contextRef.get();
    	if (context != null) {
	        PlayerListAdapter listAdapter = (PlayerListAdapter) listView.getRefreshableView().getAdapter();
	        if (listAdapter != null) {
	            List<PlayItem> playList = PlaylistManager.getInstance(context).getSortedPlayList(timeSorted);
	            listAdapter.replaceData(playList);
	        }
    	}
    }

    /**
     * The highlight is only refreshed when a current radio exists. Without one, the adapter was
     * built with no rows.
     */
    private void onAudioChanged(long audioId) {
    	Context context = contextRef.get();
    	if (context == null || isDismissed || listView == null) {
    		return;
    	}
        //if there is a current radio, we will change the selection here
    	PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
    	if (currentRadio != null) {
    		PlayerListAdapter adapter = (PlayerListAdapter) listView.getRefreshableView().getAdapter();
    		adapter.refreshSelection();//first refresh the selection
    	}
    }

    private class PlayerListAdapter extends BaseAdapter {

        /**
         * Rows keyed by position. getCount uses the number of entries, and getPlayListItem looks a
         * row up by key.
         */
        private SparseArray<PlayListItem> playListItems = new SparseArray<PlayListItem>();

        @Override
        public Object getItem(int idx) {
            return getPlayListItem(idx);
        }

        private int playingColor;
        private int subtitleColor;
        private int titleColor;

        /**
         * Calls loadData, which reads contextRef, so show sets the reference before it builds the
         * adapter.
         */
        public PlayerListAdapter(Context context, List<PlayItem> datas) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //the playing color
            playingColor = CompatUtils.getThemeColorWithTheme(context, R.color.kaola_red, null);
            subtitleColor = CompatUtils.getThemeColorWithTheme(context, R.color.gray_92_color, null);
            titleColor = CompatUtils.getThemeColorWithTheme(context, R.color.black_40_color, null);
            loadData(datas);
        }

        /**
         * loadData ignores a null or empty list, which leaves the old rows in place. The highlight
         * is still reset to the manager's current index.
         */
        public void replaceData(List<PlayItem> data) {
            loadData(data);
        	Context context = contextRef.get();
        	if (context != null) {
	            int playingIndex = PlaylistManager.getInstance(context).getCurrentIndex();
				selectedPosition = playingIndex;
	            notifyDataSetChanged();
        	}
        }
        
		/**
		 * Moves the highlight to the manager's current index and scrolls there, adding the header
		 * count to convert the adapter index into a ListView position.
		 */
		public void refreshSelection() {
        	Context context = contextRef.get();
        	if (context != null) {
	            int playingIndex = PlaylistManager.getInstance(context).getCurrentIndex();
				selectedPosition = playingIndex;
	            notifyDataSetChanged();
				// set selection to current playing item
				int headerCount = listView.getRefreshableView().getHeaderViewsCount();
				listView.getRefreshableView().setSelection(playingIndex + headerCount);
        	}
		}

        /**
         * New rows take keys that continue after the current entries. For example, 10 rows plus 5
         * new items gives keys 10 to 14.
         */
        public void appendData(List<PlayItem> data, boolean scrollToSelection) {
        	Context context = contextRef.get();
        	if (context == null) {
        		return;
        	}
            if (data == null || data.size() == 0) {
                return;
            }
            PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            int beginIndex = playListItems.size();
            int endIndex = beginIndex + data.size();
            for (int i = beginIndex; i < endIndex; i++) {
            	PlayListItem listItem = createPlayListItem(data.get(i - beginIndex), currentRadio);
            	if (listItem != null) {
            		playListItems.put(i, listItem);
            	}
            }
            int playingIndex = PlaylistManager.getInstance(context).getCurrentIndex();
			selectedPosition = playingIndex;
			
			// Both branches redraw the list. Only the first also scrolls to the playing row.
			if (scrollToSelection) {//should scroll to selection
	            notifyDataSetChanged();
				// set selection to current playing item
				int headerCount = listView.getRefreshableView().getHeaderViewsCount();
				listView.getRefreshableView().setSelection(playingIndex + headerCount);
			} else {
	            notifyDataSetChanged();
			}
        }

        /**
         * Copies the old rows, clears the map, inserts the new rows from key 0 and then puts the
         * old rows after them. For example, 3 new and 10 old rows end up at keys 0 to 2 and 3 to
         * 12. The highlight is taken from the manager without scrolling.
         */
        public void prependData(List<PlayItem> data) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            if (data == null || data.size() == 0) {
                return;
            }
            PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            SparseArray<PlayListItem> oldPlayListItems = new SparseArray<PlayListItem>();
            for (int i = 0, count = playListItems.size(); i < count; i++) {
            	oldPlayListItems.put(i, playListItems.get(i));
            }
            playListItems.clear();
            for (int i = 0, count = data.size(); i < count; i++) {
            	PlayListItem listItem = createPlayListItem(data.get(i), currentRadio);
            	if (listItem != null) {
            		playListItems.put(i, listItem);
            	}
            }
            int beginIndex = playListItems.size();
            int endIndex = beginIndex + oldPlayListItems.size();
            for (int i = beginIndex; i < endIndex; i++) {
            	playListItems.put(i, oldPlayListItems.get(i - beginIndex));
            }
            int playingIndex = PlaylistManager.getInstance(context).getCurrentIndex();
			selectedPosition = playingIndex;
            notifyDataSetChanged();
        }

        /**
         * A null or empty list returns before clearing, so the existing rows stay. Otherwise all
         * rows are rebuilt from key 0.
         */
        private void loadData(List<PlayItem> data) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            if (data == null || data.size() == 0) {
                return;
            }
            //if there are playListItems, we will clear the old data
            if (playListItems.size() > 0) {
                playListItems.clear();
            }
            PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            for (int i = 0, count = data.size(); i < count; i++) {
            	PlayListItem listItem = createPlayListItem(data.get(i), currentRadio);
            	if (listItem != null) {
            		playListItems.put(i, listItem);
            	}
            }
        }

        /**
         * Returns null when the context is gone or no radio is current, and callers then skip that
         * key.
         */
        private PlayListItem createPlayListItem(PlayItem playItem, PlayerRadioListItem currentRadio) {
        	Context context = contextRef.get();
        	if (context == null) {
        		return null;
        	}
        	PlayListItem listItem = null;
        	if (playItem != null && currentRadio != null) {
	        	listItem = new PlayListItem();
	            listItem.playItem = playItem;
	            String radioType = currentRadio.getRadioType();
	            // For radio type "0", the order number is formatted with the audio_num string and
	            // placed before the title. Other types show the plain title.
	            if ("0".equals(radioType)) {
	                listItem.title = String.format(context.getString(R.string.audio_num), playItem.getOrderNum())
	                        + playItem.getTitle();
	            } else {
	            	listItem.title = playItem.getTitle();
	            }
        	}
        	return listItem;
        }
        
        @Override
        public int getCount() {
            return playListItems.size();
        }

        public PlayListItem getPlayListItem(int position) {
            return playListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater inflater;

        /**
         * Reuses recycled row views through ViewHolder. Newly inflated rows start with the playing
         * indicator hidden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.player_list_item, parent, false);
                holder.indicatorView = convertView.findViewById(R.id.player_list_item_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.player_list_item_title_textView);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.player_list_item_sub_title_textView);
                holder.indicatorView.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PlayListItem listItem = getPlayListItem(position);
            if (listItem != null && listItem.playItem != null) {
                // Compared with selectedPosition as an adapter index. The playing row shows the
                // indicator and uses the playing color for both texts.
                if (position == selectedPosition) {
                    ViewUtils.setViewVisibility(holder.indicatorView, View.VISIBLE);
                    holder.titleView.setTextColor(playingColor);
                    holder.subtitleView.setTextColor(playingColor);
                } else {
                    ViewUtils.setViewVisibility(holder.indicatorView, View.INVISIBLE);
                    holder.titleView.setTextColor(titleColor);
                    holder.subtitleView.setTextColor(subtitleColor);
                }
                holder.titleView.setText(listItem.title);
                holder.subtitleView.setText(listItem.playItem.getSubtitle());
            }
            return convertView;
        }

        private class ViewHolder {
            private View indicatorView;
            private TextView titleView;
            private TextView subtitleView;
        }
    }

    /**
     * Pairs a PlayItem with its display title, which is computed once when the row is built.
     */
    private static class PlayListItem {
        private PlayItem playItem;
        private String title;
    }
}
