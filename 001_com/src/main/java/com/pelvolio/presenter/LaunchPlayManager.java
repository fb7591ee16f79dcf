/*
 * Starts or restores playback when the app launches, working down a fallback chain. Logged-in
 * users go to fetchHistoryAndPlay, which fetches server listen history and imports it locally. A
 * failed, empty or unrecognised reply falls back to playFromLocalHistory, and when no local
 * history can be read, playRecommended plays the top ranked album. Database work runs on RxJava io
 * threads, and results are handled on the main thread. Auto play prefers a downloaded copy through
 * playDownloadedItem and playIfCached, while resume goes through resumeHistoryItem.
 */
package com.pelvolio.presenter;

import android.content.Context;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.ListenHistoryDao;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.model.AlbumData;
import com.pelvolio.dao.model.ListenHistoryData;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.RadioDetailItemData;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.HistoryPlayer;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.StringUtils;

import io.reactivex.Observer;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Manager that performs auto play of a freshly-launched application depending on current user status.
 */
public class LaunchPlayManager {

    /**
     * Raised when the recommended fallback could not run for lack of network. playTopRadio clears
     * it on any successful rank reply, even an empty one. It is public and static, so it is shared
     * by every instance.
     */
    public static boolean autoPlayPending = false;

    /**
     * Used only by the non-auto-play branch of playTopRadio. Once the album's playlist is ready,
     * it posts true under the "msg_update_ui" tag on the default EventBus; playlist errors are
     * ignored.
     */
    private RadioPlaylistManager.PlaylistReadyListener playerListener = new RadioPlaylistManager.PlaylistReadyListener() {

        @Override
        public void onPlaylistReady(List<PlayItem> items, int playIndex) {
            EventBus.getDefault().post(true, "msg_update_ui");
        }

        @Override
        public void onPlaylistError(int errorCode) {

        }
    };

    /**
     * @param bAutoPlay True if last history should be automatically played, false if last history
     *                  should just be resumed.
     */
    public void playOnLaunch(boolean bAutoPlay, boolean isForAlarm) {
        // Both branches can end in playFromLocalHistory, because every failure on the server path
        // falls back to it.
        if (UserManager.getInstance().isUserLoggedIn()) {
            fetchHistoryAndPlay(bAutoPlay, isForAlarm);
        } else {
            playFromLocalHistory(bAutoPlay, isForAlarm);
        }
    }

    /**
     * load last play history from user local database.
     */
    private void playFromLocalHistory(final boolean bAutoPlay, final boolean isForAlarm) {
        // The database read runs on an io thread and handleHistory runs on the main thread. RxJava
        // 2 emitters reject null items, so a null from getLatestHistory reaches onError as a
        // NullPointerException. onError then runs the recommended fallback, as it does for a
        // database exception.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                HistoryDbManager historyDbManager = HistoryDbManager.getInstance(KaolaApplication.appContext);
                PlayHistory history = historyDbManager.getLatestHistory();
                e.onNext(history);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleHistory((PlayHistory) o);
            }

            @Override
            public void onError(Throwable either) {
                playRecommended(bAutoPlay);
            }

            @Override
            public void onComplete() {

            }

