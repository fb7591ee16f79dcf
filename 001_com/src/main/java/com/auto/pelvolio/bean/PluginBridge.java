/*
 * Holds static state for the host side: one cached Intent aimed at the plugin's client service,
 * which buildCommandIntent fills with a command, and the lock image source (package, asset file
 * name, resource id) that LockCommand and PlayerCommand set and getLockBitmap reads. getLockBitmap
 * prefers a positive resource id over the asset file name. An asset file is looked up in the
 * resources of the package stored by setLockPackageName, so that name must be set before a
 * file-based lock image can load.
 */
package com.auto.pelvolio.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.auto.pelvolio.command.Command;

import java.io.IOException;
import java.io.InputStream;

/**
 * 插件Api桥接
 */
public class PluginBridge {
    /**
     * The same Intent object is reused for every command, and each call overwrites its "command"
     * extra, so the returned Intent carries only the latest command.
     */
    private static Intent serviceIntent;
    private static String lockPackageName;
    private static String lockFileName;
    private static int lockResId;

    public static Intent buildCommandIntent(Command command) throws NullPointerException {
        if(serviceIntent == null) {
            serviceIntent = createComponentIntent("com.beltevel.myradio", "com.auto.pelvolio.ClientService");
        }
        serviceIntent.putExtra("command", command);
        return serviceIntent;
    }

    /**
     * Setting both the package and an explicit component makes the Intent target exactly the named
     * service class in that package.
     */
    private static Intent createComponentIntent(String pkgName, String serviceName) {
        Intent intent = new Intent();
        intent.setPackage(pkgName);
        intent.setComponent(new ComponentName(pkgName, serviceName));
        return intent;
    }

    public static Bitmap getLockBitmap(Context context) {
        Bitmap bitmap = null;
        // A resource id of 0 or below falls through to the asset file name; when neither is set,
        // the method returns null.
        if (lockResId > 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), lockResId);
        } else if (!TextUtils.isEmpty(lockFileName)) {
            try {
                PackageManager pm = context.getPackageManager();
                Resources resources = pm.getResourcesForApplication(lockPackageName);
                AssetManager assets = resources.getAssets();
                // Assets are read under "lock/" in the other package's resources; for example, a
                // file name of "a.png" opens "lock/a.png".
                InputStream inputStream = assets.open("lock/" + lockFileName);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (PackageManager.NameNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void setLockPackageName(String lockPackageName) {
        PluginBridge.lockPackageName = lockPackageName;
    }

    public static String getLockPackageName() {
        return PluginBridge.lockPackageName;
    }

    public static void setLockFileName(String lockFileName) {
        PluginBridge.lockFileName = lockFileName;
    }

    public static void setLockResId(int lockResId) {
        PluginBridge.lockResId = lockResId;
    }
}
