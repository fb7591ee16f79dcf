/*
 * Fetches radio listings and album audio through the KaoLa singleton and turns the results into
 * CLAlbum and CLSong lists. Each load that needs a token first checks isTokenAvailable. Without a
 * token it requests one and then repeats the same load, so results and failures reach the caller's
 * callback asynchronously. Radios come from the first entry of the category list. The one shared
 * state is clockId: toSongs records it from a converted audio list, and the next loadAudios sends
 * it, so it only matters after toSongs has run once.
 */
package com.beltevel.myradio.auto.plugin;

import com.baidu.carlife.platform.model.CLAlbum;
import com.baidu.carlife.platform.model.CLSong;
import com.pelvolio.sdk.IResultCallback;
import com.pelvolio.sdk.KaoLa;
import com.pelvolio.sdk.bean.AlbumSubpage;
import com.pelvolio.sdk.bean.Audio;
import com.pelvolio.sdk.bean.Category;
import com.pelvolio.sdk.bean.Radio;
import com.pelvolio.util.UrlUtil2;

import java.util.ArrayList;
import java.util.List;

public class RadioRepository {

    /**
     * Private, so the only instance is the one handed out by getInstance.
     */
    private RadioRepository() {}

    public static RadioRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs two requests in a row: the category list, then the content of its first category, whose
     * result goes straight to the caller's callback. A failure of the token or category request is
     * passed on with its code when a callback is given.
     */
    public void loadRadios(IResultCallback<List<Radio>> callback) {

        if (KaoLa.getInstance().isTokenAvailable()) {
            KaoLa.getInstance().getCategoryList(new IResultCallback() {

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object result) {
                    onCategoriesLoaded((List<Category>) result);
                }

                public void onCategoriesLoaded(List<Category> categories) {
                    if (categories != null && !categories.isEmpty()) {
                        loadCategoryRadios(categories.get(0).id, callback);
                    }
                }

                @Override
                public void onFailure(int code) {
                    if (callback != null) {
                        callback.onFailure(code);
                    }
                }
            });
        } else {
            KaoLa.getInstance().getToken(new IResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    // The token value itself is not used; a successful fetch just restarts
                    // loadRadios, which checks isTokenAvailable again.
                    retryLoadRadios((String) result);
                }

                public void retryLoadRadios(String token) {
                    loadRadios(callback);
                }

                @Override
                public void onFailure(int code) {
                    if (callback != null) {
                        callback.onFailure(code);
                    }
                }
            });
        }
    }

    private long clockId = 0;

    public void loadAudios(final long albumId, final IResultCallback<List<Audio>> callback) {

        if (KaoLa.getInstance().isTokenAvailable()) {

            // clockId stays 0 until toSongs sees an audio with a positive clockId, so the first
            // request sends null here. Once, for example, a clockId of 42 is recorded, "42" is
            // sent.
            String clockIdStr = null;
            if (clockId > 0) {
                clockIdStr = String.valueOf(clockId);
            }

            KaoLa.getInstance().getAudioList(callback, albumId, 0, 0, null, 3, clockIdStr);
        } else {
            KaoLa.getInstance().getToken(new IResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    retryLoadAudios((String) result);
                }

                public void retryLoadAudios(String token) {
                    loadAudios(albumId, callback);
                }

                @Override
                public void onFailure(int code) {
                    if (callback != null) {
                        callback.onFailure(code);
                    }
                }
            });

        }
    }

    public void loadAlbumSubpage(IResultCallback<AlbumSubpage> callback, long albumId, int page, int size) {
        KaoLa.getInstance().getAlbumSubpage(callback, albumId, page, size, null);
    }

    public void loadAudioDetails(long id, IResultCallback<Audio> callback) {
        KaoLa.getInstance().getAudioDetails(callback, id);
    }

    /**
     * Requests one category's content with the fixed arguments 1 and 50 and hands the callback to
     * KaoLa unchanged.
     */
    private void loadCategoryRadios(long categoryId, IResultCallback<List<Radio>> callback) {
        KaoLa.getInstance().getCategoryContentList(callback, categoryId, 1, 50);
    }

    /**
     * Returns null, not an empty list, for null or empty input. Null entries are skipped, so
     * [null, r] gives a single album whose id is r.id as a string.
     */
    public ArrayList<CLAlbum> toAlbums(List<Radio> radios) {
        if (radios == null || radios.isEmpty()) {
            return null;
        }

        ArrayList<CLAlbum> data = new ArrayList<>();
        for (int i = 0, size = radios.size(); i < size; i++) {
            Radio r = radios.get(i);
            if (r == null) {
                continue;
            }

            CLAlbum albumModel = new CLAlbum();
            albumModel.albumId = String.valueOf(r.id);
            albumModel.albumName = r.name;
            albumModel.coverUrl = UrlUtil2.resizeImageUrl("/250_250", r.coverUrl);
            data.add(albumModel);
        }

        return data;
    }

    public ArrayList<CLSong> toSongs(List<Audio> audios) {
        if (audios == null || audios.isEmpty()) {
            return null;
        }

        // Only the first audio is checked. When its clockId is positive it replaces the stored one
        // for the next loadAudios; a null first entry or a clockId of 0 keeps the old value.
        Audio a = audios.get(0);
        if (null != a && a.clockId > 0) {
            clockId = a.clockId;
        }

        ArrayList<CLSong> data = new ArrayList<>();
        for (int i = 0, size = audios.size(); i < size; i++) {
            Audio audio = audios.get(i);
            if (audio == null) {
                continue;
            }
            CLSong model = new CLSong();
            model.id = String.valueOf(audio.id);
            model.name = audio.title;
            model.albumId = String.valueOf(audio.albumId);
            model.albumName = audio.albumTitle;
            model.coverUrl = UrlUtil2.resizeImageUrl("/250_250", audio.coverUrl);
            model.duration = String.valueOf(audio.duration);
            model.mediaUrl = audio.playUrl;
            model.albumArtistName = " ";
            data.add(model);
        }

        return data;
    }

    /**
     * INSTANCE is built once, when getInstance first touches this holder class, so the repository
     * is created lazily.
     */
    private static class SingletonHolder {
        private static RadioRepository INSTANCE = new RadioRepository();
    }
}
