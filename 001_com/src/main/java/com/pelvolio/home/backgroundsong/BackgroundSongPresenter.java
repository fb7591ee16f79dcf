/*
 * Loads the locally stored song list in a KaolaTask and hands it to the view's adapter. loadSongs
 * starts the task. onPostExecute caches a non-empty result in mSongs, then applySongs pushes it to
 * the adapter and hides the loading state.
 */
package com.pelvolio.home.backgroundsong;

import com.pelvolio.adapter.BackgroundSongAdapter;
import com.pelvolio.dao.model.Song;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.SongUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundSongPresenter extends BasePresenter<BackgroundSongContract.BackgroundSongView> {

    /**
     * Holds the last non-empty list received; a later query that returns nothing leaves it
     * untouched.
     */
    private List<Song> mSongs;


    public void loadSongs() {
        fetchSongs();
    }


    private void fetchSongs() {
        new KaolaTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                List<Song> result = queryLocalSongs();
                return result;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A non-list or empty result is ignored, so the loading state stays shown.
                if (o instanceof List) {
                    List<Song> song = (ArrayList) o;
                    if (!ListUtil.isEmpty(song)) {
                        mSongs = song;
                        applySongs();
                    }

                }
            }
        }.execute();
    }


    private List<Song> queryLocalSongs() {
        return SongUtils.getSongList(getContext());
    }

    private void applySongs() {
        if (!ListUtil.isEmpty(mSongs)) {
            BackgroundSongContract.BackgroundSongView viewInterface = getView();
            if (viewInterface != null) {
                viewInterface.notifyDataChanged();

                if (viewInterface.getAdapter() instanceof BackgroundSongAdapter) {
                    ((BackgroundSongAdapter) viewInterface.getAdapter()).setSongs(mSongs);
                }
            }
            // Runs even when the view is gone, so the loading state is cleared whenever songs were
            // found.
            hideFragmentLoading();
        }
    }
}
