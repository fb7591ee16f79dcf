/*
 * AsyncTask base for loading more play items. A subclass does the work in doInBackground and
 * returns a PlaylistLoader; onPostExecute then runs on the main thread and maps that loader's
 * LoadMoreState onto exactly one ILoadMorePlaylistListener callback. PlaylistLoader is a mutable
 * result holder that background code updates through its on* methods before returning it.
 */
package com.pelvolio.playlist;

import android.os.AsyncTask;

import com.pelvolio.bean.AbsPlaylistEntry;

public class LoadMorePlaylistTask extends AsyncTask<AbsPlaylistEntry, Void, LoadMorePlaylistTask.PlaylistLoader> {

	private AbsPlaylistManager.ILoadMorePlaylistListener mLoadMorePlaylistListener;

	public LoadMorePlaylistTask(AbsPlaylistManager.ILoadMorePlaylistListener loadMorePlaylistListener) {
		mLoadMorePlaylistListener = loadMorePlaylistListener;
	}

	@Override
	protected PlaylistLoader doInBackground(AbsPlaylistEntry... absPlaylistEntries) {
		return null;
	}

	@Override
	protected void onPostExecute(PlaylistLoader playlistLoader) {
		super.onPostExecute(playlistLoader);
		// Only LOAD_SUCCEED hands over the playlist; the other three states call no-argument
		// callbacks, so the playlist field is ignored for them.
		switch (playlistLoader.loadMoreState) {
			case LOAD_SUCCEED:
				mLoadMorePlaylistListener.onLoadSucceed(playlistLoader.playlist);
				break;
			case DISABLE_LOAD_MORE:
				mLoadMorePlaylistListener.onDisableLoadMore();
				break;
			case ERROR:
				mLoadMorePlaylistListener.onError();
				break;
			case NO_MORE_PLAY_ITEM:
				mLoadMorePlaylistListener.onNoMorePlayItem();
				break;
		}
	}

	public static class PlaylistLoader {

		private AbsPlaylistEntry playlist;
		private LoadMoreState loadMoreState;

		public PlaylistLoader(AbsPlaylistEntry playlist, LoadMoreState loadMoreState) {
			this.playlist = playlist;
			this.loadMoreState = loadMoreState;
		}

		public void onLoadSucceed(AbsPlaylistEntry playlist) {
			this.playlist = playlist;
			this.loadMoreState = LoadMoreState.LOAD_SUCCEED;
		}

		/**
		 * Keeps whatever playlist was already set, whereas onError also clears it to null.
		 */
		public void onCannotLoadMore() {
			this.loadMoreState = LoadMoreState.DISABLE_LOAD_MORE;
		}

		public void onError() {
			this.playlist = null;
			this.loadMoreState = LoadMoreState.ERROR;
		}

		public void onNoMorePlayItem() {
			this.loadMoreState = LoadMoreState.NO_MORE_PLAY_ITEM;
		}
	}

	enum LoadMoreState {
		LOAD_SUCCEED, DISABLE_LOAD_MORE, ERROR, NO_MORE_PLAY_ITEM
	}
}
