/*
 * Holds app-wide state for playing paid audio: the current item, its fetched play URL with the
 * fetch time, and cached album and radio details. playItem and retryPlay check the buy status,
 * fetch a signed URL through PlayRelatedDao, write it onto the current item and report the outcome
 * to the registered PlayListeners. Account actions reported to the UserManager listener trigger
 * album reloads. When login handling is requested and the album is bought, a reload continues into
 * radio info, a playlist page and a new RadioBean handed to PlaybackManager. Other members map pay
 * types to badge visibility, navigation targets, price text and statistics flags.
 */
package com.pelvolio.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PlayRelatedDao;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.PlayUrlData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.DetailFragment;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.pay.fragment.PayAlbumFragment;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.sdk.KaoLa;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.kotlin.order.SortOrderUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PayControlUtil {

	public static PayControlUtil instance;
	/**
	 * The last play URL response. applyPlayUrl reads it without a null check and is only called
	 * right after a response has been stored here.
	 */
	private PlayUrlData playUrlData;
	/**
	 * The item being played. playItem and loadAudioFromHistory replace it, while refreshPayStatus
	 * and buildRadioBean change its buy status in place.
	 */
	private PlayItem currentItem;
	/**
	 * Seconds since the epoch at the last accepted URL fetch; isUrlValid compares it with the
	 * response's distance time.
	 */
	private long urlFetchTime;

	private DetailData radioDetail;
	private AlbumPlaylistData playlistData;
	/**
	 * Album details cached for the current item. Several methods compare its id with the item's
	 * radio id and reload when they differ. Every finished loadAlbumInfo request overwrites it, so
	 * whichever response arrives last is kept.
	 */
	private AlbumDetailData albumDetail;

	/**
	 * Double-checked creation under a lock on KaoLa.class; once the instance exists, calls return
	 * it without locking.
	 */
	public static PayControlUtil getInstance() {
		if (instance == null) {
			synchronized (KaoLa.class) {
				if (instance == null) {
					instance = new PayControlUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Field initializers, this one included, run before the constructor body, so this listener and
	 * the DAOs below already exist when the constructor registers it.
	 */
	UserManager.OnUserInfoChangedListener playerListener = new UserManager.OnUserInfoChangedListener() {

		@Override
		public void onUserInfoChanged() {

		}

		@Override
		public void onActionResult(int action, String message, boolean success, String content) {
			// Actions 20 and 21 reload album and playback info, but only while a user is logged
			// in. Actions 22, 13 and 23 rewrite buy statuses and reload. Any other action is
			// ignored.
			if (action == 20 || action == 21) {
				if (UserManager.getInstance().isUserLoggedIn()) {
					refreshPlaybackInfo();
				}
			} else if (action == 22 || action == 13 || action == 23) {
				refreshPayStatus();
			}
		}
	};

	private PayControlUtil() {
		UserManager.getInstance().addListener(playerListener);
	}

	/**
	 * Registered PlayListeners. addListener skips entries already present, and each notify method
	 * walks a clone of this list.
	 */
	private ArrayList<PlayListener> listeners = new ArrayList<>();

	private PlayRelatedDao playRelatedDao = new PlayRelatedDao(KaolaApplication.appContext,
			PayControlUtil.class.getSimpleName());

	private RadioDao radioDao = new RadioDao(KaolaApplication.appContext, PayControlUtil.class.getSimpleName());

	private PlaylistDao playlistDao = new PlaylistDao(KaolaApplication.appContext, PayControlUtil.class.getSimpleName());

	/**
	 * Outcomes of playItem and retryPlay: onPlayStarted after a first URL, onItemRefreshed after a
	 * retry, onLoadError for blocked, offline or failed retries, and onPlayUrlError for a failed
	 * first request.
	 */
	public interface PlayListener {

		void onPlayStarted(PlayItem item);

		void onItemRefreshed(PlayItem item);

		void onLoadError(String error);

		void onPlayUrlError(String error);
	}

	/**
	 * 设置付费标识
	 * 
	 * @param payType
	 * @param viewPay
	 */
	public void setPayViewVisible(int payType, View viewPay) {
		// Pay types 2 and 3 show the paid badge and every other value hides it. setFreeViewVisible
		// applies the opposite rule, so for the same pay type exactly one of the two badges is
		// visible.
		if (payType == 2 || payType == 3) {
			ViewUtils.setViewVisibility(viewPay, View.VISIBLE);
		} else {
			ViewUtils.setViewVisibility(viewPay, View.GONE);
		}
	}

	/**
	 * 设置免费标识
	 * 
	 * @param payType
	 * @param viewFree
	 */
	public void setFreeViewVisible(int payType, View viewFree) {
		if (payType == 2 || payType == 3) {
			ViewUtils.setViewVisibility(viewFree, View.GONE);
		} else {
			ViewUtils.setViewVisibility(viewFree, View.VISIBLE);
		}
	}

	/**
	 * 是否是付款
	 * 
	 * @return
	 */
	public boolean isPayType(int payType) {
		// Only pay types 2 and 3 count as paid; the visibility and navigation methods test the
		// same pair directly.
		return payType == 3 || payType == 2;
	}

	/**
	 * 打开专辑详情页
	 * 
	 * @param context
	 * @param bundle
	 */
	public void openAlbumPage(final Context context, Bundle bundle, int payType, String id, int sortType) {
		// The context is cast to KaolaBaseFragmentActivity, so any other context throws
		// ClassCastException. Paid albums open PayAlbumFragment built from id and sortType and
		// ignore the bundle; other albums open DetailFragment with the bundle.
		if (payType == 2 || payType == 3) {
			((KaolaBaseFragmentActivity) context).getNavigator().startFragment(
					PayAlbumFragment.newInstance(id, sortType), null);
		} else {
			((KaolaBaseFragmentActivity) context).getNavigator().startFragment(DetailFragment.class, bundle);
		}
	}

	/**
	 * 打开付费详情页
	 * 
	 * @param context
	 * @param id
	 */
	public void openPayPageByAudio(final Context context, String id) {
		// A null or unparsable id leaves lid at 0, and an id of 0 makes no request; negative ids
		// still pass the check.
		Long lid = (long) 0;
		try {
			lid = Long.parseLong(id);
		} catch (Exception e) {
		}
		if (lid != 0) {
			// Errors are dropped and nothing opens. On success the audio's album id opens
			// PayAlbumFragment with sort type 0, which again requires the context to be a
			// KaolaBaseFragmentActivity.
			playlistDao.getAudioInfo(Long.parseLong(id), new JsonResultCallback() {
				@Override
				public void onResult(Object result) {
					if (result instanceof AudioInfo) {
						AudioInfo audioInfo = (AudioInfo) result;
						((KaolaBaseFragmentActivity) context).getNavigator().startFragment(
								PayAlbumFragment.newInstance(String.valueOf(audioInfo.getAlbumId()), 0), null);
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage) {

				}
			});
		}
	}

	/**
	 * 验证专辑专辑可否播放
	 * 
	 * @param audioInfo
	 * @return
	 */
	public boolean canPlayAudio(AudioInfo audioInfo) {
		if (audioInfo == null) {
			return false;
		}
		// Buy status 3 is the only value that blocks play; every other status, known or not,
		// returns true.
		return audioInfo.getBuyStatus() != 3;

	}

	/**
	 * 验证专辑专辑可否播放
	 * 
	 * @param playItem
	 * @return
	 */
	public boolean canPlayItem(PlayItem playItem) {
		if (playItem == null) {
			return false;
		}
		return playItem.getBuyStatus() != 3;
	}

	/**
	 * 是否需要验证专辑可否播放
	 * 
	 * @return
	 */
	public boolean needsPurchase() {
		// Starts at true, so a missing current item or a missing album detail reports that a
		// purchase is needed.
		boolean needPay = true;
		PlaybackManager mgr = PlaybackManager.getInstance(KaolaApplication.appContext);
		PlayItem playItem = mgr.getCurrentItem();
		if (playItem != null && albumDetail != null) {
			// For a different album this call starts a reload and still returns true. Only a
			// cached album that matches the current item and has hadBought equal to 1 returns
			// false.
			if (albumDetail.getId() != playItem.getRadioId()) {
				loadAlbumInfo(String.valueOf(playItem.getRadioId()), false);
			} else {
				needPay = (albumDetail.getHadBought() != 1);
			}
		}
		return needPay;
	}

	/**
	 * Builds the signed AAC URL from the stored response and writes it onto currentItem; for
	 * example, URL u, key k and ts 5 give u?wsSecret=k&wsTime=5.
	 */
	private void applyPlayUrl() {
		String playUrl;
		String playKey;
		playUrl = playUrlData.getAacPlayUrl();
		playKey = playUrlData.getAacPlayKey();
		playUrl = String.format("%s?wsSecret=%s&wsTime=%s", playUrl, playKey, playUrlData.getTs());
		currentItem.setPlayUrl(playUrl);
	}

	/**
	 * 发起新的播放要发起地址获取
	 * 
	 * @param playItem
	 *            要播放的条目
	 */
	public void playItem(final PlayItem playItem) {
		LogConfig.d("开始播放");
		// A cached album that belongs to another radio id is cleared and the new album starts
		// loading, so needsPurchase and needsPayForCurrent do not see the old album while the
		// request runs.
		if (albumDetail != null) {
			if (playItem.getRadioId() != albumDetail.getId()) {
				albumDetail = null;
				loadAlbumInfo(String.valueOf(playItem.getRadioId()), false);
			}
		} else {
			loadAlbumInfo(String.valueOf(playItem.getRadioId()), false);
		}
		// Set before the network check, so the item becomes current even when offline and a later
		// retryPlay can pick it up.
		currentItem = playItem;
		if (!NetworkUtils.checkNetwork(KaolaApplication.appContext, true)) {
			return;
		}
		// A paid item with buy status 3 gets onLoadError with the not-purchased message, and no
		// URL is requested.
		if (isPayType(playItem.getPayType()) && playItem.getBuyStatus() == 3) {
			notifyPlayFailed(KaolaApplication.appContext.getString(R.string.paying_audio_no_pay_can_not_listen_str));
		} else {
			playRelatedDao.requestPlayUrlById(playItem.getPlayId(), new JsonResultCallback() {
				@Override
				public void onResult(Object result) {
					if (result != null && result instanceof PlayUrlData && currentItem == playItem) {
						playUrlData = (PlayUrlData) result;
						// A response for an item that a later playItem call has replaced is ignored.
						// The newest requested item decides the item and the URL.
						applyPlayUrl();
						notifyPlayStarted();
						// Stamped only for accepted responses; isUrlValid measures elapsed time
						// from here.
						urlFetchTime = System.currentTimeMillis() / 1000;
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					// Request errors go to onPlayUrlError, unlike the blocked case, which uses
					// onLoadError.
					notifyLoadFailed(errorMessage);
				}
			});
		}

	}

	/**
	 * 更新播放地址
	 */
	public void retryPlay() {
		// Uses isNetworkConnected and reports being offline through onLoadError. With no current
		// item nothing happens and no listener is told.
		if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
			notifyPlayFailed(KaolaApplication.appContext.getString(R.string.no_net_error_str));
			return;
		}
		if (currentItem != null) {
			if (isPayType(currentItem.getPayType()) && currentItem.getBuyStatus() == 3) {
				notifyPlayFailed(KaolaApplication.appContext.getString(R.string.paying_audio_no_pay_can_not_listen_str));
			} else {
				playRelatedDao.requestPlayUrlById(currentItem.getPlayId(), new JsonResultCallback() {
					@Override
					public void onResult(Object result) {
						// Unlike playItem, this callback does not compare against the requested
						// item, so the response is applied to whatever item is current when it
						// arrives.
						playUrlData = (PlayUrlData) result;
						applyPlayUrl();
						notifyPlayRefreshed();
						urlFetchTime = System.currentTimeMillis() / 1000;
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						// Request failures here go to onLoadError, not to onPlayUrlError as in
						// playItem.
						notifyPlayFailed(errorMessage);
					}
				});
			}
		}

	}

	private void notifyPlayRefreshed() {
		// Iterates over a clone, so a listener can add or remove listeners during its callback
		// without a ConcurrentModificationException; null entries are skipped. The other three
		// notify methods follow the same pattern.
		ArrayList<PlayListener> tempArrayList = (ArrayList<PlayListener>) listeners.clone();
		int size = tempArrayList.size();
		for (int i = 0; i < size; i++) {
			PlayListener listener = tempArrayList.get(i);
			if (listener != null) {
				listener.onItemRefreshed(currentItem);
			}
		}
	}

	private void notifyPlayFailed(String error) {
		ArrayList<PlayListener> tempArrayList = (ArrayList<PlayListener>) listeners.clone();
		int size = tempArrayList.size();
		for (int i = 0; i < size; i++) {
			PlayListener listener = tempArrayList.get(i);
			if (listener != null) {
				listener.onLoadError(error);
			}
		}
	}

	private void notifyPlayStarted() {
		ArrayList<PlayListener> tempArrayList = (ArrayList<PlayListener>) listeners.clone();
		int size = tempArrayList.size();
		for (int i = 0; i < size; i++) {
			PlayListener listener = tempArrayList.get(i);
			if (listener != null) {
				listener.onPlayStarted(currentItem);
			}
		}
	}

	private void notifyLoadFailed(String error) {
		ArrayList<PlayListener> tempArrayList = (ArrayList<PlayListener>) listeners.clone();
		int size = tempArrayList.size();
		for (int i = 0; i < size; i++) {
			PlayListener listener = tempArrayList.get(i);
			if (listener != null) {
				listener.onPlayUrlError(error);
			}
		}
	}

	public void addListener(PlayListener listener) {
		// Duplicates by equals are ignored, so a listener registered twice is still called once
		// per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PlayListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * The URL is valid while fewer seconds than distanceTime have passed since the last accepted
	 * fetch. Fetched at 1000 with distanceTime 600, it is valid at 1599 and invalid at 1600. With
	 * no response yet, it is invalid.
	 */
	public boolean isUrlValid() {
		boolean valid = false;
		if (playUrlData != null) {
			long now = System.currentTimeMillis() / 1000;
			if (now - urlFetchTime < playUrlData.getDistanceTime()) {
				valid = true;
			}
		}
		return valid;
	}

	public PlayItem getCurrentItem() {
		return currentItem;
	}

	public AlbumDetailData getAlbumDetail() {
		return albumDetail;
	}

	public void setAlbumDetail(AlbumDetailData data) {
		albumDetail = data;
	}

	public boolean needsPayForCurrent() {
		// Returns false without a current item. A missing album starts a load and returns false
		// for this call. Otherwise it returns true when the item has buy status 3, or status 2
		// while the album has buy status 3.
		boolean need = false;
		if (currentItem != null) {
			if (albumDetail == null) {
				loadAlbumInfo(String.valueOf(currentItem.getRadioId()), false);
			} else if (currentItem.getBuyStatus() == 2 && albumDetail.getBuyStatus() == 3) {
				need = true;
			} else if (currentItem.getBuyStatus() == 3) {
				need = true;
			}
		}
		return need;
	}

	/**
	 * Errors leave albumDetail unchanged. With isNeedDisposeLogin set, a logged-in user continues
	 * to loadRadioIfBought, and for a logged-out user an update_login_state_change event is posted
	 * with true.
	 */
	public void loadAlbumInfo(String albumId, final boolean isNeedDisposeLogin) {
		radioDao.getAlbumInfo(albumId, new JsonResultCallback() {

			@Override
			public void onResult(Object result) {
				if (result != null && result instanceof AlbumDetailData) {
					albumDetail = (AlbumDetailData) result;
					if (isNeedDisposeLogin) {
						if (UserManager.getInstance().isUserLoggedIn()) {
							loadRadioIfBought();
						} else {
							EventBus.getDefault().post(true, "update_login_state_change");
						}
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
			}
		});
	}

	/**
	 * 格式化价格文案
	 * 
	 * @param context
	 * @param payType
	 * @param buyStoreNum
	 * @param isrcprice
	 * @return
	 */
	public String formatPrice(Context context, int payType, String buyStoreNum, String isrcprice) {
		String priceText;
		// Pay type 3 passes the unit string as a third argument to StringUtils.format; other
		// types, including 2, pass only the count and the price.
		if (payType == 3) {
			priceText = StringUtils.format(buyStoreNum, isrcprice, context.getResources().getString(
					R.string.pay_album_audio_unit_str));
		} else {
			priceText = StringUtils.format(buyStoreNum, isrcprice);
		}
		return priceText;
	}

	/**
	 * Does nothing unless playback is active and an item is current. Every playlist item with buy
	 * status 4 is set to 3. currentItem is updated separately by matching audio id, because it
	 * need not be the same object as the list entry. The album then reloads with login handling.
	 */
	private void refreshPayStatus() {
		PlaybackManager mPlaybackManager = PlaybackManager.getInstance(KaolaApplication.appContext);
		if (mPlaybackManager.isActive() && currentItem != null) {
			List<PlayItem> items = PlaylistManager.getInstance(KaolaApplication.appContext).getPlayItems();
			for (int i = 0; i < items.size(); i++) {
				PlayItem item = items.get(i);
				if (item != null && item.getBuyStatus() == 4) {
					item.setBuyStatus(3);
					if (item.getAudioId() == currentItem.getAudioId()) {
						currentItem.setBuyStatus(3);
					}
				}
			}
			if (currentItem != null) {
				loadAlbumInfo(String.valueOf(currentItem.getRadioId()), true);
			}
		}
	}

	/**
	 * Prefers the current item's album and continues into login handling. Without a current item,
	 * a cached album is reloaded by its own id with no login handling.
	 */
	private void refreshPlaybackInfo() {
		PlaybackManager mPlaybackManager = PlaybackManager.getInstance(KaolaApplication.appContext);
		if (mPlaybackManager.isActive()) {
			if (currentItem != null) {
				loadAlbumInfo(String.valueOf(currentItem.getRadioId()), true);
			} else if (albumDetail != null) {
				loadAlbumInfo(String.valueOf(albumDetail.getId()), false);
			}
		}
	}

	private void loadRadioIfBought() {
		// A missing album or a hadBought of 0 stops here; any other hadBought value loads the
		// radio by the album's id.
		if (albumDetail == null || albumDetail.getHadBought() == 0) {
			return;
		}
		loadRadioInfo(String.valueOf(albumDetail.getId()));

	}

	private void loadRadioInfo(String radioId) {
		// Requires a current item, because the later playlist request is positioned at its audio
		// id.
		if (currentItem == null) {
			return;
		}
		radioDao.getRadioInfo("0", radioId, new JsonResultCallback() {
			@Override
			public void onResult(Object result) {
				if (result != null && result instanceof DetailData) {
					radioDetail = (DetailData) result;
					// Keeps radioDetail for buildRadioBean and requests the playlist page that
					// contains the current audio.
					loadRadioPlaylist(radioDetail.getId(), currentItem.getAudioId(), radioDetail.getSortType());
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {

			}
		});
	}

	public void refreshPlayback() {
		refreshPlaybackInfo();
	}

	private void loadRadioPlaylist(long id, long audioId, int sortType) {
		// The default order comes from SortOrderUtils; a radio already held by
		// RadioPlaylistManager overrides it with its own order mode.
		int type = SortOrderUtils.getSortOrder(id, sortType);
		RadioPlaylistManager radioManager = RadioPlaylistManager.getInstance(KaolaApplication.appContext);
		PlayerRadioListItem item = radioManager.getCurrentRadio();
		if (item != null) {
			type = item.getOrderMode();
		}
		final int finalOrder = type;
		// Uses a new PlaylistDao instead of the shared field, and passes the fixed arguments 20
		// and 0 with the current audio id.
		new PlaylistDao(KaolaApplication.appContext, PayControlUtil.class.getSimpleName()).getAlbumPlaylist(id,
				finalOrder, 20, 0, audioId, new JsonResultCallback() {
					@Override
					public void onResult(Object result) {
						if (result != null && result instanceof AlbumPlaylistData) {
							playlistData = (AlbumPlaylistData) result;
							PlaybackManager.RadioBean bean = buildRadioBean(radioDetail, playlistData, finalOrder);
							PlaybackManager mgr = PlaybackManager.getInstance(KaolaApplication.appContext);
							// Passes whether the player is playing right now as the second
							// argument, then posts update_login_state_change with true.
							if (mgr.isPlaying()) {
								mgr.playRadioBean(bean, true);
							} else {
								mgr.playRadioBean(bean, false);
							}
							EventBus.getDefault().post(true, "update_login_state_change");
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage) {

					}
				});
	}

	@SuppressWarnings("unchecked")
	private PlaybackManager.RadioBean buildRadioBean(DetailData radio, AlbumPlaylistData playlistData, int sortType) {
		int index = 0;
		// Finds the current audio in the page and copies its buy status and pay type onto
		// currentItem. If the audio is absent, index stays 0 and currentItem keeps its old values.
		// The cast assumes every entry is an AudioInfo.
		for (int i = 0; i < playlistData.getDataList().size(); i++) {
			AudioInfo audio = (AudioInfo) playlistData.getDataList().get(i);
			if (audio != null && currentItem.getAudioId() == audio.getAudioId()) {
				index = i;
				currentItem.setBuyStatus(audio.getBuyStatus());
				currentItem.setPayType(audio.getPayType());
				break;
			}
		}
		int hasMore = playlistData.getNextPage();
		// A nextPage of 1 becomes 0; any other value goes to the bean unchanged.
		if (hasMore == 1) {
			hasMore = 0;
		}
		PlaybackManager.RadioBean bean = PlaybackManager.RadioBean.fromDetailData(radio, sortType,
				playlistData.getDataList(), index, hasMore);
		return bean;
	}

	public void loadAudioFromHistory(PlayHistory historyItem) {
		Long lid = (long) 0;
		try {
			lid = Long.parseLong(historyItem.getAudioId());
		} catch (Exception e) {
		}
		// Only positive ids are requested. Success replaces currentItem without notice: no
		// listener is told and no URL is fetched.
		if (lid > 0) {
			playlistDao.getAudioInfo(lid, new JsonResultCallback() {
				@Override
				public void onResult(Object result) {
					if (result != null && result instanceof AudioInfo) {
						AudioInfo audioInfo = (AudioInfo) result;
						currentItem = PlayItem.fromAudioInfo(audioInfo);
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage) {

				}
			});
		}

	}

	/**
	 * 填充付款标志
	 * 
	 * @param event
	 * @param payType
	 * @param playStatus
	 */
	public void fillStatistics(CommonEvent event, int payType, int playStatus) {
		String ONE_STR = "1";
		String ZERO_STR = "0";
		// Payment is 1 for paid types and 0 otherwise. Audition is set only for paid types, to 1
		// when playStatus is 2 and to 0 otherwise; for free types it is left untouched.
		if (isPayType(payType)) {
			event.setPayment(ONE_STR);
			if (playStatus == 2) {
				event.setAudition(ONE_STR);
			} else {
				event.setAudition(ZERO_STR);
			}
		} else {
			event.setPayment(ZERO_STR);
		}
	}
	
	/**
	 * 获取付款标志
	 * @param payType
	 * @return
	 */
	public String getPayFlag(int payType) {
		if(isPayType(payType)){
			return "1";
		}else{
			return "0";
		}
	}
	
	/**
	 * 获取付款标志
	 * @param payType
	 * @return
	 */
	public String getPayFlagWithStatus(int payType,int status) {
		// Free types return an empty string rather than 0; paid types return 1 for status 2 and 0
		// for any other status.
		if(isPayType(payType)){
			if(status == 2){
				return "1";
			}else{
				return "0";
			}
		}else{
			return "";
		}
	}
}
