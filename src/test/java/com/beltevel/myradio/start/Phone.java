package com.beltevel.myradio.start;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's own state as the app meets it, set before each test: the app is installed as with
 * "adb install -g" (its permissions granted), the phone is on a connected Wi-Fi network, has a device
 * id and a SIM, its external storage is mounted with the host disk's free space, and its media player
 * knows each data source's length from the stream's own header (a stream it can't read fails to play).
 */
public class Phone {

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        if (connectivity.getActiveNetwork() != null) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        }
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("867530900000017");
        shadowOf(telephony).setImei("867530900000017");
        shadowOf(telephony).setSubscriberId("460001234500001");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setSimOperatorName("Test Mobile");
        shadowOf(telephony).setNetworkOperator("46000");
        shadowOf(telephony).setNetworkOperatorName("Test Mobile");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        StorageManager volumes = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(volumes).addStorageVolume(new StorageVolumeBuilder("primary", storage, "Shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        int blocks = (int) Math.min(Integer.MAX_VALUE, storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(storage, blocks, free, free);

        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return mediaInfo(ReflectionHelpers.<String>getField(source, "dataSource"));
            }
        });
    }

    /**
     * The phone loses its Wi-Fi: Wi-Fi is disconnected and no network is active. The test then sends
     * the CONNECTIVITY_ACTION broadcast with which the system tells the app.
     */
    public static void loseWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, none);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** The length of a WAV stream from its header (format chunk's byte rate, data chunk's size). */
    static ShadowMediaPlayer.MediaInfo mediaInfo(String source) {
        byte[] head = new byte[4096];
        int length = 0;
        // MediaPlayer.create(context, resId) plays "android.resource://package/resId": the app's raw resource
        try (InputStream in = source.startsWith("android.resource:") ? RuntimeEnvironment.getApplication().getResources()
                .openRawResource(Integer.parseInt(source.substring(source.lastIndexOf('/') + 1)))
                : source.contains("://") ? new URL(source).openStream() : new FileInputStream(source)) {
            for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
                length += n;
            }
        } catch (Exception e) {
            length = 0;
        }
        long byteRate = 0;
        for (int at = 12; length >= 12 && new String(head, 8, 4).equals("WAVE") && at + 8 <= length; at += 8 + word(head, at + 4)) {
            String chunk = new String(head, at, 4);
            if (chunk.equals("fmt ") && at + 20 <= length) {
                byteRate = word(head, at + 16);
            } else if (chunk.equals("data") && byteRate > 0) {
                return new ShadowMediaPlayer.MediaInfo((int) (word(head, at + 4) * 1000 / byteRate), 0);
            }
        }
        // a stream the player can't read: it fails when playing starts, as a phone's player does
        ShadowMediaPlayer.MediaInfo unreadable = new ShadowMediaPlayer.MediaInfo(0, 0);
        unreadable.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        return unreadable;
    }

    private static long word(byte[] bytes, int at) {
        return (bytes[at] & 0xffL) | (bytes[at + 1] & 0xffL) << 8 | (bytes[at + 2] & 0xffL) << 16 | (bytes[at + 3] & 0xffL) << 24;
    }
}
