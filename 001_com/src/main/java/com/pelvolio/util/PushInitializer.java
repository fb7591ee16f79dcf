/*
 * Sets up JPush push messaging for the app. initPush turns off debug mode, initializes the SDK and
 * keeps only the latest notification. It then registers the device alias and tags and installs a
 * custom notification layout. Registration also dispatches a statistics event through
 * StatisticsManager2 each time initPush runs. Every call uses the application context from
 * KaolaApplication.
 */
package com.pelvolio.util;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;

import java.util.HashSet;
import java.util.Set;

public class PushInitializer {

    public void initPush() {

        JPushInterface.setDebugMode(false);
        JPushInterface.init(KaolaApplication.appContext);
        // A limit of 1 keeps only the newest notification from this app in the tray.
        JPushInterface.setLatestNotificationNumber(KaolaApplication.appContext,1);
        registerPushIdentity();
        setupPushNotification();
    }

    private void setupPushNotification() {

        int rid = R.layout.layout_customer_notification_fit_black;
        // Standard devices get the regular layout, and others fall back to the fit-black layout.
        // The icon, title and subtitle ids must exist in whichever layout is chosen.
        if(DeviceInfo.isStandardDevice()){
            rid = R.layout.layout_customer_notification;
        }
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(KaolaApplication.appContext,
                rid,
                R.id.img_program_icon,
                R.id.tv_title,
                R.id.tv_subtitle);

        // On SDKs above 20 the status bar shows notification_icon; otherwise it shows the launcher
        // icon.
        builder.statusBarDrawable = CompatUtils.isSdkAbove20() ?
                R.drawable.notification_icon : R.drawable.ic_launcher;

        builder.layoutIconDrawable = R.drawable.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(builder);

    }

    private void registerPushIdentity() {
        // The alias is the device id from DeviceActivator. The sequence number passed is 0 for
        // both the alias and the tags.
        setPushAlias(DeviceActivator.getInstance(KaolaApplication.appContext).getDeviceId(KaolaApplication.appContext));
        setPushTags(getPushTags());
        //发送一次上报
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode("100027");
        commonEvent.setValue("1");
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent((StatisticsEvent) commonEvent);
    }

    private void setPushAlias(String udid) {

        JPushInterface.setAlias(KaolaApplication.appContext, 0, udid);
    }

    private void setPushTags(Set<String> tag) {

        JPushInterface.setTags(KaolaApplication.appContext, 0, tag);
    }

    public Set<String> getPushTags(){
        String channelVersion = DeviceUtil.getJpushTagChannelVersion(KaolaApplication.appContext);
        String detail = DeviceUtil.getJpushTagChannelVersionOperator(KaolaApplication.appContext);
        // This is a HashSet, so when the two strings are equal only one tag is set.
        Set<String> tags = new HashSet<>();
        tags.add(channelVersion);
        tags.add(detail);
        return tags;
    }

}
