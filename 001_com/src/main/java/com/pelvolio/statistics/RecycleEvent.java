/*
 * Recycle event with type code 3 that records "play" or "delete" actions on audio items.
 * addRecyledPlayItem turns each PlayItemEntry into a RecycledPlayItem with its play position in
 * whole seconds, and toJson builds a new object holding the event name and a dataList array of
 * those items. parse does not rebuild the list: it keeps the stored string whole in mData, so an
 * event loaded through EventParser exposes its content through getData.
 */
package com.pelvolio.statistics;

import android.text.TextUtils;

import com.pelvolio.bean.PlayItemEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleEvent extends EventBase {
	public static final String RECYCLE_EVENT_TYPE_PLAY = "play";
	public static final String RECYCLE_EVENT_TYPE_DEL = "delete";
	
	/**
	 * 事件类型
	 */
	private static final String KEY_RECYCLE_EVENT = "event";
	
	/**
	 * 是否UGC 0 - PGC，1 - UGC
	 */
	private static final String KEY_IS_UGC = "isUgc";
	
	/**
	 * 是否在线 0 - 离线，1 - 在线，2 - 其他
	 */
	private static final String KEY_IS_ONLINE = "isOnline";
	
	/**
	 * 音频ID
	 */
	private static final String KEY_AUDIO_ID = "audioId";
	
	/**
	 * 播放时点 0 - 非播放类型事件
	 */
	private static final String KEY_PLAY_TIME = "playTime";
	
	/**
	 * 数据列表
	 */
	private static final String KEY_DATA_LIST = "dataList";
	
	/**
	 * Set this before adding items, because addRecyledPlayItem reads it to decide each item's play
	 * time.
	 */
	private String mRecycleEvent = "";
	
	/**
	 * Grown only by addRecyledPlayItem. parse leaves it empty.
	 */
	private List<RecycledPlayItem> mPlayList = new ArrayList<RecycledPlayItem>();
	
	private String mData = "";
	
	@Override
	public int getType() {
		return 3;
	}
	
	/**
	 * 将事件序列化转化成JSONObject
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// A null event name is written as "".
		json.put(KEY_RECYCLE_EVENT, mRecycleEvent == null ? "" : mRecycleEvent);
		JSONArray jArray = new JSONArray();
		for (RecycledPlayItem item : mPlayList) {
			JSONObject itemObj = new JSONObject();
			itemObj.put(KEY_AUDIO_ID, item.getAudioId());
			// The play time is written as a string, for example 95 becomes "95". The UGC and
			// online flags stay numbers.
			itemObj.put(KEY_PLAY_TIME, "" + item.getPlayTime());
			itemObj.put(KEY_IS_UGC, item.getIsUgc());
			itemObj.put(KEY_IS_ONLINE, item.getIsOnline());
			jArray.put(itemObj);
		}
		json.put(KEY_DATA_LIST, jArray);
		return json;
	}
	
	/**
	 * 将事件内容字符串数据解析转化成数据
	 */
	@Override
	public void parse(String value) {
		// Null or empty input is stored as "", so getData never returns null after parse.
		mData = TextUtils.isEmpty(value) ? "" : value;
	}

	public String getRecycleEvent() {
		return mRecycleEvent;
	}

	public void setRecycleEvent(String recycleEvent) {
		mRecycleEvent = recycleEvent;
	}
	
	public String getData() {
		return mData;
	}
	
	/**
	 * A null entry is ignored without error, and isUgc is stored as given without checking it.
	 */
	public void addRecyledPlayItem(int isUgc, PlayItemEntry playItem) {
		if (playItem != null) {
			// Despite its name, the local holds TYPE_OFFLINE (0) for an offline entry and
			// TYPE_ONLINE (1) otherwise. It is passed as the isOnline value. TYPE_OTHER is never
			// produced here.
			int isOffline = playItem.isOffline() ? RecycledPlayItem.TYPE_OFFLINE 
					: RecycledPlayItem.TYPE_ONLINE; 
			// Delete events record 0. Any other event name, including null, divides the position
			// by 1000 with truncation, for example 95500 gives 95.
			long l = (RECYCLE_EVENT_TYPE_DEL.equals(mRecycleEvent) ? 0L : playItem.getPosition() / 1000L);
			RecycledPlayItem item = new RecycledPlayItem(isUgc, isOffline, playItem.getAudioId(), l);
			mPlayList.add(item);
		}
	}
	
	//播放事件数据实体
	public class RecycledPlayItem {
		/**
		 * TYPE_PGC and TYPE_UGC are the values for the isUgc key. The offline, online and other
		 * constants are the values for isOnline.
		 */
		public static final int TYPE_PGC = 0;
		public static final int TYPE_UGC = 1;
		
		public static final int TYPE_OFFLINE = 0;
		public static final int TYPE_ONLINE = 1;
		public static final int TYPE_OTHER = 2;
		
		
		private int mIsUgc;
		
		private int mIsOnline;
		
		private String mAudioId;
		
		private long playTime;
		
		/**
		 * As a non-static inner class, an instance needs an enclosing RecycleEvent, so outside
		 * code must create it through an event instance.
		 */
		public RecycledPlayItem(int isUgc, int isOnline, String audioId,
				long playTime) {
			super();
			this.mIsUgc = isUgc;
			this.mIsOnline = isOnline;
			this.mAudioId = audioId;
			this.playTime = playTime;
		}

		public int getIsUgc() {
			return mIsUgc;
		}

		public void setIsUgc(int isUgc) {
			mIsUgc = isUgc;
		}

		public int getIsOnline() {
			return mIsOnline;
		}

		public void setIsOnline(int isOnline) {
			mIsOnline = isOnline;
		}

		public String getAudioId() {
			return mAudioId;
		}

		public void setAudioId(String audioId) {
			mAudioId = audioId;
		}

		public long getPlayTime() {
			return playTime;
		}

		public void setPlayTime(long playTime) {
			this.playTime = playTime;
		}
		
		@Override
		public String toString() {
			// Text form of the item only. toJson writes the item fields itself and does not use
			// it.
			return "RecycledPlayItem [isUgc=" + this.mIsUgc + ", isOnline=" + this.mIsOnline + ", audioId="
					+ this.mAudioId + ", playTime=" + this.playTime + "]";
		}

	}
	
}
