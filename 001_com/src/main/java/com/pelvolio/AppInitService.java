/*
 * Runs one-off app start-up work on the IntentService worker thread when it receives the INIT
 * action. The steps run in this order: Umeng analytics, AppSettingsManager, Bugly crash reporting
 * and, for some channels, TH.init. onCreate stores the application context in the static sContext
 * before any intent is handled, and the settings and Bugly steps read it from there.
 */
package com.pelvolio;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.baidu.techain.ac.TH;
import com.pelvolio.util.AppSettingsManager;
import com.pelvolio.util.DeviceInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class AppInitService extends IntentService {

    private boolean isInitialized = false;

    private static Context sContext;

    public AppInitService() {
        super("AppInitService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before onHandleIntent, since initAll and initCrashReport read sContext rather
        // than this.
        sContext = getApplicationContext();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null intent, or an intent with any other action, does nothing.
            if ("com.pelvolio.service.action.INIT".equals(action)) {
                initAll();
            }
        }
    }

    private void initAll() {
        //初始化友盟统计
        initUmeng();
        AppSettingsManager.getInstance().init(sContext, true);
        initCrashReport();

        String appChannel = DeviceInfo.getChannel(this);
        // TH.init is only reached when the channel is exactly "A-baidu" or an empty string; a null
        // channel skips it.
        if (appChannel != null && (appChannel.equals("A-baidu") || appChannel.equals("")))
            TH.init(this, "", "", 100028);
    }

    private void initCrashReport() {

        Context context = sContext;
        String packageName = sContext.getPackageName();
        String processName = DeviceInfo.getProcessCmdline(android.os.Process.myPid());

        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion(DeviceInfo.getVersionName(sContext));
        strategy.setAppChannel(DeviceInfo.getChannel(sContext));
        // Only the process whose name equals the package name uploads crash reports, and so does
        // any process whose name can't be read (null). For example, a process named
        // "<package>:remote" gets false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, strategy);
    }

    /*
     * 初始化友盟统计
     */
    private void initUmeng() {

        MobclickAgent.setScenarioType(getApplicationContext(),
                MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "",
                DeviceInfo.getChannel(this)));
        // Umeng's own uncaught-exception capture is turned off, which leaves crash capture to the
        // Bugly setup in initCrashReport.
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.enableEncrypt(true);

    }

}