            public void handleHistory(PlayHistory history) {
                if (history != null) {
                    String resType = history.getType();
                    // Controller and pay state are primed from the history before playback is
                    // started or resumed.
                    PlayControllerManager.getInstance().setHistoryItem(history);
                    PayControlUtil.getInstance().loadAudioFromHistory(history);
                    PayControlUtil.getInstance().loadAlbumInfo(history.getRadioId(), false);
                    // Auto play looks for a downloaded copy first; otherwise the item is restored
                    // in its type-specific way.
                    if (bAutoPlay) {
                        playDownloadedItem(resType, history);
                    } else {
                        resumeHistoryItem(resType, history, isForAlarm);
                    }
                } else {
                    playRecommended(bAutoPlay);
                }
            }
        });
    }

    /**
     * With a network, the first ranked album is requested now. Without one, only autoPlayPending
     * is raised and nothing plays.
     */
    private void playRecommended(boolean isAutoPlay) {
        if (NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
            playTopRadio(isAutoPlay);
        } else {
            autoPlayPending = true;
        }
    }

    /**
     * Plays the history item once the database of the downloaded items is loaded.
     */
    private void playDownloadedItem(final String resType, final PlayHistory historyItem) {
        // playIfCached queries DownloadDbManager, so the lookup must wait until its data is
        // loaded; otherwise the call is deferred to the onInit callback.
        if (DownloadDbManager.getInstance().isLoaded()) {
            playIfCached(resType, historyItem);
        } else {
            DownloadDbManager.getInstance().setListener(new DownloadDbManager.DownloadMapInitListener() {
                @Override
                public void onInit() {
                    playIfCached(resType, historyItem);
                }
            });
        }
    }

    /**
     * Looks up the history's audio id in the download database on an io thread and reports on the
     * main thread whether a local PlayItem exists. If one is found, HistoryPlayer plays it with
     * the home activity as context. If not, playHistoryItem chooses between the network and
     * offline paths.
     */
    private void playIfCached(final String resType, final PlayHistory historyItem) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> e) throws Exception {
                PlayItem playItem = DownloadDbManager.getInstance().getPlayItem(
                        historyItem.getAudioId());
                if (playItem == null) {
                    e.onNext(false);
                } else {
                    e.onNext(true);
                }
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleCacheResult((Boolean)o);
            }

            @Override
            public void onError(Throwable either) { }

            @Override
            public void onComplete() {

            }

            public void handleCacheResult(Boolean value) {
                if (value) {
                    new HistoryPlayer().playHistoryItem(ActivityStack
                            .getInstance().getHomeActivity(), historyItem, value);
                } else {
                    playHistoryItem(resType, historyItem);
                }
            }
        });
    }

    /**
     * plays a history item according to its resource type.
     */
    private void playHistoryItem(String resType, PlayHistory historyItem) {
        // Online, types "0" and "3" go through PlaybackManager, "11" plays a radio by id, and "5"
        // asks the home activity to play a live program; other types do nothing. Offline, only
        // type "0" is played, through HistoryPlayer.
        if (NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
            if ("0".equals(resType) || "3".equals(resType)) {
                PlaybackManager.getInstance(KaolaApplication.appContext).playFromHistory(historyItem, true);
            } else if ("11".equals(resType)) {
                // The stored radio id must be a decimal long, or Long.parseLong throws
                // NumberFormatException.
                PlaybackHelper.playRadio(Long.parseLong(historyItem.getRadioId()), null, null, null, historyItem.getRadioTitle());
            } else if ("5".equals(resType)) {
                ActivityStack kaolaActivityManager = ActivityStack.getInstance();
                kaolaActivityManager.getHomeActivity().playLiveProgram(historyItem.getAudioId(), false);
            }
        } else {
            if ("0".equals(resType)) {
                new HistoryPlayer().playHistoryItem(KaolaApplication.appContext, historyItem, true);
            }
        }
    }

    /**
     * resume last history item which was used to resume
     * the player once. called during the launching of the application.
     */
    private void resumeHistoryItem(String resType, PlayHistory historyItem, Boolean isForAlarm) {
        // Uses the same type dispatch as playHistoryItem, but passes false to HistoryPlayer where
        // the auto-play paths pass true. For types "11" and "5", it calls activate,
        // setBroadcastRadioId or join instead of the play calls.
        if (NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
            if ("0".equals(resType) || "3".equals(resType)) {
                new HistoryPlayer().playHistoryItem(KaolaApplication.appContext, historyItem, false);
            } else if ("11".equals(resType)) {
                PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(KaolaApplication.appContext);
                broadcastRadioPlayerManager.activate();

                // For an alarm launch, the broadcast id from history is not applied to the
                // controller.
                if (!isForAlarm) {
                    broadcastRadioPlayerManager.setBroadcastRadioId(historyItem.getRadioId());
                }
            } else if ("5".equals(resType)) {
                String liveId = historyItem.getAudioId();
                // Example: "12345" parses to 12345 and proceeds, and a non-numeric id is skipped
                // here. A numeric string too large for a long makes parseLong throw, leaving lId
                // at 0, so it is skipped like an id of 0.
                if (StringUtils.isNumeric(liveId)) {
                    long lId = 0;
                    try {
                        lId = Long.parseLong(liveId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lId != 0) {
                        final LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(KaolaApplication.appContext);
                        // A normal launch fetches the live detail first, so the manager is given
                        // the live item and whether it is airing before join. An alarm launch
                        // joins at once without that lookup.
                        if (!isForAlarm) {
                            new LiveDao(KaolaApplication.appContext, "HomeActivityPresenter").getLiveDetail(lId,
                                    new JsonResultCallback() {
                                        @Override
                                        public void onResult(Object obj) {
                                            if (obj instanceof LiveData) {
                                                LiveData liveData = (LiveData) obj;
                                                boolean isLiving = liveData.isLiving();
                                                // setFromHistory(true) is applied only while the
                                                // live is airing; setLivePlayback receives the same
                                                // flag.
                                                if (isLiving) {
                                                    livePlayerManager.setFromHistory(true);
                                                }
                                                livePlayerManager.setCurrentLive(liveData);
                                                livePlayerManager.setLivePlayback(isLiving);
                                                livePlayerManager.join();
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String message) {
                                        }
                                    });
                        } else {
                            livePlayerManager.join();
                        }
                    }
                }
            }
        } else {
            if ("0".equals(resType)) {
                new HistoryPlayer().playHistoryItem(KaolaApplication.appContext, historyItem, false);
            }
        }
    }

    /**
     * Plays the top (first) radio in daily rank list.
     */
    public void playTopRadio(final boolean isAutoPlay) {
        // Requests the "day" rank list with arguments 10 and 1 and uses only element 0 of the
        // reply's data list. That element's id is turned into a string by concatenation with "".
        final Context context = KaolaApplication.appContext;
        RecommendDao recommendDao = new RecommendDao(context, "HomeActivityPresenter");
        recommendDao.getRankData(10, 1, "day", new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Cleared before the reply is inspected, so an empty reply also ends the pending
                // state.
                autoPlayPending = false;
                final AlbumData albumData = (AlbumData) obj;
                if (albumData != null && albumData.getDataList() != null && albumData.getDataList().size() > 0) {
                    // Auto play starts the album directly; otherwise playAlbumWithCallback is
                    // given playerListener, so the UI update event fires when the playlist is
                    // ready.
                    if (isAutoPlay) {
                        PlaybackManager.getInstance(context).playAlbumById(KaolaApplication.appContext, "" + ((RadioDetailItemData) albumData.getDataList().get(0)).getId());
                    } else {
                        PlaybackManager.getInstance(context).playAlbumWithCallback(KaolaApplication.appContext, "" + ((RadioDetailItemData) albumData.getDataList().get(0)).getId(), playerListener);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    /**
     * Server-first path. A ListenHistoryData reply is imported into the local history database
     * with the true flag on an io thread, and the returned PlayHistory is then played or resumed
     * on the main thread. A null reply, another reply type, a request error, an import exception
     * or a null import result all call playFromLocalHistory.
     */
    private void fetchHistoryAndPlay(final boolean bAutoPlay, final boolean isForAlarm) {
        ListenHistoryDao listenHistoryDao = new ListenHistoryDao(KaolaApplication.appContext, "HomeActivityPresenter");
        listenHistoryDao.requestDownloadHistory(new JsonResultCallback() {
            @Override
            public void onResult(final Object obj) {
                if (obj == null) {
                    // has no history on server, try to
                    // play or resume from local play history.
                    playFromLocalHistory(bAutoPlay, isForAlarm);
                } else {
                    if (obj instanceof ListenHistoryData) {
                        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<PlayHistory>() {
                            @Override
                            public void subscribe(io.reactivex.ObservableEmitter<PlayHistory> e) throws Exception {
                                ListenHistoryData historyData = (ListenHistoryData) obj;
                                PlayHistory historyItem = HistoryDbManager.getInstance(KaolaApplication.appContext)
                                        .importListenHistory(historyData, true);
                                e.onNext(historyItem);
                            }
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleHistory((PlayHistory) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // if any exception happened, try to play from local history.
                                playFromLocalHistory(bAutoPlay, isForAlarm);
                            }

                            @Override
                            public void onComplete() {

                            }

                            public void handleHistory(PlayHistory historyItem) {
                                if (historyItem != null) {
                                    String resType = historyItem.getType();
                                    if (bAutoPlay) {
                                        playDownloadedItem(resType, historyItem);
                                    } else {
                                        resumeHistoryItem(resType, historyItem, isForAlarm);
                                    }

                                    // On this path, controller and pay state are set after
                                    // playback has been started or resumed, the reverse order of
                                    // the local-history path.
                                    PlayControllerManager.getInstance().setHistoryItem(historyItem);
                                    PayControlUtil.getInstance().loadAudioFromHistory(historyItem);
                                    PayControlUtil.getInstance().loadAlbumInfo(historyItem.getRadioId(), false);
                                } else {
                                    playFromLocalHistory(bAutoPlay, isForAlarm);
                                }
                            }
                        });
                    } else {
                        // unknown response, try to play from local history.
                        playFromLocalHistory(bAutoPlay, isForAlarm);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // if any error happened, try to play from local history.
                playFromLocalHistory(bAutoPlay, isForAlarm);
            }
        });
    }
}
