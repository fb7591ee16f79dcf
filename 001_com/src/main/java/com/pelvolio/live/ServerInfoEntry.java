/*
 * Carries an array of server URL strings across a Parcel. writeToParcel writes the array and the
 * Parcel constructor reads it back with createStringArray, so the two must stay in step.
 */
package com.pelvolio.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播节目单服务器地址
 */
public class ServerInfoEntry  implements Parcelable {

	private String[] urls;
	

	public ServerInfoEntry(String[] mFileName) {
		urls = mFileName;
	}
	
	
	/**
	 * Ignores urls and reads the download address held by KaolaLiveConstant.
	 */
	public String getDefaultAddress() {
		return KaolaLiveConstant.getDownloadServerAddr();
	}
	
	public String getFirstUrl() {
		// Returns an empty string when urls is null, as after the no-arg constructor, or when it
		// has no elements.
		return urls != null && urls.length != 0 ? urls[0] : "";
	}

	public static final Creator<ServerInfoEntry> CREATOR = new Creator<ServerInfoEntry>() {
		@Override
		public ServerInfoEntry createFromParcel(Parcel source) {
			return createFromSource(source);
		}

		@Override
		public ServerInfoEntry[] newArray(int size) {
			return createArray(size);
		}

		public ServerInfoEntry createFromSource(Parcel p) {
			return new ServerInfoEntry(p);
		}

		public ServerInfoEntry[] createArray(int size) {
			return new ServerInfoEntry[size];
		}
	};

	public ServerInfoEntry(Parcel p) {
		urls = p.createStringArray();
	}

	/**
	 * Leaves urls null; parceling then writes a null array, which reads back as null.
	 */
	public ServerInfoEntry() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeStringArray(urls);
	}


	
	
}
