/*
 * Starts up the app's SDKs and services through static init methods that the application calls.
 * checkPermissions gates a second group: only when CALL_PHONE, WRITE_EXTERNAL_STORAGE and
 * READ_PHONE_STATE are all granted does it set permissionsGranted and run initAfterPermissions.
 * That method starts, in order, the traffic check, push, the file downloader, the album database
 * and the ad SDK. The file downloader gets an OkHttp client whose lookups go through
 * SdkDnsResolver, and OkHttpConnection adapts that client to FileDownloader's connection
 * interface. Static fields hold process-wide state: the ZXing guard, the permission result and the
 * last computed image cache path.
 */
package com.pelvolio.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.techain.ac.TH;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelvolio.KaolaApplication;
import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.database.album.AlbumSortRepository;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.nim.module.CustomerAttachmentParser;
import com.pelvolio.nim.module.NimChatRoomManager;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.traffic.TrafficManager;
import com.pelvolio.util.dns.DnsManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * App启动初始化
 */
public class AppInitializer {
    /**
     * Lets initZxing skip every call after the first.
     */
    public static boolean zxingInitialized = false;
    /**
     * Overwritten by each getImageCacheDir call.
     */
    public static String cacheDirPath;
    public static boolean permissionsGranted = false;//权限是否都获取成功了

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = DeviceInfo.getCurrentProcessName(context);
        // Android names secondary processes with a suffix, such as "pkg:push", so only the process
        // whose name equals the package name counts as main.
        return packageName.equals(processName);
    }

    /**
     * 初始化bugly sdk
     */
    public static void initCrashReport(Context context) {
        String packageName = context.getPackageName();
        // The process name comes from the command line of this process's own pid.
        String processName = DeviceInfo.getProcessCmdline(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion(DeviceInfo.getVersionName(context));
        strategy.setAppChannel(DeviceInfo.getChannel(context));
        // Crash reports are uploaded from the main process, and also when the name could not be
        // read (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, strategy);
    }

    /**
     * 初始化Zxing SDK
     */
    public static void initZxing(Context context) {
        if (!zxingInitialized) {
            zxingInitialized = true;
            com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(context);
        }
    }

    public static void initAdSdk(Context context) {
        KlAdSdkLoader mKlAdSdkLoader = KlAdSdkLoader.getInstance();
        mKlAdSdkLoader.setAppId("");
        mKlAdSdkLoader.init(context, Device.DeviceType.APP);
    }

    public static void initNim(Context context) {
        // The chat room manager is set up in every process, but the attachment parser below is
        // registered only in the main one.
        NimChatRoomManager.getInstance().init(context);

        //处理自定义消息的解析
        boolean mainProcess = AppInitializer.isMainProcess(context);
        if (mainProcess) {
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomerAttachmentParser());
        }
    }

    /**
     * 初始化百度SDK
     */
    public static void initBaiduSdk(Context context) {
        String channel = DeviceInfo.getChannel(context);
        // A null channel skips this initialization.
        if (channel != null && (channel.equals("A-baidu") || channel.equals(""))) {
            TH.init(context, "", "", 100028);
        }
    }

    /**
     * 初始化文件下载器
     */
    public static void initFileDownloader(Context context) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Connection attempts give up after 15 seconds.
        okHttpBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        okHttpBuilder.dns(new SdkDnsResolver());
        // One client is shared by every connection the maker creates, so all downloads share its
        // connection pool and DNS resolver.
        final OkHttpClient client = okHttpBuilder.build();
        com.liulishuo.filedownloader.FileDownloader.init(context,
                new com.liulishuo.filedownloader.services.DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(new com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCreator() {
                            @Override
                            public com.liulishuo.filedownloader.connection.FileDownloadConnection create(String url) {
                                // A new connection object is created for each download url.
                                return new OkHttpConnection(client, url);
                            }
                        }));
    }

    /**
     * A FileDownloader connection made by the OkHttp client (so downloads use SdkDnsResolver).
     */
    static class OkHttpConnection implements com.liulishuo.filedownloader.connection.FileDownloadConnection {
        private final OkHttpClient client;
        /**
         * Headers and the method accumulate on the builder until execute() builds the request that
         * is actually sent.
         */
        private final okhttp3.Request.Builder requestBuilder;
        private okhttp3.Request request;
        /**
         * Stays null until execute() has run; several getters below return null or throw until
         * then.
         */
        private okhttp3.Response response;

        OkHttpConnection(OkHttpClient client, String url) {
            this.client = client;
            this.requestBuilder = new okhttp3.Request.Builder().url(url);
        }

        @Override
        public void addHeader(String name, String value) {
            requestBuilder.addHeader(name, value);
        }

        @Override
        public boolean dispatchAddResumeOffset(String etag, long offset) {
            // Returns false, so this connection adds no resume offset to the request.
            return false;
        }

        @Override
        public java.io.InputStream getInputStream() throws java.io.IOException {
            // The body can only be read after execute(); before that the call fails with an
            // IOException.
            if (response == null || response.body() == null) {
                throw new java.io.IOException("no response");
            }
            return response.body().byteStream();
        }

        @Override
        public java.util.Map<String, java.util.List<String>> getRequestHeaderFields() {
            // Before execute(), this builds a throwaway request just to show the pending headers;
            // afterwards it shows the headers that were sent.
            return (request != null ? request : requestBuilder.build()).headers().toMultimap();
        }

        @Override
        public java.util.Map<String, java.util.List<String>> getResponseHeaderFields() {
            return response == null ? null : response.headers().toMultimap();
        }

        @Override
        public String getResponseHeaderField(String name) {
            return response == null ? null : response.header(name);
        }

        @Override
        public boolean setRequestMethod(String method) {
            // With a null body, OkHttp accepts only methods that need no body, such as GET or
            // HEAD; for others, method() throws IllegalArgumentException.
            requestBuilder.method(method, null);
            return true;
        }

        @Override
        public void execute() throws java.io.IOException {
            request = requestBuilder.build();
            // The call is synchronous on the caller's thread. HTTP error statuses do not throw and
            // are read through getResponseCode.
            response = client.newCall(request).execute();
        }

        @Override
        public int getResponseCode() throws java.io.IOException {
            if (response == null) {
                // Throws IllegalStateException when execute() has not run yet.
                throw new IllegalStateException("not executed");
            }
            return response.code();
        }

        @Override
        public void ending() {
            if (response != null && response.body() != null) {
                // Closing the body releases the connection back to the client's pool.
                response.body().close();
            }
        }
    }

    public static void initFresco(Context context) {
        // Fresco's pipeline is built with the directory that getImageCacheDir returns.
        Fresco.initialize(context, ImageLoader.createPipelineConfig(context, getImageCacheDir(context)));
    }

    public static File getImageCacheDir(Context context) {
        cacheDirPath = (context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir()).getPath() + "/img_cache/";

        // Uses the external cache directory when there is one, and otherwise the internal cache
        // directory.
        cacheDirPath = (context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir()).getPath();
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            // mkdir creates only the last directory level.
            cacheDir.mkdir();
        }
        return cacheDir;
    }


    public static void initTrafficStats(final Context context) {
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The order-status check runs inside the task's doInBackground; the task returns
                // null as its result.
                TrafficManager.checkOrderStatus(context);
                return null;
            }
        }.execute();
    }

    public static void initPlaceholder(final Context context) {
    }

    public static void initJPush(Context context) {
        PushInitializer initializer = new PushInitializer();
        initializer.initPush();
    }

    /**
     * 初始化友盟统计
     */
    public static void initUmeng(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //参数1:应用上下文, 参数2:appkey, 参数3:发布渠道
        String channel = DeviceInfo.getChannel(context);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, "", channel));
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.enableEncrypt(true);
    }

    /**
     * SDK初始化
     */
    public static void initLateSdks() {
        // Uses the application context, so this method needs no Context argument.
        DebugConfig.restoreDebugState(KaolaApplication.appContext);
        DebugConfig.setupTestEnvironment();

        LogConfig.initLogger();
    }

    public static void onCreateApp(Application context) {

    }

    public static void initDatabase() {
        AlbumSortRepository.getInstance().init();
    }

    /**
     * 检查所需的权限是否获取到
     *
     * @param context Activity上下文
     */
    public static void checkPermissions(Context context) {
        boolean permission_callPhone, permission_writeStorage, permission_readPhoneState;
        final PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(android.Manifest.permission.CALL_PHONE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            permission_callPhone = true;
        } else {
            permission_callPhone = false;
        }
        if (pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            permission_writeStorage = true;
        } else {
            permission_writeStorage = false;
        }
        if (pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            permission_readPhoneState = true;
        } else {
            permission_readPhoneState = false;
        }
        // All three permissions must be granted. If any is missing, nothing is initialized, and
        // permissionsGranted keeps its previous value, because it is never set back to false.
        if (permission_callPhone && permission_writeStorage && permission_readPhoneState) {
            permissionsGranted = true;
            initAfterPermissions(context);
        }
    }

    /**
     * 获取到所需权限后的初始化操作
     */
    public static void initAfterPermissions(Context context) {
        AppInitializer.initTrafficStats(context);
        initJPush(context);
        AppInitializer.initFileDownloader(context);
        AppInitializer.initDatabase();
        AppInitializer.initAdSdk(context);
    }

    /**
     * 按配置的"域名,IP"列表解析域名，未命中时走默认解析
     */
    public static class SdkDnsResolver implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> list;

            // Each entry is expected as "host,ip". A null array sends every lookup to the default
            // resolution.
            String[] dns = DnsManager.getInstance().getDnsAddresses();
            if (dns == null) {
                list = DnsUtil.resolve(hostname);
            } else {
                for (String d : dns) {
                    String[] hostAndIp = d.split(",");
                    // Entries with fewer than two comma-separated parts are skipped.
                    if (hostAndIp != null && hostAndIp.length >= 2) {
                        if (StringUtils.isMatchingHost(hostname, hostAndIp[0])) {
                            list = Arrays.asList(InetAddress.getAllByName(hostAndIp[1]));
                            if (list != null) {
                                return list;
                            }
                        }
                    }
                }
                // Reached when no configured entry matched the hostname.
                list = DnsUtil.resolve(hostname);
            }
            return list;
        }
    }
}
