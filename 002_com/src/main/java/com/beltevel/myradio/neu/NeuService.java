/*
 * Bridges the head-unit link and the local player. Commands arrive through koalaNotify, which
 * NeuProxy.start registers. Playback commands are throttled per command and refused with a
 * WEAK_NETWORK error when the current source needs a network that is missing. List requests go to
 * NeuDataLoader, whose results come back through the KaolaView methods and are sent out via
 * NeuProxy with the request's Data. Player events reach playerListener and are pushed to the head
 * unit with null Data. PlayList is the shared state: play commands record the source, and player
 * info updates the current audio. The link is released and the service stopped either on the close
 * action or on a kaolaexit EXIT.
 */
package com.beltevel.myradio.neu;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.auto.pelvolio.PlayerFacade;
import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;
import com.beltevel.myradio.neu.bean.DownloadAlbum;
import com.beltevel.myradio.neu.bean.NeuStatus;
import com.beltevel.myradio.neu.util.AppConstants;
import com.pelvolio.sdk.core.util.NetworkUtil;
import com.pelvolio.sdk.core.modle.AudioInfo;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;
import com.pelvolio.sdk.core.modle.CtgData;
import com.pelvolio.sdk.core.modle.HistoryItem;
import com.pelvolio.sdk.core.modle.SelectionAlbumData;
import com.pelvolio.sdk.vehicle.GeneralCallback;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;
import com.neusoft.ssp.link.koalafmsdk.Data;
import com.neusoft.ssp.link.koalafmsdk.KoalaDataNotify;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NeuService extends Service implements KaolaView {

    private NeuDataLoader dataLoader;
    /**
     * Handlers for the head unit's commands. They all run against the single dataLoader and the
     * PlayList singleton.
     */
    private KoalaDataNotify koalaNotify = new KoalaDataNotify() {
        // Last accepted time per command tag, read and written only by isEffectiveClick.
        private Map<String, Long> tagTimes = new HashMap<>();
        private int minIntervalMs = 500;

        @Override
        public void notifyKaolaWakeup() {
            Log.d("NeuService", "wake up");
            // notifyExitShade, the EXIT command and the close action release this lock again with
            // unLock.
            PlayerFacade.getInstance(NeuService.this).lock(R.raw.car_flow_x2);
        }

        @Override
        public void notifyPlay(Data data, String programId, int source, int type) {
            // Repeated play commands within minIntervalMs are dropped without any reply.
            if (isEffectiveClick("notifyPlay")) {
                NeuStatus.Source neuSource = NeuStatus.Source.fromSource(source);
                // An unknown source code maps to null, and the command is then ignored.
                if (neuSource != null) {
                    // Checked before the source is stored, so a refused play leaves the previous
                    // source in PlayList.
                    if (!isNetworkAvailableFor(neuSource)) {
                        NeuProxy.getInstance().sendError(data, NeuStatus.Error.WEAK_NETWORK);
                        return;
                    }
                    Log.d("NeuService", "Source:" + neuSource + ", programId:" + programId + ",type:" + type);
                    // Stored first because play/pause, next and previous later decide from this
                    // source whether a network is needed.
                    PlayList.getInstance().setSource(neuSource);
                    switch (neuSource) {
                        case RADIO:
                            //直播
                            PlayerFacade.getInstance(NeuService.this).playPgc(programId);
                            break;
                        case SELECTION:
                            //精选
                            PlayerFacade.getInstance(NeuService.this).playAlbum(programId);
                            break;
                        case HISTORY:
                            //历史
                            playHistory(type, programId);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        private void playHistory(int type, String programId) {
            Log.d("kaola.dongruan", "playHistory " + type + ",id=" + programId);
            NeuStatus.RType rType = NeuStatus.RType.fromType(type);
            if (rType != null) {
                switch (rType) {
                    case ALBUM:
                        // For history albums, programId must be numeric, because Long.valueOf
                        // throws NumberFormatException otherwise.
                        PlayerFacade.getInstance(NeuService.this).play(Long.valueOf(programId));
                        break;
                    case PGC:
                        PlayerFacade.getInstance(NeuService.this).playPgc(programId);
                        break;
                }
            }
        }

        @Override
        public void notifyPlayWithwwan(Data data, int ret) {
            //非Wi-Fi 提示
            Log.d("kaola.dongruan", "notifyPlayWithwwan data=" + data + ",ret=" + ret);
            // Maps the head unit's answer onto the NG_NET alert: CANCEL to CANCEL, CONFIRM2 to OK,
            // CONFIRM to OK_ONE. Any other status does nothing.
            NeuStatus.Dialog dialog = NeuStatus.Dialog.fromStatus(ret);
            if (dialog != null) {
                switch (dialog) {
                    case CANCEL:
                        PlayerFacade.getInstance(NeuService.this).showAlert(Alert.Type.NG_NET, Alert.Control.CANCEL);
                        break;
                    case CONFIRM2:
                        PlayerFacade.getInstance(NeuService.this).showAlert(Alert.Type.NG_NET, Alert.Control.OK);
                        break;
                    case CONFIRM:
                        PlayerFacade.getInstance(NeuService.this).showAlert(Alert.Type.NG_NET, Alert.Control.OK_ONE);
                        break;
                }
            }
        }

        @Override
        public void notifyPlayorpause(Data data, int ret) {
            //播放暂停
            if (isEffectiveClick("notifyPlayorpause")) {
                // Uses the source of the last accepted play. Before any play it is NONE, which
                // counts as an online source.
                NeuStatus.Source source = PlayList.getInstance().getSource();
                if (!isNetworkAvailableFor(source)) {
                    NeuProxy.getInstance().sendError(data, NeuStatus.Error.WEAK_NETWORK);
                    return;
                }
                // The requested state decides the action. Statuses other than PLAY and PAUSE are
                // ignored.
                NeuStatus.Player player = NeuStatus.Player.fromStatus(ret);
                if (player != null) {
                    switch (player) {
                        case PLAY:
                            PlayerFacade.getInstance(NeuService.this).play();
                            break;
                        case PAUSE:
                            PlayerFacade.getInstance(NeuService.this).pause();
                            break;
                    }
                }
            }
        }

        @Override
        public void notifyNext(Data data) {
            //下一首
            Log.d("kaola.dongruan", "notifyNext data=" + data);
            if (!isEffectiveClick("notifyNext")) {
                Log.d("kaola.dongruan", "notifyNext -> !isEffectiveClick(\"notifyNext\") -> return ");
                return;
            }
            NeuStatus.Source source = PlayList.getInstance().getSource();
            if (!isNetworkAvailableFor(source)) {
                Log.d("kaola.dongruan", "notifyNext ->!isNetworkAvailable(PlayList.getInstance().getSource()) -> return ");
                NeuProxy.getInstance().sendError(data, NeuStatus.Error.WEAK_NETWORK);
                return;
            }
            PlayerFacade.getInstance(NeuService.this).next();
        }

        @Override
        public void notifyPre(Data data) {
            //上一首
            if (!isEffectiveClick("notifyPre")) return;
            NeuStatus.Source source = PlayList.getInstance().getSource();
            if (!isNetworkAvailableFor(source)) {
                NeuProxy.getInstance().sendError(data, NeuStatus.Error.WEAK_NETWORK);
                return;
            }
            PlayerFacade.getInstance(NeuService.this).previous();
        }

        // The head unit gets a reply on both success and failure, echoing its programId and
        // source. A failed load sends a null bitmap.
        @Override
        public void notifyGetImage(final Data data, final String programId, final int source, String imageUrl) {
            //图片下载
            loadImage(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    NeuProxy.getInstance().sendImage(data, programId, source, loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    NeuProxy.getInstance().sendImage(data, programId, source, null);

                }
            });
        }

        @Override
        public void notifyRadioList(Data data) {
            //电台列表
            dataLoader.loadCategoryList(data);
        }

        @Override
        public void notifySelectList(Data data) {
            //精品数据
            dataLoader.getSelectionList(data);
        }

        @Override
        public void notifyDownAlbumList(Data data, int size, int page) {
            // The head unit gives size before page, while the loader takes page before size, so
            // the order is swapped here.
            dataLoader.getDownloadAlbumList(data, page, size);
        }

        @Override
        public void notifyDownProgramList(Data data, String albumId, int size, int page) {
            //当前下载专辑的节目列表
            dataLoader.loadAlbumAudios(data, albumId, page, size);
        }

        @Override
        public void notifyHistoryList(Data data) {
            //历史列表数据
            dataLoader.getHistoryList(data);
        }

        // Full teardown in this order: stop pending image loads, release the player lock, detach
        // playerListener, release the link, then stop the service. The close action in
        // onStartCommand does the same minus the image loader stop.
        @Override
        public void notifyKaolaExit(Data data, int ret) {
            //退出指令
            NeuStatus.Koala koala = NeuStatus.Koala.fromStatus(ret);
            if (koala != null) {
                switch (koala) {
                    case EXIT:
                        ImageLoader.getInstance().stop();
                        PlayerFacade.getInstance(NeuService.this).unLock();
                        PlayerFacade.getInstance(NeuService.this).setPlayerListener(null);
                        NeuProxy.getInstance().release();
                        NeuService.this.stopSelf();
                        break;
                }
            }
        }

        @Override
        public void notifyExitShade() {
            //退出蒙层
            ImageLoader.getInstance().stop();
            PlayerFacade.getInstance(NeuService.this).unLock();
            PlayerFacade.getInstance(NeuService.this).setPlayerListener(null);
        }

        @Override
        public void notifyPlayDownload(Data data, String programId, String albumId) {
            //播放离线语音: the index is the program's place in the album's whole downloaded list,
            // the list OfflineCommand plays (the head unit's pages are parts of it)
            Cursor audios = PlayerFacade.getInstance(NeuService.this).getDownloadAlbum(dataLoader.parseId(albumId));
            // A linear scan of the album's downloaded rows. If no id matches programId, nothing
            // plays, and the cursor is still closed below.
            while (audios.moveToNext()) {
                // The id column is read as text, so programId must match its exact string form.
                if (audios.getString(audios.getColumnIndex("id")).equals(programId)) {
                    Log.d("NeuService", "play:" + programId + audios.getString(audios.getColumnIndex("title")));
                    // Offline source, so later play/pause, next and previous skip the network
                    // check.
                    PlayList.getInstance().setSource(NeuStatus.Source.OFFLINE_PROGRAM);
                    PlayerFacade.getInstance(NeuService.this).playOfflineAlbum(albumId, audios.getPosition());
                    break;
                }
            }
            audios.close();
        }

        // ignores repeated calls with the same tag within minIntervalMs
        private boolean isEffectiveClick(String tag) {
            // Rejected calls do not refresh the stored time, so the interval counts from the last
            // accepted call. For example, calls at 0, 300 and 600 ms give accepted, rejected,
            // accepted.
            boolean effective;
            if (!tagTimes.containsKey(tag)) {
                effective = true;
                tagTimes.put(tag, System.currentTimeMillis());
            } else {
                long lastTime = tagTimes.get(tag);
                long nowTime = System.currentTimeMillis();
                // Strictly greater, so a repeat exactly 500 ms later is still rejected.
                if ((nowTime - lastTime) > minIntervalMs) {
                    effective = true;
                    tagTimes.put(tag, nowTime);
                } else {
                    effective = false;
                }
            }
            return effective;
        }

        // Only the two offline sources bypass the check. Every other source, NONE included, needs
        // NetworkUtil to report a network.
        private boolean isNetworkAvailableFor(NeuStatus.Source source) {
            if (source == NeuStatus.Source.OFFLINE_ALBUM || source == NeuStatus.Source.OFFLINE_PROGRAM) {
                return true;
            } else {
                return NetworkUtil.isNetworkAvailable(NeuService.this);
            }
        }
    };

    /**
     * Pushes player events to the head unit. Data is null because they answer no request.
     */
    private Player.OnPlayerListener playerListener = new Player.OnPlayerListener() {
        @Override
        public void onStateChanged(Player.State state, String info) {
            Log.e("kaola.dongruan", "onStateChangedListener state=" + state.toString());
            switch (state) {
                case LOADING:
                    Log.e("kaola.dongruan", "from LOADING");
                    // A LOADING event carries the info JSON of the audio being loaded, so the new
                    // current track is announced here.
                    replyPlayInfo(info);
                    break;
                case PLAY:
                    NeuProxy.getInstance().sendPlay(null);
                    break;
                case PAUSE:
                    NeuProxy.getInstance().sendPause(null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSeek(int position, String info) {
            // Progress is stored before replying, so the head unit reads the new position.
            PlayList.getInstance().setProgress(position);
            Log.e("kaola.dongruan", "from onProgress");
            replyPlayInfo(info);
        }

        @Override
        public void onLockChanged(boolean lock) {

        }

        private void replyPlayInfo(String info) {
            // Nothing is sent unless PlayList reports a different audio, so repeated events for
            // the same track stay silent.
            boolean isUpdate = PlayList.getInstance().updateInfo(info);
            Log.e("kaola.dongruan", "replyPlayInfo info=" + info + ",isUpdate=" + isUpdate);
            if (isUpdate) {
                NeuProxy.getInstance().sendPlayInfo(null);
                // Non-null here, because updateInfo returned true only after setting it.
                AudioInfo audio = PlayList.getInstance().getCurrentAudio();
                loadImage(audio.getAudioPic(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Cover images are pushed after the play info. A failed load sends a null
                        // bitmap.
                        NeuProxy.getInstance().sendPlayImage(null, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        NeuProxy.getInstance().sendPlayImage(null, null);
                    }
                });
            }
        }


        @Override
        public void onAlert(Alert.Type type) {
            // Alert types not listed here are not forwarded.
            switch (type) {
                case NG_NET:
                    //非Wi-Fi下提示
                    NeuProxy.getInstance().sendWwanPlayPrompt(null);
                    break;
                case NO_NET:
                    //无网络状态
                    NeuProxy.getInstance().sendError(null, NeuStatus.Error.WEAK_NETWORK);
                    break;
                case NO_PREVIOUS:
                    //回到第一条
                    NeuProxy.getInstance().sendFirst(null);
                    break;
                case NO_NEXT:
                    //到最后一条
                    NeuProxy.getInstance().sendLast(null);
                    break;
            }
        }

        @Override
        public void onError(int errCode, String error) {
            // Every player error is reported as WEAK_NETWORK, whatever its code.
            NeuProxy.getInstance().sendError(null, NeuStatus.Error.WEAK_NETWORK);
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // The image loader must be initialised before any loadImage call. dataLoader takes this
        // service as both its view and its Context.
        initImageLoader();
        initVehicleSdk();
        dataLoader = new NeuDataLoader(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NeuProcessor.stop sends the close action: the link is released as on a kaolaexit.
        if ("com.beltevel.myradio.neu.close".equals(intent.getAction())) {
            PlayerFacade.getInstance(NeuService.this).unLock();
            PlayerFacade.getInstance(NeuService.this).setPlayerListener(null);
            NeuProxy.getInstance().release();
            stopSelf();
            return START_NOT_STICKY;
        }
        // The link starts once. Later start commands while it is ready do not register koalaNotify
        // or the listener again. bindAction comes from the starting intent.
        if (!NeuProxy.getInstance().isReady()) {
            NeuProxy.getInstance().start(this, intent.getStringExtra("bindAction"), koalaNotify);
            PlayerFacade.getInstance(NeuService.this).setPlayerListener(playerListener);
        }
        // The service is not recreated after being killed.
        return START_NOT_STICKY;
    }

    private void initImageLoader() {
        // Up to 50 MB of disk cache with MD5-named files. LIFO processing serves the newest
        // request, such as the current cover, first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); //50 MB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    private void initVehicleSdk() {
        KlSdkVehicle klSdkVehicle = KlSdkVehicle.getInstance();
        klSdkVehicle.setAppIdAndKey(AppConstants.appId, AppConstants.appKey);
        klSdkVehicle.setPackageName(AppConstants.packageName);

        klSdkVehicle.initKlSdkVehicle(getApplicationContext(), new GeneralCallback() {
            @Override
            public void onResult(Object state) {
                // The state is cast to Boolean, and both the result and any error are ignored.
                handleInitResult((Boolean) state);
            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onException(Throwable throwable) {

            }

            public void handleInitResult(Boolean result) {

            }
        });
    }

    @Override
    public void onCategoryList(Data data, List<CtgData> categoryList) {
        //分类列表
        if (!categoryList.isEmpty()) {
            // Only the first category's radios are sent to the head unit.
            dataLoader.getRadioList(data, categoryList.get(0).getCid());
        } else {
            // the head unit waits for its radiolist answer: it gets the empty one
            onRadioList(data, Collections.<CommonRadioPGC>emptyList());
        }
    }

    @Override
    public void onRadioList(Data data, List<CommonRadioPGC> radioList) {
        NeuProxy.getInstance().sendRadioList(data, radioList);
    }

    @Override
    public void onSelectionList(Data data, List<SelectionAlbumData> albumList) {
        NeuProxy.getInstance().sendSelectionList(data, albumList);
    }

    @Override
    public void onHistoryList(Data data, List<HistoryItem> historyItemList) {
        NeuProxy.getInstance().sendHistory(data, historyItemList);
    }

    @Override
    public void onDownloadAlbumList(Data data, List<DownloadAlbum> downloadAlbumList, boolean hasMore) {
        NeuProxy.getInstance().sendDownloadAlbums(data, downloadAlbumList, hasMore);
    }

    @Override
    public void onAudioList(Data data, String albumId, List<AudioInfo> audioInfoList, boolean hasMore) {
        // Only the audios and hasMore are forwarded.
        NeuProxy.getInstance().sendDownloadPrograms(data, audioInfoList, hasMore);
    }

    private void loadImage(String url, ImageLoadingListener listener) {
        if (!TextUtils.isEmpty(url) && !url.toLowerCase(Locale.getDefault()).startsWith("http")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().loadImage(url, listener);
    }
}
