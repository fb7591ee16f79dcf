/*
 * Keeps one shared list of radio entries (PlayerRadioListItem), an index to the current one, and a
 * map of album entries keyed by album id, and turns their audio into PlayItem lists for
 * PlaylistManager. Callers first choose a radio with setCurrentRadio, playRadioAt or
 * selectRadioByItem. preparePlaylist then either hands over the radio's cached items or requests a
 * page by radio type: "3" fetches a PGC list by clock id, "0" fetches an album page.
 * requestPlayItemInfo loads further pages the same way. Paged like, update and special lists go
 * through handleLikeResult into appendAudioInfos, which groups audio by album and adds new album
 * entries to the radio list. Entries in listeners are told of changes through
 * notifyRadioListeners.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.CommonRadioBase;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.dao.model.PGCPlaylistData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.SmartRadio;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.UrlUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 播放列表，管理所有创建（添加）的播放列表。
 */
public class RadioPlaylistManager {
    /**
     * Passed as the tag to every dao this class creates and to each cancelAllRequest call, so all
     * of this manager's network requests share one key.
     */
    public static final String TAG = RadioPlaylistManager.class.getSimpleName();
    /**
     * 播放列表数据
     */
    private ArrayList<PlayerRadioListItem> radioList = new ArrayList<PlayerRadioListItem>();
    /**
     * 监听回调对象列表
     */
    private List<RadioListListener> listeners = new ArrayList<RadioListListener>();
    /**
     * 当前播放列表的索引
     */
    private int currentIndex;
    /**
     * 上下文
     */
    private static Context context;
    /**
     * 单例
     */
    private static RadioPlaylistManager instance;

    /**
     * Stored by loadSpecialPlaylist and read again by loadMoreRadioItems case 3, so later pages
     * are requested for the same special list.
     */
    private long specialPlaylistId;

    /**
     * Album id to entry, filled by appendAudioInfos and appendAudioInfosWithType. Later pages that
     * carry the same album id add to the existing entry's play list instead of creating a second
     * entry. clearRadios and clearAlbumRadios empty it; setAlbumRadios does not.
     */
    private HashMap<Long, PlayerRadioListItem> albumRadioMap = new HashMap<>();

    /**
     * 单例构造，私有非空参构造
     *
     * @param context 上下文
     */
    private RadioPlaylistManager(Context context) {
        // The context is kept in a static field, so every method of the single instance uses the
        // context given on the first getInstance call.
        RadioPlaylistManager.context = context;
    }

