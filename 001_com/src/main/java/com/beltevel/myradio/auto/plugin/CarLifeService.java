/*
 * Bridges the CarLife platform and the radio SDK so that a head unit can browse albums, list their
 * programmes and stream audio from them. onCreate starts the SDK and a worker HandlerThread. A
 * start intent without the "play.some.one" action checks for CarLife and initializes it with
 * platformCallback. That callback answers album-list, song-list and song-data requests through
 * RadioRepository and sendResp. A song-data request resolves a URL and restarts this service with
 * "play.some.one". The default onStartCommand forwards every start to onStart, which queues it for
 * the worker that downloads and streams the audio. Callbacks share radioList, set by album-list
 * replies, songList, set by song-list replies, and pageTotals, so song lists resolve only after an
 * album list is loaded.
 */
package com.beltevel.myradio.auto.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.carlife.platform.CLPlatformCallback;
import com.baidu.carlife.platform.CLPlatformManager;
import com.baidu.carlife.platform.model.CLSong;
import com.baidu.carlife.platform.model.CLSongData;
import com.baidu.carlife.platform.request.CLGetAlbumListReq;
import com.baidu.carlife.platform.request.CLGetSongDataReq;
import com.baidu.carlife.platform.request.CLGetSongListReq;
import com.baidu.carlife.platform.request.CLRequest;
import com.baidu.carlife.platform.response.CLGetAlbumListResp;
import com.baidu.carlife.platform.response.CLGetSongDataResp;
import com.baidu.carlife.platform.response.CLGetSongListResp;
import com.baidu.carlife.platform.response.CLResponse;
import com.pelvolio.sdk.IProxyStatusListener;
import com.pelvolio.sdk.IResultCallback;
import com.pelvolio.sdk.KaoLa;
import com.pelvolio.sdk.bean.AlbumSubpage;
import com.pelvolio.sdk.bean.Audio;
import com.pelvolio.sdk.bean.Radio;
import com.pelvolio.traffic.TrafficManager;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarLifeService extends Service {

    /**
     * Assigned once in onCreate and read from onStart, so each start intent is queued on the same
     * worker looper.
     */
    private volatile Looper workerLooper;
    private volatile ServiceHandler serviceHandler;

    private Handler mainHandler = new Handler();

    /**
     * Holds only the most recently sent song list page. Song-data requests search it by id before
     * asking RadioRepository.
     */
    private ArrayList<CLSong> songList;
    // 当前列表
    private List<Radio> radioList;

    @Override
    public void onCreate() {
        super.onCreate();

        // The worker runs streamSongData for one intent at a time, so a long download delays any
        // stream requested after it.
        HandlerThread thread = new HandlerThread(CarLifeService.class.getSimpleName());
        thread.start();

        workerLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(workerLooper);

        // The device number is synced only when both NetworkUtils checks pass. The proxy checks
        // later in this class go through TrafficManager.
        if(NetworkUtils.isMobile(this) && NetworkUtils.isChinaMobile(this)) {
            TrafficManager.syncDeviceNumber(this);
        }

        //初始化SDK
        KaoLa.getInstance().init(this.getApplicationContext(), "YOUR_KAOLA_APP_KEY");
        //设置代理连接的判断
        KaoLa.getInstance().setIProxyStatusListener(new IProxyStatusListener() {
            // The SDK asks this listener whether to route through the proxy. Delegating to
            // TrafficManager keeps SDK calls and streamSongData on the same routing decision.
            @Override
            public boolean isProxyStatusAvailable() {
                return TrafficManager.isProxyAvailable();
            }
        });
    }

    @Override
    public void onStart(Intent intent, int startId) {

        LogConfig.debug(CarLifeService.class, "onStart:");

        // The intent travels in msg.obj. ServiceHandler reads only that field, so arg1 just
        // carries the startId along.
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogConfig.debug(CarLifeService.class, "onDestroy");

        // Releases the CarLife platform set up by initCarlife.
        CLPlatformManager.getInstance().destroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is driven only through startService intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogConfig.debug(CarLifeService.class, "onStartCommand");

        int startCommand;

        // A null intent (a sticky restart) or this service's own "play.some.one" intent skips
        // CarLife setup. Any other intent is treated as a CarLife launch intent.
        if (intent == null || (intent != null && "play.some.one".equals(intent.getAction()))) {
            startCommand = super.onStartCommand(intent, flags, startId);
        } else {
            // The launch intent itself is passed to the installation check.
            boolean carlifeExist = CLPlatformManager.isCarlifeInstalled(getApplicationContext(), intent);
            if (!carlifeExist) {
                Toast.makeText(this.getApplicationContext(), "Carlife未安装或版本不支持", Toast.LENGTH_LONG).show();
            } else {
                // 关闭Log
                CLPlatformManager.getInstance().enableDebugMode(false);
                initCarlife(intent);
            }
            // Both branches call the default implementation, which forwards the intent to onStart.
            // The CarLife intent therefore also reaches the worker, which ignores it unless it
            // carries the stream extras.
            startCommand = super.onStartCommand(intent, flags, startId);
        }
        return startCommand;
    }

    private void initCarlife(Intent intent) {
        // After a successful init, CarLife requests arrive through platformCallback. The app
        // switches to CarLife only in that case.
        boolean isInitSuccess = CLPlatformManager.getInstance().init(getApplicationContext(), "YOUR_CARLIFE_APP_ID", platformCallback, intent);
        if (isInitSuccess) {
            CLPlatformManager.jumpToCarlife(this);
        }
    }

    /**
     * Runs on the worker looper created in onCreate, keeping network I/O off the main thread.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            streamSongData((Intent) msg.obj);
        }
    }

    /**
     * Needs a non-empty url and songId and a requestId other than -1, or it does nothing. The
     * protocol is one tag-0 start marker carrying totalSize, then tag-1 chunks, then one tag-2 end
     * marker. Offset is the running total after each chunk. For example, reads of 1024, 1024 and
     * 452 bytes send offsets 1024, 2048 and 2500, then an end marker at 2500. A non-200 status or
     * an exception sends nothing to CarLife.
     */
    protected void streamSongData(Intent intent) {
        if (intent != null) {
            final String theUrl = intent.getStringExtra("key_url");
            final long requestId = intent.getLongExtra("key_requestid", -1);
            final String songId = intent.getStringExtra("key_songid");
            LogConfig.debug(CarLifeService.class, "onHandleIntent: requestId = " + requestId + " songId = " + songId + " url = " + theUrl);
            if (!TextUtils.isEmpty(theUrl) && !TextUtils.isEmpty(songId) && requestId != -1) {
                InputStream in = null;
                try {
                    HttpURLConnection conn;
                    // The proxy route sets the same timeouts but not the User-Agent or
                    // Accept-Encoding headers that openConnection adds.
                    if (TrafficManager.isProxyAvailable()) {
                        conn = (HttpURLConnection) new URL(theUrl).openConnection(TrafficManager.getProxy());
                        conn.setConnectTimeout(30 * 1000);
                        conn.setReadTimeout(30 * 1000);
                    } else {
                        conn = openConnection(theUrl);
                    }

                    int response = conn.getResponseCode();
                    if (response == HttpURLConnection.HTTP_OK) {
                        // HttpURLConnection reports -1 when the server gives no length, and that
                        // value is passed through as totalSize.
                        long length = conn.getContentLength();
                        LogConfig.debug(CarLifeService.class, "header response = {} length = {}", response, length);
                        in = new BufferedInputStream(conn.getInputStream());
                        // The same array is reused for every chunk and overwritten by the next
                        // read, so the loop depends on sendResp having used the bytes before it
                        // returns.
                        byte[] data = new byte[1024];
                        // 读取字节数组
                        int len = -1;
                        // offset 表示当前已发送数据的总长度
                        int offset = 0;
                        // 首先发送开始的标识
                        boolean result = sendSongChunk(length, requestId, songId, null, 0, 0, 0);
                        // 开始发送数据
                        if (result) {
                            // Reading stops at end of stream, or at the first chunk sendResp
                            // rejects. A rejected chunk also skips the end marker.
                            while ((len = in.read(data)) != -1) {
                                offset += len;
                                result = sendSongChunk(length, requestId, songId, data, len, offset, 1);
                                if (!result) {
                                    LogConfig.debug(CarLifeService.class, "发送数据: len = " + len);
                                    break;
                                }
                            }
                            // The end marker is sent only when every data chunk was accepted.
                            if (result) {
                                // 发送数据的完成标志
                                result = sendSongChunk(length, requestId, songId, null, 0, offset, 2);
                                LogConfig.debug(CarLifeService.class, result ? "发送数据 完成" : "发送数据 完成 错误");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogConfig.debug(CarLifeService.class, "发送数据 错误 error = " + e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ef) {
                            ef.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Asking for the identity encoding keeps the body uncompressed, so the reported content length
     * matches the bytes read and streamed.
     */
    private HttpURLConnection openConnection(String theUrl) throws IOException {
        URL url = new URL(theUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setRequestProperty("User-Agent", "NetFox");
        conn.setRequestProperty("Accept-Encoding", "identity");
        return conn;
    }

    /**
     * Builds one song-data response around a chunk. It returns true only when sendResp returns 0,
     * and streamSongData uses that to decide whether to keep sending.
     */
    private boolean sendSongChunk(long length, long requestId, String songId, byte[] data, int len, int offset, int tag) {
        CLGetSongDataResp resp = new CLGetSongDataResp();
        resp.requestId = requestId;
        resp.songData = new CLSongData();
        resp.songData.totalSize = length;
        resp.songData.songId = songId;

        resp.songData.data = data;
        resp.songData.offset = offset;
        // 0 : 标识开始 1 : 标识数据 2 : 标识结束
        resp.songData.tag = tag;
        resp.songData.len = len;

        int ret = CLPlatformManager.getInstance().sendResp(resp);

        return (ret == 0);
    }

    /**
     * Maps load failure codes to CarLife error numbers: -100 gives 1, the listed HTTP statuses
     * give 2, and any other code gives 3. Missing ids are reported as convertErrorCode(400), which
     * is 2, and an empty result as convertErrorCode(500), also 2.
     */
    private int convertErrorCode(int errorCode) {
        switch (errorCode) {
            case -100:
                return 1;
            // 错误的请求参数
            case 400:
            // 资源禁止访问
            case 403:
            // 资源未找到
            case 404:
            // 请求类型不支持
            case 405:
            // 服务器内部错误
            case 500:
            // 错误网关
            case 502:
            case 401: {
                return 2;
            }
        }
        return 3;
    }

    /**
     * Receives CarLife requests and answers each one with a response carrying the same requestId.
     */
    private CLPlatformCallback platformCallback = new CLPlatformCallback() {

        @Override
        public void onConnected() {
            LogConfig.debug(CarLifeService.class, "onConnected");
        }

        @Override
        public void onCarlifeResponse(CLResponse clResponse) {
            LogConfig.debug(CarLifeService.class, "onCarlifeResponse: " + clResponse.toString());
        }

        @Override
        public void onCarlifeRequest(final CLRequest request) {
            LogConfig.debug(CarLifeService.class, "onCarlifeRequest: " + request.toString());
            if (request != null) {
                // 请求播放的数据(歌曲)
                if (request instanceof CLGetSongDataReq) {
                    LogConfig.debug(CarLifeService.class, "onCarlifeRequest: 请求单个节目");
                    // An empty songId is answered at once with error number 2.
                    if (TextUtils.isEmpty(((CLGetSongDataReq) request).songId)) {
                        CLGetSongDataResp resp = new CLGetSongDataResp();
                        resp.requestId = request.requestId;
                        resp.errorNo = convertErrorCode(400);
                        CLPlatformManager.getInstance().sendResp(resp);
                    } else {
                        boolean findSong = false;
                        // The first cached song whose id equals the requested one supplies the
                        // URL, so no extra load is needed.
                        if (songList != null && !songList.isEmpty()) {
                            int clSongSize = songList.size();
                            for (int i = 0;i<clSongSize ;i++) {
                                CLSong clSong = songList.get(i);
                                if (clSong != null) {
                                    if(!TextUtils.isEmpty(clSong.id) && clSong.id.equals(((CLGetSongDataReq) request).songId)) {
                                        sendMediaIntent((CLGetSongDataReq) request, clSong.mediaUrl);
                                        findSong = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // On a cache miss the id is parsed as a long and looked up through
                        // RadioRepository. A non-numeric id makes Long.valueOf throw here.
                        if (!findSong) {
                            RadioRepository.getInstance().loadAudioDetails(
                                    Long.valueOf(((CLGetSongDataReq) request).songId)
                                    , new IResultCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    onAudioLoaded((Audio) obj);
                                }

                                public void onAudioLoaded(Audio audio) {
                                    // A null audio sends no response at all.
                                    if (audio != null) {
                                        sendMediaIntent((CLGetSongDataReq) request, audio.playUrl);
                                    }
                                }

                                @Override
                                public void onFailure(int code) {
                                    CLGetSongDataResp resp = new CLGetSongDataResp();
                                    resp.requestId = request.requestId;
                                    resp.errorNo = convertErrorCode(code);
                                    CLPlatformManager.getInstance().sendResp(resp);
                                }
                            });
                        }

                    }
                }
                // 列表相关的请求
                else if (request instanceof CLGetSongListReq) {
                    LogConfig.debug(CarLifeService.class, "onCarlifeRequest: 请求song列表");
                    // An empty songListId gets error number 2.
                    if (TextUtils.isEmpty(((CLGetSongListReq) request).songListId)) {
                        CLGetSongListResp resp = new CLGetSongListResp();
                        resp.requestId = request.requestId;
                        resp.errorNo = convertErrorCode(400);
                        CLPlatformManager.getInstance().sendResp(resp);
                    } else {
                        // Matching uses radioList, which only an album-list reply fills. Before
                        // one, or for an unknown id, no response is sent.
                        if (radioList != null && !radioList.isEmpty()) {
                            int size = radioList.size();
                            for (int i = 0; i < size; i++) {
                                Radio radio = radioList.get(i);
                                if (radio != null) {
                                    if (radio.id == Long.valueOf(((CLGetSongListReq) request).songListId)) {
                                        // The radio's type decides between paged album loading and
                                        // a single radio load.
                                        handleSongListRequest(radio.type, request);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                else if (request instanceof CLGetAlbumListReq) {
                    LogConfig.debug(CarLifeService.class, "onCarlifeRequest: 请求Album列表");
                    // Answers the album list request and records the radios, so later song-list
                    // requests can find their type.
                    RadioRepository.getInstance().loadRadios(new IResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            onRadiosLoaded((List<Radio>) obj);
                        }

                        public void onRadiosLoaded(final List<Radio> radios) {
                            // radioList is set and the albums are converted and sent on an
                            // AsyncTask thread rather than the SDK callback thread.
                            new AsyncTask<String, Object, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    radioList = radios;
                                    CLGetAlbumListResp resp = new CLGetAlbumListResp();
                                    resp.requestId = request.requestId;
                                    resp.albumList = RadioRepository.getInstance().toAlbums(radios);
                                    CLPlatformManager.getInstance().sendResp(resp);
                                    return null;
                                }
                            }.execute();
                        }

                        @Override
                        public void onFailure(int code) {
                            CLGetAlbumListResp resp = new CLGetAlbumListResp();
                            resp.requestId = request.requestId;
                            resp.errorNo = convertErrorCode(code);
                            CLPlatformManager.getInstance().sendResp(resp);
                        }
                    });
                }
            }
        }

        @Override
        public void onCarlifeError(int errorCode, String errorMsg) {
            LogConfig.debug(CarLifeService.class, "onCarlifeError error = " + errorCode + " msg = " + errorMsg);
        }

    };

    /**
     * Restarts this service with the "play.some.one" action. onStartCommand then skips CarLife
     * setup, and the worker streams the URL under the request's id.
     */
    private void sendMediaIntent(CLGetSongDataReq request, String url) {
        Intent intent = new Intent(CarLifeService.this, CarLifeService.class);
        intent.setAction("play.some.one");
        intent.putExtra("key_url", url);
        intent.putExtra("key_requestid", request.requestId);
        intent.putExtra("key_songid", request.songId);
        startService(intent);
    }

    /**
     * Type 0 is loaded page by page and type 3 as one list. Any other type gets no response.
     */
    private void handleSongListRequest(int radioType, final CLRequest request) {
        if (TextUtils.isEmpty(((CLGetSongListReq) request).songListId)) {
            CLGetSongListResp resp = new CLGetSongListResp();
            resp.requestId = request.requestId;
            resp.errorNo = convertErrorCode(400);
            CLPlatformManager.getInstance().sendResp(resp);
        } else {
            // 专辑
            if(radioType == 0) {
                LogConfig.debug(CarLifeService.class, "getSongListData: 获取专辑");
                // pn is an item offset and rn a page size, so page = pn / rn + 1 counting from 1.
                // For example, pn 0 and rn 20 give page 1, and pn 40 and rn 20 give page 3. An rn
                // of 0 throws ArithmeticException.
                int page = (((CLGetSongListReq) request).pn + ((CLGetSongListReq) request).rn) / ((CLGetSongListReq) request).rn;
                final String songListid = ((CLGetSongListReq) request).songListId;
                // Once a total is known, an offset at or past it gets a reply with a null songList
                // instead of a load. For example, with total 45, pn 60 is answered empty and pn 40
                // loads page 3.
                if (pageTotals.containsKey(songListid) && pageTotals.get(songListid) <= ((CLGetSongListReq) request).pn) {
                    CLGetSongListResp resp = new CLGetSongListResp();
                    resp.requestId = request.requestId;
                    resp.songList = null;
                    resp.songListId = ((CLGetSongListReq) request).songListId;
                    resp.pn = ((CLGetSongListReq) request).pn;
                    resp.version = ((CLGetSongListReq) request).version;
                    CLPlatformManager.getInstance().sendResp(resp);
                } else {
                    RadioRepository.getInstance().loadAlbumSubpage(new IResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            onAlbumSubpageLoaded((AlbumSubpage) obj);
                        }

                        public void onAlbumSubpageLoaded(final AlbumSubpage albumSubpage) {
                            if (albumSubpage != null && albumSubpage.audios != null && !albumSubpage.audios.isEmpty()) {
                                // Only the first total seen for a list id is kept, so later pages
                                // cannot change the cutoff.
                                if (!pageTotals.containsKey(((CLGetSongListReq) request).songListId)) {
                                    pageTotals.put(((CLGetSongListReq) request).songListId, albumSubpage.total);
                                }
                                new AsyncTask<String, Object, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {

                                        RadioRepository radioRepository = RadioRepository.getInstance();

                                        CLGetSongListResp resp = new CLGetSongListResp();

                                        // songList is replaced by this page, so song-data lookups
                                        // match only the last page sent. Other ids fall back to
                                        // loadAudioDetails.
                                        songList = radioRepository.toSongs(albumSubpage.audios);

                                        resp.requestId = request.requestId;
                                        resp.songList = songList;
                                        resp.songListId = ((CLGetSongListReq) request).songListId;
                                        resp.pn = ((CLGetSongListReq) request).pn;
                                        // rn reports how many songs this reply actually holds, not
                                        // the requested page size.
                                        resp.rn = songList.size();
                                        resp.version = ((CLGetSongListReq) request).version;
                                        resp.total = albumSubpage.total;
                                        CLPlatformManager.getInstance().sendResp(resp);
                                        return null;
                                    }
                                }.execute();
                            } else {
                                // A missing or empty page is reported as error number 2.
                                CLGetSongListResp resp = new CLGetSongListResp();
                                resp.requestId = request.requestId;
                                resp.errorNo = convertErrorCode(500);
                                CLPlatformManager.getInstance().sendResp(resp);
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            CLGetSongListResp resp = new CLGetSongListResp();
                            resp.requestId = request.requestId;
                            resp.errorNo = convertErrorCode(code);
                            CLPlatformManager.getInstance().sendResp(resp);
                        }
                    }, Long.valueOf(((CLGetSongListReq) request).songListId), page, ((CLGetSongListReq) request).rn);
                }
            }
            // 电台
            else if (radioType == 3) {
                LogConfig.debug(CarLifeService.class, "getSongListData: 获取电台");
                // A radio is loaded as one list with no page arguments, and its reply carries no
                // total.
                RadioRepository.getInstance().loadAudios(
                        Long.valueOf(((CLGetSongListReq) request).songListId)
                        , new IResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        onAudiosLoaded((List<Audio>) obj);
                    }

                    public void onAudiosLoaded(final List<Audio> audios) {
                        if (audios != null && !audios.isEmpty()) {
                            new AsyncTask<String, Object, String>() {
                                @Override
                                protected String doInBackground(String... params) {

                                    RadioRepository radioRepository = RadioRepository.getInstance();

                                    CLGetSongListResp resp = new CLGetSongListResp();

                                    songList = radioRepository.toSongs(audios);

                                    resp.requestId = request.requestId;
                                    resp.songList = songList;
                                    resp.songListId = ((CLGetSongListReq) request).songListId;
                                    resp.pn = ((CLGetSongListReq) request).pn;
                                    resp.rn = songList.size();
                                    resp.version = ((CLGetSongListReq) request).version;
                                    CLPlatformManager.getInstance().sendResp(resp);
                                    return null;
                                }
                            }.execute();
                        } else {
                            CLGetSongListResp resp = new CLGetSongListResp();
                            resp.requestId = request.requestId;
                            resp.errorNo = convertErrorCode(500);
                            CLPlatformManager.getInstance().sendResp(resp);
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        CLGetSongListResp resp = new CLGetSongListResp();
                        resp.requestId = request.requestId;
                        resp.errorNo = convertErrorCode(code);
                        CLPlatformManager.getInstance().sendResp(resp);
                    }
                });
            }
        }
    }

    /**
     * Maps a song list id to its item total. Entries are added on the first successful page and
     * are not removed anywhere in this class.
     */
    private Map<String, Integer> pageTotals = new HashMap<String, Integer>();
}
