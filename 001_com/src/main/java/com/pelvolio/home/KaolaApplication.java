/*
 * Runs process-wide setup when the application starts, in this order: the user account, JPush
 * registration with alias, tags and a custom notification layout, Umeng online config, the
 * download components, an install-or-upgrade statistics report and a survey check. The player
 * service is started last.
 */
package com.pelvolio.home;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.beltevel.myradio.R;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.util.DeviceUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.SurveyDataUtil;
import com.pelvolio.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class KaolaApplication extends Application {
    private static final String TAG = "KaolaApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.Log(TAG, "onCreate");

        // The account is set up before JPush because jpushSetAliasAndTags reads the udid from it
        // to use as the push alias.
        UserAccount.getInstance(getApplicationContext()).initUserAccount(this);

        initJpush();

        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(false);
        initDownloadManager();
        StatisticsManager.getInstance(getApplicationContext())
                .reportInstallOrUpgradeEvent();
        SurveyDataUtil.checkToCommitSurvey(this);

        // The player service is started only after the account, push, download and statistics
        // setup above.
        Intent i=new Intent(this,PlayerService.class);
        startService(i);
    }

    /**
     * Initialises the JPush SDK and registers the alias and tags. It then installs a custom
     * notification builder as the default, so pushes use the custom layout, with the launcher icon
     * for both the status bar and the layout's icon view.
     */
    private void initJpush() {
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);// 设置是否开启debug模式
        jpushSetAliasAndTags();

        CustomPushNotificationBuilder builder;
        // The view ids passed here must exist inside that layout; they receive the icon, title and
        // text.
        builder = new CustomPushNotificationBuilder(
                this,
                R.layout.layout_customer_notification, R.id.icon,
                R.id.title, R.id.text);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.layoutIconDrawable = R.drawable.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    private int JPUSH_RECONFIG_MAX = 3;
    private int mJpushConfigTimes = 0;

    private static final int JPUSH_SET_ALIAS_TAGS_SUCCESS = 0;

    /**
     * Uses the udid as the alias and tags the device with two channel/version strings from
     * DeviceUtil. Because tagSet is a HashSet, two equal strings collapse into a single tag.
     */
    private void jpushSetAliasAndTags() {
        String udid = UserAccount.getInstance(this).getUdid(this);
        Set<String> tagSet = new HashSet<String>();
        LogUtil.Log(TAG, "getJpushTagChannelVersion: " + DeviceUtil.getJpushTagChannelVersion(getApplicationContext()));
        LogUtil.Log(TAG, "getJpushTagChannelVersionOperator: " + DeviceUtil.getJpushTagChannelVersionOperator(getApplicationContext()));
        tagSet.add(DeviceUtil.getJpushTagChannelVersion(getApplicationContext()));
        tagSet.add(DeviceUtil.getJpushTagChannelVersionOperator(getApplicationContext()));

        LogUtil.Log(TAG, tagSet.toString());


        JPushInterface.setAliasAndTags(this, udid, tagSet, mTagAliasCallback);
    }

    /**
     * The result callback only logs the result code and alias; nothing is retried here.
     */
    private TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            LogUtil.Log("JPush", "TagAliasCallback gotResult alias = " + s + "  code =" + i);

        }
    };

    /**
     * Creates the download database, list and manager singletons only when downloading is
     * available; otherwise it shows a long toast about lacking space. Any Throwable is caught and
     * logged, so a download setup failure does not stop application start-up.
     */
    private void initDownloadManager() {
        LogUtil.Log(TAG, "initDownloadManager");
        try {
            if (DownloadManager.isDownloadAvailable()) {
                DownloadDbManager.getInstance(this);
                DownloadListManager.getInstance(this);
                DownloadManager.getInstance(this);
            } else {
                ToastUtil.showToast(this, R.string.offline_not_availabe_4_space_not_enough,
                        Toast.LENGTH_LONG);
            }
        } catch (Throwable e) {
            LogUtil.LogE(TAG, "initDownloadManager error: " + e);
        }

    }

}
