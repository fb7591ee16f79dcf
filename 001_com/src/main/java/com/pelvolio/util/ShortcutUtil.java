/*
 * Creates home-screen shortcuts and checks for them through the launcher's own content provider.
 * addShortcut sends the install broadcast with the shortcut's icon, name and target Intent.
 * isShortcutInstalled gets a favorites URI from getLauncherUri and queries it by title.
 * getLauncherUri finds the launcher's provider authority through findProviderAuthority, which
 * scans installed packages for a provider guarded by a READ_SETTINGS permission, and falls back to
 * a default authority chosen by SDK level.
 */
package com.pelvolio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class ShortcutUtil {

    /**
     * 添加快捷方式
     * */
    public static void addShortcut(Context context, Intent shortcut, int iconId, String nameStr) {
        // 创建快捷方式的Intent
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, iconId));// 快捷方式的图标
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", nameStr);// 快捷方式的标题
        shortcutintent.putExtra("duplicate", false);// 不允许重复创建
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);// 快捷方式的动作
        // A broadcast only asks the launcher; nothing here confirms that the shortcut was created.
        context.sendBroadcast(shortcutintent);
    }

    /**
     * 查询桌面上是否已存在指定标题的快捷方式
     */
    static boolean isShortcutInstalled(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }

        String mLaunchUri = null;
        if (TextUtils.isEmpty(mLaunchUri)) {
            // The URI is looked up again on every call; nothing is cached between calls.
            mLaunchUri = getLauncherUri(context);

        }
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();
        if (!TextUtils.isEmpty(mLaunchUri)) {
            Cursor cursor = null;
            try {
                LogConfig.log(ShortcutUtil.class, "快捷方式的URI:{}", mLaunchUri);
                Uri CONTENT_URI = Uri.parse(mLaunchUri);
                cursor = resolver.query(
                        CONTENT_URI,
                        new String[]{"title", "iconResource"}, "title=?",
                        new String[]{title}, null
                );

                // Any row whose title equals the given title counts as installed; the icon column
                // is fetched but not read.
                if (cursor != null && cursor.moveToFirst()) {
                    result = true;
                }
            } catch (Exception e) {
                // 查询失败时视为未安装
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 获取桌面包名
     */
    public static String getHomePackageName(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        // Returns "" when no home activity resolves, when it has no activityInfo, or when the
        // resolved package is "android".
        return resolveInfo != null && resolveInfo.activityInfo != null ? resolveInfo.activityInfo.packageName.equals("android") ? "" : resolveInfo.activityInfo.packageName : "";
    }

    private static String getLauncherUri(Context context) {
        // First tries the permission name shared by launchers, then the current home package's own
        // READ_SETTINGS permission.
        String authority = findProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");

        if (authority == null || authority.trim().equals("")) {
            String homePackageName = getHomePackageName(context);
            LogConfig.log(ShortcutUtil.class, "current launcher package name is {}", homePackageName);
            authority = findProviderAuthority(context, homePackageName + ".permission.READ_SETTINGS");
        }
        LogConfig.log(ShortcutUtil.class, "authority is {}", authority);
        // Fallback when neither search found a provider: below SDK 8 the first default, below 19
        // the second, otherwise the third.
        if (TextUtils.isEmpty(authority)) {
            if (Build.VERSION.SDK_INT < 8) {
                authority = "com.android.launcher.settings";
            } else if (Build.VERSION.SDK_INT < 19) {
                authority = "com.android.launcher2.settings";
            } else {
                authority = "com.android.launcher3.settings";
            }
        }
        String launcherUri = "content://" + authority + "/favorites?notify=true";
        LogConfig.log(ShortcutUtil.class, "LAUNCHER URI is {}", launcherUri);
        return launcherUri;
    }

    private static String findProviderAuthority(Context context, String findPermission) {
        if (TextUtils.isEmpty(findPermission)) {
            return "";
        }
        try {
            // Reads the providers of every installed package; the first provider whose read or
            // write permission equals findPermission supplies the authority.
            List packages = context.getPackageManager().getInstalledPackages(
                    8);
            if (packages == null) {
                return "";
            }
            for (Object packageInfo : packages) {
                ProviderInfo[] providers = ((PackageInfo) packageInfo).providers;
                if (providers != null) {
                    for (ProviderInfo info : providers) {
                        String readAuthority = info.readPermission;
                        String writeAuthority = info.writePermission;

                        if (findPermission.equals(readAuthority) || findPermission.equals(writeAuthority)) {
                            return info.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while scanning packages falls through to "", which getLauncherUri treats
            // as not found.
            e.printStackTrace();
        }
        return "";
    }

}
