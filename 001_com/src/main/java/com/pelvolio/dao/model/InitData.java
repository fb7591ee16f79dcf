/*
 * Groups the results of an initialization call into five parts, each in its own inner class:
 * feature switches, share counts, share texts, a BgPic holder and a Dns flag. The outer object
 * only stores references to these parts, and each part is a plain holder with getters and setters.
 * The parts are non-static inner classes, so code outside InitData must create them through an
 * existing instance, as in outer.new Switches(). A part that is never set stays null, so callers
 * must check it before reading its fields.
 */
package com.pelvolio.dao.model;

/**
 * 初始化接口获取数据
 * 
 */
public class InitData {
	/**
	 * Each part stays null until its setter runs; the getters never create one on demand.
	 */
	private Switches switches;
	private CountShare countshare;
	private WordShare wordshare;
	private BgPic bgpic;
	private Dns dns;

	public void setSwitches(Switches switches) {
		this.switches = switches;
	}

	public Switches getSwitches() {
		return switches;
	}

	public CountShare getCountshare() {
		return countshare;
	}

	public void setCountshare(CountShare countshare) {
		this.countshare = countshare;
	}

	public WordShare getWordshare() {
		return wordshare;
	}

	public void setWordshare(WordShare wordshare) {
		this.wordshare = wordshare;
	}

	public BgPic getBgpic() {
		return bgpic;
	}

	public void setBgpic(BgPic bgpic) {
		this.bgpic = bgpic;
	}

	public Dns getDns() {
		return dns;
	}

	public void setDns(Dns dns) {
		this.dns = dns;
	}

	/**
	 * Boolean feature switches. Every field starts false except userLive, so an object whose
	 * setters are never called reports userLive as enabled and all the other switches as disabled.
	 */
	public class Switches {
		private boolean playerShareTips;
		private boolean playerShareFlow;
		private boolean playerLikeFlow;
		private boolean shareReport;
		private boolean liveEntry;
		private boolean kaolaPush;
		private boolean idfaAD;
		private boolean setBanner;
		private boolean phoneSteward;

		/**
		 * Defaults to true, unlike its neighbours; leaving setUserLive uncalled keeps it on.
		 */
		private boolean userLive = true;

		public boolean isIdfaAD() {
			return idfaAD;
		}

		public void setIdfaAD(boolean idfaAD) {
			this.idfaAD = idfaAD;
		}

		public boolean isSetBanner() {
			return setBanner;
		}

		public void setSetBanner(boolean setBanner) {
			this.setBanner = setBanner;
		}

		public boolean isPlayerShareTips() {
			return playerShareTips;
		}

		public void setPlayerShareTips(boolean playerShareTips) {
			this.playerShareTips = playerShareTips;
		}

		public boolean isPlayerShareFlow() {
			return playerShareFlow;
		}

		public boolean isPhoneSteward() {
			return phoneSteward;
		}

		public void setPhoneSteward(boolean phoneSteward) {
			this.phoneSteward = phoneSteward;
		}

		public void setPlayerShareFlow(boolean playerShareFlow) {
			this.playerShareFlow = playerShareFlow;
		}

		public boolean isPlayerLikeFlow() {
			return playerLikeFlow;
		}

		public void setPlayerLikeFlow(boolean playerLikeFlow) {
			this.playerLikeFlow = playerLikeFlow;
		}

		public boolean isShareReport() {
			return shareReport;
		}

		public void setShareReport(boolean shareReport) {
			this.shareReport = shareReport;
		}

		public boolean isLiveEntry() {
			return liveEntry;
		}

		public void setLiveEntry(boolean liveEntry) {
			this.liveEntry = liveEntry;
		}

		public boolean isUserLive() {
			return userLive;
		}

		public void setUserLive(boolean userLive) {
			this.userLive = userLive;
		}

		public boolean isKaolaPush() {
			return kaolaPush;
		}

		public void setKaolaPush(boolean kaolaPush) {
			this.kaolaPush = kaolaPush;
		}

		@Override
		public String toString() {
			return "Switches [idfaAD=" + idfaAD + ", setBanner=" + setBanner
					+ ", playerShareTips=" + playerShareTips + ", playerShareFlow="
					+ playerShareFlow + ", playerLikeFlow=" + playerLikeFlow
					+ ", shareReport=" + shareReport + ", liveEntry=" + liveEntry
					+ ", kaolaPush=" + kaolaPush + "]";
		}
	}

	/**
	 * Two share counters, each 0 until set.
	 */
	public class CountShare {
		private int likeShare;
		private int topicShare;

		public int getTopicShare() {
			return topicShare;
		}

		public void setTopicShare(int topicShare) {
			this.topicShare = topicShare;
		}

		public int getLikeShare() {
			return likeShare;
		}

		public void setLikeShare(int likeShare) {
			this.likeShare = likeShare;
		}

		@Override
		public String toString() {
			return "CountShare [likeShare=" + likeShare + ", topicShare="
					+ topicShare + "]";
		}
	}

	/**
	 * Both texts start as empty strings, so the getters return non-null values unless a setter
	 * stores null.
	 */
	public class WordShare {
		private String playerLikeWeibo = "";
		private String playerShareWeibo = "";

		public String getPlayerLikeWeibo() {
			return playerLikeWeibo;
		}

		public void setPlayerLikeWeibo(String playerLikeWeibo) {
			this.playerLikeWeibo = playerLikeWeibo;
		}

		public String getPlayerShareWeibo() {
			return playerShareWeibo;
		}

		public void setPlayerShareWeibo(String playerShareWeibo) {
			this.playerShareWeibo = playerShareWeibo;
		}

		@Override
		public String toString() {
			return "Wordshare [playerLikeWeibo=" + playerLikeWeibo
					+ ", playerShareWeibo=" + playerShareWeibo + "]";
		}
	}

	/**
	 * Single string holder that starts as an empty string rather than null.
	 */
	public class BgPic {
		private String livepic = "";

		public String getLivepic() {
			return livepic;
		}

		public void setLivepic(String livepic) {
			this.livepic = livepic;
		}
	}

	/**
	 * Single flag, false until setOpen(true) is called.
	 */
	public class Dns {
		private boolean open;

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}
	}

	/**
	 * Builds the log text from each part's own toString; a part that is null prints as the word
	 * null instead of failing.
	 */
	@Override
	public String toString() {
		return "InitData [switches=" + switches + ", countshare=" + countshare
				+ ", wordshare=" + wordshare + "]";
	}
}
