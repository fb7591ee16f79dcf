/*
 * Plain holder for one set of playback addresses: four URL strings, each paired with a key string,
 * plus a current time, a remaining-validity time and a ts value. It has no logic. Every getter
 * returns the field as last set, and every setter stores its argument without checks, so unset
 * strings read as null and unset longs read as 0.
 */
package com.pelvolio.dao.model;

/**
 * Nothing in the class ties a URL to its matching key, so setting one never changes the other.
 */
public class PlayUrlData {
	/**
	 * 当前时间
	 */
	private long currentTime;

	/**
	 * 播放地址失效剩余时间(单位秒)
	 */
	private long distanceTime;

	/**
	 * 蓝光播放地址
	 */
	private String playUrl;

	/**
	 * 极速mp3播放地址
	 */
	private String mp3PlayUrl;

	/**
	 * 高质量aac播放地址
	 */
	private String aacPlayUrl;

	/**
	 * 流畅 m3u8播放地址
	 */
	private String m3u8PlayUrl;

	/**
	 *   PlayUrl servlet
	 */
	private String playKey;

	/**
	 *   PlayUrl servlet
	 */
	private String mp3PlayKey;

	/**
	 *   PlayUrl servlet
	 */
	private String aacPlayKey;

	/**
	 *   PlayUrl servlet
	 */
	private String m3u8PlayKey;

	/**
	 *    PlayUrl servlet
	 */
	private long ts;

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getDistanceTime() {
		return distanceTime;
	}

	/**
	 * Stored as given: no unit conversion happens here, and negative values are not rejected.
	 */
	public void setDistanceTime(long distanceTime) {
		this.distanceTime = distanceTime;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getMp3PlayUrl() {
		return mp3PlayUrl;
	}

	public void setMp3PlayUrl(String mp3PlayUrl) {
		this.mp3PlayUrl = mp3PlayUrl;
	}

	public String getAacPlayUrl() {
		return aacPlayUrl;
	}

	public void setAacPlayUrl(String aacPlayUrl) {
		this.aacPlayUrl = aacPlayUrl;
	}

	public String getM3u8PlayUrl() {
		return m3u8PlayUrl;
	}

	public void setM3u8PlayUrl(String m3u8PlayUrl) {
		this.m3u8PlayUrl = m3u8PlayUrl;
	}

	public String getPlayKey() {
		return playKey;
	}

	public void setPlayKey(String playKey) {
		this.playKey = playKey;
	}

	public String getMp3PlayKey() {
		return mp3PlayKey;
	}

	public void setMp3PlayKey(String mp3PlayKey) {
		this.mp3PlayKey = mp3PlayKey;
	}

	public String getAacPlayKey() {
		return aacPlayKey;
	}

	public void setAacPlayKey(String aacPlayKey) {
		this.aacPlayKey = aacPlayKey;
	}

	public String getM3u8PlayKey() {
		return m3u8PlayKey;
	}

	public void setM3u8PlayKey(String m3u8PlayKey) {
		this.m3u8PlayKey = m3u8PlayKey;
	}

	/**
	 * Kept alongside currentTime with no link between them; neither setter updates the other.
	 */
	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}
}