    /**
     * 获取单例对象
     *
     * @param context 上下文
     * @return 单例对象
     */
    public static RadioPlaylistManager getInstance(Context context) {
        // Only the first call builds the instance; later calls ignore their context argument and
        // return the same object.
        if (instance == null) {
            synchronized (RadioPlaylistManager.class) {
                if (instance == null) {
                    // An Activity is swapped for its application context so the long-lived static
                    // field does not keep the Activity alive; other Context types are stored as
                    // passed.
                    if (context instanceof Activity) {
                        context = context.getApplicationContext();
                    }
                    instance = new RadioPlaylistManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 上报播放状态
     *
     * @param mediaId 播放条目id
     * @param bRadio  是否为电台
     */
    public void reportPlayState(long mediaId, boolean bRadio) {
        // Reports only when the network is up; the callbacks below are empty, so success and
        // failure are both ignored.
        if (NetworkUtils.isNetworkConnected(context)) {
            // The type is 1 only for a non-radio report whose current radio has mPlayRadioType 1;
            // for example, bRadio true always sends 0 whatever the current radio is.
            int playRadioType = 0;
            PlayerRadioListItem radioListItem = getCurrentRadio();
            if (radioListItem != null && !bRadio) {
                if (radioListItem.getmPlayRadioType() == 1) {
                    playRadioType = 1;
                } else {
                    playRadioType = 0;
                }
            }

            MyRadioListDao dao = new MyRadioListDao(context, TAG);
            // bRadio is sent as 1 or 0 together with the derived playRadioType.
            dao.updateStateReport(mediaId, bRadio ? 1 : 0, playRadioType,
                    new JsonResultCallback() {
                        @Override
                        public void onResult(Object result) {

                        }

                        @Override
                        public void onError(int errorCode, String message) {

                        }
                    });
        }
    }

    /**
     * Scans the radios in order, and the first radio whose play list contains the item (by equals)
     * becomes current. When no radio holds it, currentIndex stays unchanged; listeners are not
     * notified either way.
     */
    public void selectRadioByItem(PlayItem item) {
        if (item == null) {
            return;
        }
        int radioQuantity = radioList.size();

        for (int index = 0; index < radioQuantity; index++) {
            PlayerRadioListItem itemRadio = radioList.get(index);
            List<PlayItem> itemList = itemRadio.getPlayList();

            if (itemList != null && itemList.size() != 0) {

                if (itemList.contains(item)) {
                    currentIndex = index;
                    return;
                }
            }
        }
    }

    /**
     * 新增一个电台数据
     *
     * @param item 电台数据
     */
    public synchronized void addRadio(PlayerRadioListItem item) {
        // Appends without moving currentIndex, then tells listeners.
        radioList.add(item);
        notifyRadioListeners();
    }

    /**
     * 新增电台并设为当前电台
     *
     * @param item 电台数据
     */
    public synchronized void setCurrentRadio(PlayerRadioListItem item) {
        // Appends and points currentIndex at the new last slot; for example, a list of 3 entries
        // grows to 4 and the index becomes 3.
        radioList.add(item);
        currentIndex = radioList.size() - 1;
        notifyRadioListeners();
    }

    /**
     * 设置专辑下的所有节目为电台
     *
     * @param albums 专辑列表
     */
    public void setAlbumRadios(List<CommonRadioAlbum> albums) {
        // The current entry is captured before the list is cleared so it can be reused below; with
        // no current entry the id to match stays 0.
        PlayerRadioListItem currentItem = getCurrentRadio();
        long currentRadioId = 0;
        if (currentItem != null) {
            currentRadioId = currentItem.getRadioId();
        }

        // The whole radio list is rebuilt from the albums; listeners are not notified by this
        // method.
        if (radioList.size() > 0) {
            radioList.clear();
        }

        int size = albums.size();
        for (int i = 0; i < size; i++) {
            CommonRadioAlbum item = albums.get(i);
            long radioId = item.getId();
            // Keeps the existing entry object, with its loaded play list and paging state, in
            // place of a fresh one. Each album adds exactly one entry, so i is also its index in
            // the rebuilt list. If no album matches, currentIndex keeps its old value and
            // getCurrentRadio resolves it against the new list.
            if (radioId == currentRadioId) {// 当前正在播放节目
                radioList.add(currentItem);
                currentIndex = i;
            } else {
                // A fresh entry starts at item 0, with generation mode 2 and play mode 2.
                PlayerRadioListItem temp = new PlayerRadioListItem();
                temp.setRadioId(radioId);
                temp.setRadioName(item.getName());
                temp.setTypeId(item.getTypeId());
                temp.setRadioDesc(item.getDesc());
                temp.setHasCopyrigh(item.getHasCopyright());
                temp.setPicUrl(item.getPic());
                //1可播放，0不可播放
                temp.setIsOffline(item.getIsOnline() != 1);
                // Radio type "3" sends these entries down the PGC branch of preparePlaylist and
                // requestPlayItemInfo.
                temp.setRadioType("3");
                temp.setPlaylistGeneratedMode(2);
                temp.setPlayMode(2);
                temp.setStartItemIndex(0);
                radioList.add(temp);
            }
        }
    }

    /**
     * Empties both the radio list and the album map but leaves currentIndex as it was;
     * getCurrentRadio returns null until radios are added again.
     */
    public synchronized void clearRadios() {
        if (radioList.size() > 0) {
            radioList.clear();
        }

        if (albumRadioMap.size() > 0) {
            albumRadioMap.clear();
        }

    }

    /**
     * 获取当前播放的电台对象
     *
     * @return 当前播放的电台对象
     */
    public synchronized PlayerRadioListItem getCurrentRadio() {
        // An index in range returns that entry; an out-of-range index falls back to the last
        // entry, and an empty list gives null. For example, with 2 entries and index 5 the entry
        // at 1 is returned.
        int radioCount = radioList.size();
        if (currentIndex >= 0 && currentIndex < radioCount) {
            return radioList.get(currentIndex);
        }
        if (radioCount > 0) {
            return radioList.get(radioCount - 1);
        }
        return null;
    }

    /**
     * 获取当前索引
     *
     * @return 当前索引
     */
    public int getCurrentIndex() {
        // Read without the lock, and the value may lie outside the list's range; getCurrentRadio
        // is the call that resolves it to an entry.
        return currentIndex;
    }

    /**
     * 根据索引获取电台对象
     *
     * @param index 索引
     * @return 电台对象
     */
    public synchronized PlayerRadioListItem getRadioAt(int index) {
        // Returns null instead of throwing for a bad index; for example, with 3 entries, index 3
        // or -1 gives null.
        int listSize = radioList.size();
        if (listSize == 0 || index < 0 || index > listSize - 1) {
            return null;
        }
        return radioList.get(index);
    }

    /**
     * 播放指定索引的节目
     *
     * @param index 索引
     * @param onPlaylistReadyListener 回调接口
     */
    public void playRadioAt(int index, PlaylistReadyListener onPlaylistReadyListener) {
        // The index is not checked here, because getCurrentRadio maps an out-of-range value to the
        // last entry.
        currentIndex = index;
        PlayerRadioListItem radioItem = getCurrentRadio();
        if (radioItem != null) {
            // Clearing the clock id makes preparePlaylist send "" for a PGC radio, so its list
            // starts over instead of continuing from the last loaded clock.
            radioItem.setClockId(null);
        }
        // The playlist is prepared before listeners are told; the listener callback itself may
        // arrive later, from the network response.
        preparePlaylist(onPlaylistReadyListener);
        notifyRadioListeners();
    }

    /**
     * 加载智能电台，并添加到播放列表中
     *
     * @param onRadioItemReadyListener 添加完成的回调接口
     */
    public void loadSmartRadio(final RadioItemReadyListener onRadioItemReadyListener) {
        //取消所有的请求
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        // The request runs at IMMEDIATE priority, after earlier requests tagged TAG have been
        // cancelled.
        MyRadioListDao dao = new MyRadioListDao(context, TAG);
        dao.setPriority(Request.Priority.IMMEDIATE);
        // 通过接口获取智能电台的作品id和电台对象
        dao.getSmartRadio(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // Any other result type counts as a failure, and nothing is added.
                if (object instanceof SmartRadio) {
                    SmartRadio smartRadio = (SmartRadio) object;
                    // 添加智能电台进播放列表
                    addSmartRadio(smartRadio);

                    // The new entry is appended without changing currentIndex, and listeners are
                    // notified only when a ready callback was given.
                    if (onRadioItemReadyListener != null) {
                        onRadioItemReadyListener.onReady();
                        notifyRadioListeners();
                    }
                } else {
                    if (onRadioItemReadyListener != null) {
                        onRadioItemReadyListener.onFailed();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (onRadioItemReadyListener != null) {
                    onRadioItemReadyListener.onFailed();
                }
            }
        });
    }

    /**
     * 获取音频作品详情
     *
     * @param playId                   音频作品id
     * @param onJsonResultCallback 接口
     */
    public void loadAudioPlaylist(long playId, JsonResultCallback onJsonResultCallback) {
        // Only fetches and hands the result to the caller's callback; no list in this manager
        // changes.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        PlaylistDao dao = new PlaylistDao(context, TAG);
        dao.setPriority(Request.Priority.IMMEDIATE);
        //通过音频作品id获取音频作品详情
        dao.getAudioInfo(playId, onJsonResultCallback);
    }

    /**
     * 根据pgcid请求pgc数据
     * @param pgcId pgc Id
     * @param callback 数据返回回调
     */
    public void loadPgcInfo(String pgcId, JsonResultCallback callback) {
        // Same pattern as loadAudioPlaylist: cancel, raise priority, pass the callback through
        // unchanged.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        RadioDao dao = new RadioDao(context, TAG);
        dao.setPriority(Request.Priority.IMMEDIATE);
        dao.getPgcInfo(pgcId, callback);
    }

    public void loadAlbumInfo(String albumId, JsonResultCallback callback) {
        // Same pattern for album details; the manager's state is not touched.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        RadioDao dao = new RadioDao(context, TAG);
        dao.setPriority(Request.Priority.IMMEDIATE);
        dao.getAlbumInfo(albumId, callback);
    }

    /**
     * 加载专辑作品，并添加成至列表
     *
     * @param specialId                专辑作品id
     * @param pageSize                 每一页的数量
     * @param pageNum                  页码
     * @param onRadioItemReadyListener 接口
     */
    public void loadSpecialPlaylist(long specialId, final int pageSize, int pageNum,
            final RadioItemReadyListener onRadioItemReadyListener) {
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        // Saved before the request so that loadMoreRadioItems can continue this list even if the
        // first page fails.
        specialPlaylistId = specialId;
        PlaylistDao dao = new PlaylistDao(context, TAG);
        dao.setPriority(Request.Priority.IMMEDIATE);
        //通过专辑id获取专辑下的元素列表
        dao.getSpecialPlayList(specialId, pageSize, pageNum, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof MyRadioLikeData) {
                    MyRadioLikeData data = (MyRadioLikeData) object;
                    // Type 3 is recorded on new album entries as their mPlayRadioType and selects
                    // the special-list branch when more pages are loaded.
                    handleLikeResult(onRadioItemReadyListener, data, 3);
                } else {
                    if (onRadioItemReadyListener != null) {
                        onRadioItemReadyListener.onFailed();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (onRadioItemReadyListener != null) {
                    onRadioItemReadyListener.onFailed();
                }
            }
        });
    }

    /**
     * 增加一个智能电台作品
     *
     * @param radio 智能电台对象
     */
    public void addSmartRadio(CommonRadioBase radio) {
        // Builds an entry with play mode 1 and a cover URL resized with "/550_550". It is appended
        // without the lock, without moving currentIndex and without notifying listeners.
        PlayerRadioListItem temp = new PlayerRadioListItem();
        temp.setRadioType(String.valueOf(radio.getType()));
        temp.setRadioId(radio.getId());
        temp.setPicUrl(UrlUtil2.resizeImageUrl("/550_550", radio.getPic()));
        temp.setRadioName(radio.getName());
        temp.setPlayMode(1);
        temp.setTypeId(radio.getTypeId());
        radioList.add(temp);
    }

    /**
     * 增加一个智能电台作品
     *
     * @param radio 智能电台对象
     */
    public void addSmartRadioWithOrder(CommonRadioBase radio, int orderMode) {
        // Same as addSmartRadio, but it also stores the order mode that later album page requests
        // send.
        PlayerRadioListItem temp = new PlayerRadioListItem();
        temp.setRadioType(String.valueOf(radio.getType()));
        temp.setRadioId(radio.getId());
        temp.setPicUrl(UrlUtil2.resizeImageUrl("/550_550", radio.getPic()));
        temp.setRadioName(radio.getName());
        temp.setPlayMode(1);
        temp.setOrderMode(orderMode);
        temp.setTypeId(radio.getTypeId());
        radioList.add(temp);
    }

    /**
     * 自动追加播放
     * @param onRadioItemReadyListener 追加的接口
     */
    public void loadMoreRadioItems(final RadioItemReadyListener onRadioItemReadyListener,
            int playRadioType) {
        // Finds the entry that owns the playing item by its radio id. It stops with onFailed when
        // that entry is fully downloaded or has no next page; otherwise it requests the next page
        // of the list chosen by playRadioType.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        PlayerRadioListItem currentPlayRadio = null;
        // This local variable shadows the field but refers to the same list object.
        ArrayList<PlayerRadioListItem> radioList = getRadioList();
        //列表不为空
        if (radioList.size() > 0) {
            PlayItem currentPlayItem = PlaylistManager.getInstance(context).getCurPlayItem();
            if (currentPlayItem != null) {
                long currentRadioId = currentPlayItem.getRadioId();
                currentPlayRadio = findRadioById(currentRadioId);
            }
        }

        //如果下载完成或者没有下一页，则不追加，直接返回
        if (currentPlayRadio != null && (currentPlayRadio.getIsAllPlaylistDownloaded() || currentPlayRadio.getHaveNext() != 1)) {
            if (onRadioItemReadyListener != null) {
                onRadioItemReadyListener.onFailed();
            }
        } else {
            // 1 loads update data, 2 the liked list and 3 the special list saved in
            // specialPlaylistId. Any other value sends no request and calls neither callback.
            switch (playRadioType) {
                case 1:
                    MyRadioListDao dao = new MyRadioListDao(context, TAG);
                    //如果是空
                    int page = (currentPlayRadio == null ? 1 : currentPlayRadio.getNextPage());
                    dao.getMyRadioUpdateData(20, page, new JsonResultCallback() {
                        @Override
                        public void onResult(Object object) {
                            if (object instanceof MyRadioLikeData) {
                                MyRadioLikeData data = (MyRadioLikeData) object;
                                // Results go through handleLikeResult, which groups the items by
                                // album and appends them to the player.
                                handleLikeResult(onRadioItemReadyListener, data, playRadioType);

                            } else {
                                if (onRadioItemReadyListener != null) {
                                    onRadioItemReadyListener.onFailed();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (onRadioItemReadyListener != null) {
                                onRadioItemReadyListener.onFailed();
                            }
                        }
                    });
                    break;
                //我喜欢的音乐电台列表
                case 2:
                    dao = new MyRadioListDao(context, TAG);
                    // Same paging rule as case 1, applied to the liked list.
                    dao.getLikeList(null, 20, (currentPlayRadio != null) ? currentPlayRadio.getNextPage() : 1,
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object object) {
                                    if (object instanceof MyRadioLikeData) {
                                        MyRadioLikeData data = (MyRadioLikeData) object;
                                        handleLikeResult(onRadioItemReadyListener, data, playRadioType);
                                    } else {
                                        if (onRadioItemReadyListener != null) {
                                            onRadioItemReadyListener.onFailed();
                                        }
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    if (onRadioItemReadyListener != null) {
                                        onRadioItemReadyListener.onFailed();
                                    }
                                }
                            });
                    break;
                //专辑作品电台列表
                case 3:
                    VolleyManager.getInstance(context).cancelAllRequest(TAG);
                    PlaylistDao playlistDao = new PlaylistDao(context, TAG);
                    // Uses the id saved by the last loadSpecialPlaylist call; the field defaults
                    // to 0 if that was never called.
                    playlistDao.getSpecialPlayList(specialPlaylistId, 20, (currentPlayRadio != null)
                            ? currentPlayRadio.getNextPage() : 1, new JsonResultCallback() {
                        @Override
                        public void onResult(Object object) {
                            if (object instanceof MyRadioLikeData) {
                                MyRadioLikeData data = (MyRadioLikeData) object;
                                handleLikeResult(onRadioItemReadyListener, data, playRadioType);
                            } else {
                                if (onRadioItemReadyListener != null) {
                                    onRadioItemReadyListener.onFailed();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (onRadioItemReadyListener != null) {
                                onRadioItemReadyListener.onFailed();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 自动追加播放后，对返回的数据进行处理
     */
    private void handleLikeResult(RadioItemReadyListener onRadioItemReadyListener,
            MyRadioLikeData data, int playRadioType) {
        //追加后还有下一页
        int haveNext = data.getHaveNext();
        //追加的第一页的下一页
        int FirstNextPage = data.getNextPage();
        // A null or empty page is reported as a failure and leaves every list unchanged.
        List<AudioInfo> temp = data.getDataList();

        if (temp == null || temp.size() == 0) {
            if (onRadioItemReadyListener != null) {
                onRadioItemReadyListener.onFailed();
            }
        } else {
            // 追加列表
            appendAudioInfos(temp, radioList, playRadioType, haveNext, FirstNextPage);

            // The page's haveNext and nextPage are written onto every album entry touched by this
            // batch. Listeners are notified only when a ready callback exists.
            if (onRadioItemReadyListener != null) {
                onRadioItemReadyListener.onReady();
                notifyRadioListeners();
            }
        }
    }

    /**
     * 更新播放列表，根据播放全部接口返回的audioInfo列表
     *
     * @param playAllData      playAll接口返回的数据
     * @return 立即开始播放的item
     */
    public PlayItem playAllFromResult(PlaybackManager.MyRadioPlayAllData playAllData) {

        // Returns null when the data carries no audio; otherwise the items are appended and
        // grouped by album under the given list type and radio type.
        int haveNext = playAllData.getHaveNext();
        int FirstNextPage = playAllData.getNextPage();
        List<AudioInfo> temp = playAllData.getAudioInfos();
        PlayItem startPlayItem = null;

        if (temp == null || temp.size() == 0) {

        } else {

            int listType = playAllData.getPlayRadioType();

            // 追加列表
            appendAudioInfosWithType(temp, radioList, listType, haveNext, FirstNextPage, playAllData.getRadioType());

            // After appending, the position is reset to 0 and the item at slot 0 of the whole
            // PlaylistManager list is returned. That is the first item of this batch only when the
            // player list was empty before.
            PlaylistManager playlistManager = PlaylistManager.getInstance(context);

            ArrayList<PlayItem> pl = playlistManager.getPlayList();

            if (pl.size() > 0) {

                playlistManager.setCurPosition(0);
                // 播放从第一个开始
                startPlayItem = pl.get(0);
            }
        }

        return startPlayItem;
    }

    /**
     * Hands the radio's cached items to the player. The start position is applied only when a
     * listener was passed.
     */
    private void playCachedList(PlayerRadioListItem radio, List<PlayItem> itemList,
                                PlaylistReadyListener onPlaylistReadyListener) {
        PlaylistManager.getInstance(context).addPlayList(itemList);
        if (onPlaylistReadyListener != null) {
            // The start index comes from the radio entry; setAlbumRadios sets it to 0 on the
            // entries it creates.
            PlaylistManager.getInstance(context).setCurPosition(radio.getStartItemIndex());
            onPlaylistReadyListener.onPlaylistReady(itemList, radio.getStartItemIndex());
        }
    }

    /**
     * 准备播放列表，此方法必须在当前电台已被设定之后调用
     */
    public void preparePlaylist(final PlaylistReadyListener onPlaylistReadyListener) {
        // Pending requests are cancelled and the player list is emptied first, so the list is
        // rebuilt only from the current radio. With no current radio nothing else happens and the
        // listener is not called.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        PlaylistManager.getInstance(context).clearPlayList();
        // Source type of the first cached item; it stays 0 when there is no cached item.
        int dataSrc = 0;
        PlaylistDao dao = null;    //获取数据的dao层
        PlayItem item = null;
        if (getCurrentRadio() != null) {
            final PlayerRadioListItem currentRadio = getCurrentRadio();
            List<PlayItem> itemList = currentRadio.getPlayList();
            // The current radio's play list must be non-null here, since its size is read
            // directly.
            int size = itemList.size();

            if (size > 0) {
                item = itemList.get(0);
            }
            if (item != null) {
                dataSrc = item.getSourceType();
            }

            // The cached items are reused only when they exist, the first one has source type 1
            // and the radio is not a breakpoint radio. Every other case requests a new page by
            // radio type.
            if (size > 0 && dataSrc == 1 && !currentRadio
                    .ismIsBreakPointRadio()) {
                //预加载播放列表
                playCachedList(currentRadio, itemList, onPlaylistReadyListener);
            } else {
                String radioType = currentRadio.getRadioType();
                //PGC
                if ("3".equals(radioType)) {
                    // A null clock id is sent as "", which requests the PGC list from its start.
                    String clockId = currentRadio.getClockId();
                    dao = new PlaylistDao(context, TAG);
                    dao.getPGCPlaylist(currentRadio.getRadioId(), clockId == null ? "" : clockId,
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object object) {
                                    if (object instanceof PGCPlaylistData) {
                                        PGCPlaylistData data = (PGCPlaylistData) object;
                                        // The current radio is read again when the response
                                        // arrives, so the list is stored on whatever radio is
                                        // current at that moment.
                                        final PlayerRadioListItem currentRadio = getCurrentRadio();
                                        List<AudioInfo> audioInfoList = data.getDataList();

                                        // An empty list calls neither onPlaylistReady nor
                                        // onPlaylistError.
                                        if (!ListUtil.isEmpty(audioInfoList)) {
                                            List<PlayItem> playlist = toPlayItems(
                                                    audioInfoList);
                                            currentRadio.setPlayList(playlist);

                                            // The first item's clock id is stored so that
                                            // requestPlayItemInfo continues from this point.
                                            AudioInfo tempInfo = audioInfoList.get(0);
                                            if (tempInfo != null) {
                                                currentRadio.setClockId(tempInfo.getClockId());
                                            }

                                            // The new items are appended to the player list, and
                                            // the listener is told to start at index 0.
                                            PlaylistManager.getInstance(context).addPlayList(playlist);

                                            if (onPlaylistReadyListener != null) {
                                                onPlaylistReadyListener.onPlaylistReady(playlist,
                                                        0);
                                            }
                                        }

                                    } else {
                                        if (onPlaylistReadyListener != null) {
                                            onPlaylistReadyListener.onPlaylistError(-1);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    LogConfig.logError(RadioPlaylistManager.class,
                                            "PGC play list get error");
                                    if (onPlaylistReadyListener != null) {
                                        onPlaylistReadyListener.onPlaylistError(errorCode);
                                    }
                                }
                            });
                } else if ("0".equals(radioType)) {  //专辑作品
                    //当前下载方向
                    boolean bGetNextPage = currentRadio.isbGetNextPage();
                    /**
                     * 下一页没有
                     * 上一页没有
                     * 则直接返回，不再获取
                     */
                    if(bGetNextPage && currentRadio.getHaveNext() != 1 || (!bGetNextPage && currentRadio.getHavePre() != 1)){
                        // The requested direction has no more pages, so cached items are played
                        // when present, otherwise the listener gets -1. For example, when loading
                        // forward with haveNext 0 and 5 cached items, those 5 are handed over.
                        if (size > 0) {
                            playCachedList(currentRadio, itemList, onPlaylistReadyListener);
                        } else if (onPlaylistReadyListener != null) {
                            onPlaylistReadyListener.onPlaylistError(-1);
                        }
                        return;
                    }
                    // bGetNextPage picks the direction; its page number comes from nextPage when
                    // moving forward and prePage when moving back.
                    int nextPage = currentRadio.getNextPage();
                    int prePage = currentRadio.getPrePage();
                    int curPageNo = bGetNextPage ? nextPage : prePage;

                    //如果是通过点播进入，点播的作品id
                    long breakPointAudioId = currentRadio.getmAudioId();
                    //点播进入后就把那个id清零
                    currentRadio.setmAudioId(0);

                    // The breakpoint id was read and then cleared on the entry, so only this
                    // request is aimed at it.
                    dao = new PlaylistDao(context, TAG);

                    //保存上下文环境
                    final PlayerRadioListItem finalCurrentRadio = currentRadio;
                    // Copies held for the callback; dataSrc is 1 only when item is non-null, so
                    // finalItem is safe to read whenever finalDataSrc is 1.
                    final long finalBreakPointId = breakPointAudioId;
                    final int finalDataSrc = dataSrc;
                    final PlayItem finalItem = item;
                    final AlbumPlaylistData[] alData = new AlbumPlaylistData[1];

                    // With a breakpoint, page 0 and the audio id are sent so the response contains
                    // that audio; without one, the page number and 0 are sent. Page size is 20.
                    dao.getAlbumPlaylist(currentRadio.getRadioId(), currentRadio.getOrderMode(), 20,
                            breakPointAudioId > 0 ? 0 : curPageNo, breakPointAudioId > 0 ? breakPointAudioId : 0,
                            new JsonResultCallback() {

                                @Override
                                public void onResult(Object object) {
                                    if (object instanceof AlbumPlaylistData) {
                                        alData[0] = (AlbumPlaylistData) object;
                                        // Paging state is updated and the page is pushed into
                                        // PlaylistManager before the listener hears anything. This
                                        // happens even when no listener was passed.
                                        applyAlbumPlaylist(alData[0]);
                                        PlayerRadioListItem currentRadio = getCurrentRadio();

                                        if (onPlaylistReadyListener != null && currentRadio != null) {
                                            List<PlayItem> playlist = currentRadio
                                                    .getPlayList();

                                            if (ListUtil.isEmpty(playlist)) {
                                                onPlaylistReadyListener.onPlaylistError(-1);
                                            } else {
                                                // Without a breakpoint, or when the breakpoint audio
                                                // is not in the page, playback starts at item 0 and
                                                // the player position is not set here.
                                                int index = 0;

                                                if (finalBreakPointId > 0) {
                                                    if (playlist.size() > 0) {

                                                        PlayItem item = playlist.get(0);
                                                        // An entry opened by breakpoint may have radio id 0;
                                                        // it takes the radio id of the first returned item.
                                                        if (finalCurrentRadio.getRadioId() == 0) {
                                                            finalCurrentRadio
                                                                    .setRadioId(item.getRadioId());
                                                        }
                                                    }

                                                    int pQuantity = playlist.size();
                                                    PlayItem pItem;

                                                    out:
                                                    for (int i = 0; i < pQuantity; i++) {
                                                        pItem = playlist.get(i);
                                                        // Matches by audio id. With source type 1, the
                                                        // position saved on the earlier cached item is moved
                                                        // onto the fresh one so playback resumes there.
                                                        if (pItem != null && pItem.getAudioId() == finalBreakPointId) {
                                                            index = playlist.indexOf(pItem);
                                                            if (finalDataSrc == 1) {
                                                                pItem.setPosition(finalItem.getPosition());
                                                            }

                                                            // The player position is aligned with the index that
                                                            // is reported to the listener.
                                                            PlaylistManager.getInstance(context).setCurPosition(index);
                                                            break out;
                                                        }
                                                    }

                                                }
                                                onPlaylistReadyListener
                                                        .onPlaylistReady(playlist, index);
                                            }
                                        }

                                    } else {
                                        if (onPlaylistReadyListener != null) {
                                            onPlaylistReadyListener.onPlaylistError(-1);
                                        }
                                    }

                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    if (onPlaylistReadyListener != null) {
                                        onPlaylistReadyListener.onPlaylistError(errorCode);
                                    }
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * 专辑作品 播放列表追加
     */
    private void applyAlbumPlaylist(AlbumPlaylistData albumPlaylistData) {
        // A direction is updated only while it still has pages. Once haveNext or havePre is not 1
        // it stays that way; for example, a radio with haveNext 1 whose response has haveNext 0
        // stores 0, and later responses leave it alone.
        PlayerRadioListItem currentRadio = getCurrentRadio();
        if (currentRadio != null) {

            int havePre = albumPlaylistData.getHavePre();
            int haveNext = albumPlaylistData.getHaveNext();
            int preHave = currentRadio.getHavePre();
            int nextHave = currentRadio.getHaveNext();

            if (preHave == 1) {
                currentRadio.setHavePre(havePre);
                currentRadio.setPrePage(albumPlaylistData.getPrePage());
            }
            if (nextHave == 1) {
                currentRadio.setHaveNext(haveNext);
                currentRadio.setNextPage(albumPlaylistData.getNextPage());
            }

            //说明列表已下载完毕
            currentRadio.setIsAllPlaylistDownloaded(currentRadio.getHaveNext() != 1 && currentRadio.getHavePre() != 1);

            // The entry's play list is replaced by this page alone; items are not carried over
            // from earlier pages.
            List<PlayItem> playlist = toPlayItems(
                    albumPlaylistData.getDataList());
            currentRadio.setPlayList(playlist);

            boolean bNext = currentRadio.isbGetNextPage();

            // A forward page is appended to the player list and a backward page is put at its
            // head, which keeps the player order the same as the album order.
            if(bNext){
                PlaylistManager.getInstance(context).addPlayList(playlist);
            }
            else{
                PlaylistManager.getInstance(context).addPlayListToHead(playlist);
            }
        }
    }

    /**
     * 请求当前播放条目信息或当前专辑列表信息。
     *
     * @param onPlayItemInfoListener 请求到播放条目信息或当前专辑列表信息的回调接口
     * @param bAutoPlayComplete      是否是播放完成自动返回
     * @param bPlayerList            是否回调返回播放列表
     */
    public void requestPlayItemInfo(final PlayListListener onPlayItemInfoListener,
            final boolean bAutoPlayComplete,
            final boolean bPlayerList) {
        // Loads the next batch for the current radio, without clearing the player list. Nothing
        // happens when there is no current radio.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        final PlayerRadioListItem currentRadio = getCurrentRadio();
        if (currentRadio != null) {
            // A fully downloaded radio is reported as empty without a request.
            if (currentRadio.getIsAllPlaylistDownloaded()) {
                if (onPlayItemInfoListener != null) {
                    onPlayItemInfoListener.onPlayListEmpty();
                }
            } else {
                // Only types "3" and "0" are handled; any other type sends no request and calls no
                // listener method.
                String radioType = currentRadio.getRadioType();
                if ("3".equals(radioType)) {
                    PlaylistDao dao = new PlaylistDao(context, TAG);
                    dao.setPriority(Request.Priority.IMMEDIATE);
                    // The stored clock id is passed as it is, unlike preparePlaylist, which sends
                    // "" when it is null.
                    dao.getPGCPlaylist(currentRadio.getRadioId(), currentRadio.getClockId(),
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object object) {
                                    if (object instanceof PGCPlaylistData) {
                                        PGCPlaylistData data = (PGCPlaylistData) object;
                                        ArrayList<AudioInfo> audioInfoList = data.getDataList();
                                        if (ListUtil.isEmpty(audioInfoList)) {
                                            if (onPlayItemInfoListener != null) {
                                                onPlayItemInfoListener.onPlayListEmpty();
                                            }
                                        } else {
                                            // The clock id is moved forward to the first item of
                                            // this batch before the items are appended.
                                            getCurrentRadio().setClockId(audioInfoList.get(0).getClockId());
                                            List<PlayItem> playlist = toPlayItems(
                                                    data.getDataList());
                                            PlaylistManager.getInstance(context).addPlayList(playlist);
                                            if (onPlayItemInfoListener != null) {
                                                // bPlayerList true returns the new batch; false lets
                                                // PlaylistManager step to the next item.
                                                if (bPlayerList) {
                                                    onPlayItemInfoListener.onPlayListLoaded(playlist);
                                                } else {
                                                    PlaylistManager.getInstance(context).requestNextPlayItem(onPlayItemInfoListener, bAutoPlayComplete, true);
                                                }
                                            }
                                        }
                                    } else {
                                        if (onPlayItemInfoListener != null) {
                                            onPlayItemInfoListener.onPlayListEmpty();
                                        }
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    if (onPlayItemInfoListener != null) {
                                        onPlayItemInfoListener.onPlayListEmpty();
                                    }
                                }
                            });
                } else if ("0".equals(radioType)) {
                    boolean bGetNextPage = currentRadio.isbGetNextPage();
                    int nextPage = currentRadio.getNextPage();
                    int prePage = currentRadio.getPrePage();
                    // Forward loading needs haveNext 1 and nextPage of at least 1; backward
                    // loading needs havePre 1 and a non-zero prePage. For example, havePre 1 with
                    // prePage 0 reports empty.
                    if (bGetNextPage && (currentRadio.getHaveNext() != 1 || nextPage < 1)) {
                        if (onPlayItemInfoListener != null) {
                            onPlayItemInfoListener.onPlayListEmpty();
                        }
                    } else if (!bGetNextPage && (currentRadio.getHavePre() != 1 || prePage == 0)) {
                        if (onPlayItemInfoListener != null) {
                            onPlayItemInfoListener.onPlayListEmpty();
                        }
                    } else {
                        int curPageNo = bGetNextPage ? nextPage : prePage;
                        // The breakpoint id is read but not cleared here, so every later call
                        // keeps requesting around the same audio until something else resets it.
                        final long breakPointAudioId = currentRadio.getmAudioId();
                        PlaylistDao dao = new PlaylistDao(context, TAG);
                        dao.getAlbumPlaylist(currentRadio.getRadioId(), currentRadio.getOrderMode(), 20,
                                breakPointAudioId > 0 ? 0 : curPageNo, breakPointAudioId > 0 ? breakPointAudioId : 0,
                                new JsonResultCallback() {

                                    @Override
                                    public void onResult(Object object) {
                                        if (object instanceof AlbumPlaylistData) {
                                            AlbumPlaylistData data = (AlbumPlaylistData) object;
                                            // applyAlbumPlaylist replaces the entry's play list
                                            // with this page and adds it to the player at the tail
                                            // or head.
                                            applyAlbumPlaylist(data);
                                            if (onPlayItemInfoListener != null) {
                                                if (bPlayerList) {
                                                    PlayerRadioListItem playerRadioListItem = getCurrentRadio();
                                                    if (playerRadioListItem != null) {
                                                        onPlayItemInfoListener.onPlayListLoaded(playerRadioListItem.getPlayList());
                                                    }

                                                } else {

                                                    PlayerRadioListItem currentRadio = getCurrentRadio();

                                                    // The direction decides whether PlaylistManager
                                                    // steps forward or back once the new page is in
                                                    // place.
                                                    if (currentRadio.isbGetNextPage()) {
                                                        PlaylistManager.getInstance(context).requestNextPlayItem(onPlayItemInfoListener, bAutoPlayComplete, true);
                                                    } else {
                                                        PlaylistManager.getInstance(context).requestPrePlayItem(onPlayItemInfoListener);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (onPlayItemInfoListener != null) {
                                                onPlayItemInfoListener.onPlayListEmpty();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String message) {
                                        if (onPlayItemInfoListener != null) {
                                            onPlayItemInfoListener.onPlayListEmpty();
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * AudioInfo列表转为PlayItem列表，列表项顺序保持不变
     *
     * @param audioInfoList AudioInfo列表
     * @return PlayItem列表
     */
    private List<PlayItem> toPlayItems(List<AudioInfo> audioInfoList) {
        // Keeps the input order; null entries become null items, because toPlayItem returns null
        // for them.
        List<PlayItem> playlist = new ArrayList<PlayItem>();
        for (AudioInfo item : audioInfoList) {
            playlist.add(toPlayItem(item));
        }
        return playlist;
    }

    /**
     * AudioInfo转管理内部的PlayItem
     *
     * @param audioInfo AudioInfo
     * @return PlayItem
     */
    private PlayItem toPlayItem(AudioInfo audioInfo) {
        if (audioInfo == null) {
            return null;
        }
        // Every converted item starts at position 0 and is marked online.
        PlayItem playItem = PlayItem.fromAudioInfo(audioInfo);
        playItem.setPosition(0);
        playItem.setOffline(false);
        return playItem;
    }

    /**
     * 获取电台数量
     *
     * @return 电台数量
     */
    public int getRadioCount() {
        // Read without the lock.
        return radioList.size();
    }

    /**
     * 获取电台列表
     *
     * @return 电台列表
     */
    public ArrayList<PlayerRadioListItem> getRadioList() {
        // Returns the live field, so changes made by the caller change this manager's list
        // directly.
        return radioList;
    }

    /**
     * 根据电台id，获取对应电台item
     *
     * @param radioId 电台id
     * @return 电台item
     */
    public PlayerRadioListItem findRadioById(long radioId) {
        // Linear scan that returns the first entry with that id, or null.
        PlayerRadioListItem item;
        int size = radioList.size();
        for (int i = 0; i < size; i++) {
            item = radioList.get(i);
            if (item.getRadioId() == radioId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 广播列表变化
     */
    public void notifyRadioListeners() {
        // Each listener gets the live list and the raw index, which may be out of range;
        // getCurrentRadio is the call that resolves it.
        for (RadioListListener listener : listeners) {
            listener.onRadioListChanged(radioList, currentIndex);
        }
    }

    /**
     * 根据前面的播放列表为基础，以及电台类型，添加所有的专辑音频。
     *
     * @param audioInfos     需要添加到前面的播放列表后面的音频。
     * @param playerRadioList 准备添加到的播放电台列表
     * @param listType       播放列表类型
     * @param haveNextPage   下载完成后是否还有下一页
     */
    private synchronized void appendAudioInfosWithType(List<AudioInfo> audioInfos,
            List<PlayerRadioListItem> playerRadioList, int listType, int haveNextPage,
            int FirstNextPage, String rType) {

        // Same grouping as appendAudioInfos, except that the radio type of new entries comes from
        // rType instead of being fixed to "0".
        PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        LinkedList<PlayItem> list = new LinkedList<PlayItem>();

        int size = audioInfos.size();

        for (int i = 0; i < size; i++) {
            AudioInfo audioInfo = audioInfos.get(i);

            // Null audio entries are skipped, so they reach neither the player list nor any album
            // entry.
            if (audioInfo != null) {

                long albumId = audioInfo.getAlbumId();
                PlayerRadioListItem album = albumRadioMap.get(albumId);
                PlayItem item = PlayItem.fromAudioInfo(audioInfo);
                list.add(item);

                // An unseen album gets a new entry that holds this item. Its follow state is set
                // to followed only when none is recorded yet, so an existing state is kept.
                if (album == null) {

                    album = new PlayerRadioListItem();
                    album.setmPlayRadioType(listType);
                    album.setHasCopyrigh(audioInfo.getHasCopyright());
                    album.setRadioId(albumId);

                    album.setRadioType(rType);
                    album.setRadioName(audioInfo.getAlbumName());
                    String picUrl = UrlUtil2
                            .resizeImageUrl("/550_550", audioInfo.getAlbumPic());
                    album.setPicUrl(picUrl);
                    List<PlayItem> itemList = new ArrayList<>();
                    itemList.add(item);
                    album.setPlayList(itemList);
                    String id = String.valueOf(audioInfo.getAlbumId());
                    if (!FollowStateManager.getInstance().hasFollowState(id)) {
                        FollowStateManager.getInstance().setFollowed(
                                id, true);
                    }
                    albumRadioMap.put(albumId, album);
                } else {
                    // A known album extends its own play list, so an album keeps one entry across
                    // pages.
                    List<PlayItem> temp = album.getPlayList();
                    temp.add(item);
                }

                //设置是否是最后一页
                album.setIsAllPlaylistDownloaded(haveNextPage == 0);
                //下载完成后是否还有下一页
                album.setHaveNext(haveNextPage);
                //追加的第一页的下一页
                album.setNextPage(FirstNextPage);
            }
        }

        // The whole batch is appended to the player in response order; for example, page [A1, B1,
        // A2] adds A1, B1, A2 while the map holds A:[A1, A2] and B:[B1].
        playlistManager.addPlayList(list);
        // Any map entry not yet in the radio list is appended. HashMap iteration order is
        // unspecified, so new album entries do not follow response order.
        Iterator<Long> itr = albumRadioMap.keySet().iterator();
        Long key;
        PlayerRadioListItem value;
        while (itr.hasNext()) {
            key = itr.next();
            value = albumRadioMap.get(key);
            if (!playerRadioList.contains(value)) {
                playerRadioList.add(value);
            }
        }
    }

    /**
     * 根据前面的播放列表为基础，添加所有的专辑音频。
     *
     * @param audioInfos     需要添加到前面的播放列表后面的音频。
     * @param playerRadioList 准备添加到的播放电台列表
     * @param playRadioType       播放列表类型
     * @param haveNextPage   下载完成后是否还有下一页
     */
    private synchronized void appendAudioInfos(List<AudioInfo> audioInfos,
            List<PlayerRadioListItem> playerRadioList, int playRadioType, int haveNextPage, int nextPage) {

        // Groups the batch by album id into albumRadioMap, writes the page's paging values onto
        // each album touched, appends all items to the player and adds new album entries to the
        // radio list.
        PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        LinkedList<PlayItem> list = new LinkedList<PlayItem>();

        int size = audioInfos.size();

        for (int i = 0; i < size; i++) {
            AudioInfo audioInfo = audioInfos.get(i);

            if (audioInfo != null) {

                long albumId = audioInfo.getAlbumId();
                PlayerRadioListItem album = albumRadioMap.get(albumId);
                PlayItem item = PlayItem.fromAudioInfo(audioInfo);
                list.add(item);

                if (album == null) {

                    album = new PlayerRadioListItem();
                    album.setmPlayRadioType(playRadioType);
                    album.setHasCopyrigh(audioInfo.getHasCopyright());
                    album.setRadioId(albumId);

                    // Type "0" makes preparePlaylist and requestPlayItemInfo treat these entries
                    // as album playlists.
                    album.setRadioType("0");
                    album.setRadioName(audioInfo.getAlbumName());
                    String picUrl = UrlUtil2
                            .resizeImageUrl("/550_550", audioInfo.getAlbumPic());
                    album.setPicUrl(picUrl);
                    List<PlayItem> itemList = new ArrayList<PlayItem>();
                    itemList.add(item);
                    album.setPlayList(itemList);
                    String id = String.valueOf(audioInfo.getAlbumId());
                    if (!FollowStateManager.getInstance().hasFollowState(id)) {
                        FollowStateManager.getInstance().setFollowed(
                                id, true);
                    }
                    albumRadioMap.put(albumId, album);
                } else {
                    List<PlayItem> temp = album.getPlayList();
                    temp.add(item);
                }

                //设置是否是最后一页
                album.setIsAllPlaylistDownloaded(haveNextPage == 0);
                //下载完成后是否还有下一页
                album.setHaveNext(haveNextPage);
                //追加的第一页的下一页
                album.setNextPage(nextPage);
            }
        }

        // The player receives the items in response order, while the radio list receives new album
        // entries in map order.
        playlistManager.addPlayList(list);
        Iterator<Long> itr = albumRadioMap.keySet().iterator();
        Long key;
        PlayerRadioListItem value;
        while (itr.hasNext()) {
            key = itr.next();
            value = albumRadioMap.get(key);
            if (!playerRadioList.contains(value)) {
                playerRadioList.add(value);
            }
        }
    }

    /**
     * Empties only the map; entries already in the radio list stay, and the next append builds new
     * entry objects for the same album ids.
     */
    public void clearAlbumRadios() {
        if (!albumRadioMap.isEmpty()) {
            albumRadioMap.clear();
        }
    }

    /**
     * 播放列表准备完成的接口。
     */
    public interface PlaylistReadyListener {
        /**
         * 播放列表准备完成
         *
         * @param playlist     播放列表
         * @param startedIndex 播放该列表应当从哪一个列表项开始
         */
        public void onPlaylistReady(List<PlayItem> playlist, int startedIndex);

        /**
         * 播放列表准备失败
         */
        public void onPlaylistError(int errorCode);
    }

    /**
     * 电台列表发生改变的回调接口
     */
    public interface RadioListListener {
        /**
         * 列表改变后的回调方法
         *
         * @param newList 改变以后的新列表
         * @param newIndex    新索引
         */
        void onRadioListChanged(ArrayList<PlayerRadioListItem> newList, int newIndex);
    }

    /**
     * 电台条目准备完成的回调接口
     */
    public interface RadioItemReadyListener {
        /**
         * 回调方法，电台条目成功完成
         */
        void onReady();

        /**
         * 回调方法，电台加载失败
         */
        void onFailed();
    }
}
