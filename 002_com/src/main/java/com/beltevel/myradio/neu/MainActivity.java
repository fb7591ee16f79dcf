/*
 * Serves as a test screen that drives the radio data loader and the shared player facade. onCreate
 * sets up the vehicle SDK and the image loader, creates a NeuDataLoader that reports back through
 * this activity's KaolaView callbacks, and installs a player listener that records the latest
 * player state. The methods taking a View start requests or send player commands. Results come
 * back on the list callbacks, and some of those issue follow-up requests: a category reply leads
 * to a radio list, and download albums lead to per-album audio lists, with playback started from
 * the first usable item.
 */
package com.beltevel.myradio.neu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;
import com.beltevel.myradio.neu.bean.DownloadAlbum;
import com.beltevel.myradio.neu.bean.NeuAdapter;
import com.beltevel.myradio.neu.util.AppConstants;
import com.pelvolio.util.TimeFormatUtil;
import com.pelvolio.sdk.core.modle.AudioInfo;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;
import com.pelvolio.sdk.core.modle.CtgData;
import com.pelvolio.sdk.core.modle.HistoryItem;
import com.pelvolio.sdk.core.modle.SelectionAlbumData;
import com.pelvolio.sdk.vehicle.GeneralCallback;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;
import com.neusoft.ssp.link.koalafmsdk.Data;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MainActivity extends Activity implements KaolaView {

    /**
     * Its results arrive on this activity's KaolaView callbacks. It is null until onCreate runs.
     */
    private NeuDataLoader dataRequester;
    /**
     * Holds the last state reported by the player listener. Because it starts at PAUSE, the first
     * press of play calls play rather than pause.
     */
    private Player.State playerState = Player.State.PAUSE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initSdk();
        initImageLoader();

        dataRequester = new NeuDataLoader(this);
        // Apart from logging, the listener has two effects: onStateChanged stores the state that
        // play() switches on, and onSeek passes its string to PlayList.updateInfo.
        PlayerFacade.getInstance(this).setPlayerListener(new Player.OnPlayerListener() {
            @Override
            public void onStateChanged(Player.State state, String s) {
                playerState = state;
                Log.d("MainActivity", "state:" + state);
                switch (state) {
                    // Only LOADING gets extra handling, which logs the message that comes with it.
                    case LOADING: {
                        Log.d("MainActivity", s);
                        break;
                    }
                }
            }

            @Override
            public void onSeek(int i, String s) {
                boolean isUpdate = PlayList.getInstance().updateInfo(s);
                Log.d("MainActivity", "isUpdate:" + isUpdate);
            }

            @Override
            public void onLockChanged(boolean b) {

            }

            @Override
            public void onAlert(Alert.Type type) {
                Log.d("MainActivity", "type:" + type);
            }

            @Override
            public void onError(int i, String s) {
                Log.d("MainActivity", "errCode:" + i);
            }
        });
    }

    private void initImageLoader() {
        // Build the image loader configuration and initialize the shared loader with it.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Priority 3 is below Java's normal thread priority of 5, so image loading threads give
        // way to other work.
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB disk cache.
        config.diskCacheSize(52428800);
        // LIFO runs the most recently queued display task first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoaderConfiguration configuration = config.build();
        ImageLoader.getInstance().init(configuration);
    }

    private void initSdk() {
        // The app id, key and package name are set before initKlSdkVehicle, so they are in place
        // when initialization starts.
        KlSdkVehicle.getInstance().setAppIdAndKey(AppConstants.appId, AppConstants.appKey);
        KlSdkVehicle.getInstance().setPackageName(AppConstants.packageName);
        KlSdkVehicle.getInstance().initKlSdkVehicle(getApplicationContext(), new GeneralCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean aBoolean) {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Starts a two-step chain: the category reply arrives in onCategoryList, which requests radios
     * for the first category, and onRadioList then plays the first radio.
     */
    public void getRadioList(View view) {
        dataRequester.loadCategoryList(null);
    }

    public void getHistoryList(View view) {
        dataRequester.getHistoryList(null);
    }

    public void getSelectionList(View view) {
        dataRequester.getSelectionList(null);
    }

    /**
     * The album reply arrives in onDownloadAlbumList, which requests audios for each album. Each
     * non-empty audio reply then starts offline playback in onAudioList.
     */
    public void getDownloadAlbumList(View view) {
        dataRequester.getDownloadAlbumList(null, 1, 2);
    }

    public void pre(View view) {
        PlayerFacade.getInstance(this).previous();
    }

    public void play(View view) {
        // Only PAUSE leads to play; every other state, including LOADING, sends pause. The button
        // therefore acts as a toggle driven by the last state the listener saw.
        switch (playerState) {
            case PAUSE:
                PlayerFacade.getInstance(this).play();
                break;
            default:

                PlayerFacade.getInstance(this).pause();
                break;
        }
    }

    public void next(View view) {
        PlayerFacade.getInstance(this).next();
    }

    public void lock(View view) {
        PlayerFacade.getInstance(this).lock(R.raw.car_flow_x2);
    }

    public void unLock(View view) {
        PlayerFacade.getInstance(this).unLock();
    }

    @Override
    public void onCategoryList(Data data, List<CtgData> ctgData) {
        // Only the first category's id is used. An empty list ends the chain without a request.
        if (!ctgData.isEmpty()) {
            dataRequester.getRadioList(data, ctgData.get(0).getCid());
        }
    }

    @Override
    public void onRadioList(Data data, List<CommonRadioPGC> radioPGCs) {
        if (radioPGCs.isEmpty()) {
            Log.d("MainActivity", "notifyRadioList is empty");
        } else {
            Log.d("MainActivity", NeuAdapter.create(radioPGCs).toObjectList().toString());
            for (CommonRadioPGC r : radioPGCs) {
                Log.d("MainActivity", "radio name:" + r.getName());
            }
            // After all names are logged, the first radio is played by its id converted to a
            // string.
            CommonRadioPGC radioPGC = radioPGCs.get(0);
            PlayerFacade.getInstance(this).playPgc(String.valueOf(radioPGC.getId()));
        }
    }

    @Override
    public void onSelectionList(Data data, List<SelectionAlbumData> albums) {
        if (albums == null || albums.isEmpty()) {
            Log.d("MainActivity", "get selection list is null");
        } else {
            Log.d("MainActivity", "albumList.size():" + albums.size());
            Log.d("MainActivity", NeuAdapter.create(albums).toObjectList().toString());
        }
    }

    @Override
    public void onHistoryList(Data data, List<HistoryItem> historyItemList) {
        if (historyItemList.isEmpty()) {
            Log.d("MainActivity", "notifyHistoryList is empty");
        } else {
            // Index 0 is always skipped. The first later item whose type is "3" is played by its
            // radio id, and the loop then stops. For types [3, 1, 3] the item at index 2 plays; if
            // no later item has type "3", nothing plays.
            for (int i = 0; i < historyItemList.size(); i++) {
                HistoryItem historyItem = historyItemList.get(i);
                if (i != 0 && historyItem.getType().equals("3")) {
                    PlayerFacade.getInstance(this).playPgc(historyItem.getRadioId());
                    // The item's timestamp is subtracted from System.currentTimeMillis(), and the
                    // difference is formatted by TimeFormatUtil for the log.
                    String time = TimeFormatUtil.formatListenTime(MainActivity.this, System.currentTimeMillis() - historyItem.getTimeStamp());
                    Log.d("MainActivity", "history time:" + time + ", time stamp:" + historyItem.getTimeStamp());
                    break;
                }
            }
        }
    }

    @Override
    public void onDownloadAlbumList(Data data, List<DownloadAlbum> downloadAlbumList, boolean hasMore) {
        if (!downloadAlbumList.isEmpty()) {
            NeuAdapter.create(downloadAlbumList).toObjectList();
            Log.d("MainActivity", "hasMore:" + hasMore);
            for (DownloadAlbum d : downloadAlbumList) {
                // One audio request is made per album, all with the same data object, so
                // onAudioList can be called once for each album.
                dataRequester.loadAlbumAudios(data, d.getAlbumId(), 1, 2);
            }
        }
    }

    @Override
    public void onAudioList(Data data, String albumId, List<AudioInfo> audios, boolean hasMore) {
        if (!audios.isEmpty()) {
            Log.d("MainActivity", "hasMore:" + hasMore);
            for (AudioInfo audio : audios) {
                Log.d("MainActivity", audio.getAudioName());
            }
            // Playback starts at index 0 of the album of the first audio. Every non-empty reply
            // reaches this line, so several albums mean several playOfflineAlbum calls.
            PlayerFacade.getInstance(this).playOfflineAlbum(String.valueOf(audios.get(0).getAlbumId()), 0);
        }
    }
}
