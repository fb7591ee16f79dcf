/*
 * Declares the steps a downloader implements: fetching server info, preparing from a
 * ServerInfoEntry, and downloading entries. A listener reports its states, and only init and
 * release are public.
 */
package com.pelvolio.live;

public abstract class AbsDownloader {

	public interface OnDownloaderStateChangedListener {

		void onLatest();

		void onError();

		void onNotStarted();

		void onStopped();
	}

	abstract void getServerInfo();

	abstract void getServerAgain();

	abstract void prepareDownload(ServerInfoEntry entry);

	abstract void downloadFile(DownloadInfoEntry downloadEntry);

	abstract void downloadNext(DownloadInfoEntry entry);

	abstract void downloadAgain(DownloadInfoEntry entry);

	public abstract void init(String taskName);

	public abstract void release();
}
