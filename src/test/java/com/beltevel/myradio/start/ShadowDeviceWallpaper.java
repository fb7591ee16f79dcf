package com.beltevel.myradio.start;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * The device's part of the wallpaper under Robolectric 4.18.1 on SDK 35: its own WallpaperManager
 * shadow names android.app.wallpaper.WallpaperDescription, an SDK 36 class, so WallpaperManager
 * could not even load. This shadow takes its place and leaves the framework's own WallpaperManager
 * to answer, as on a phone.
 */
@Implements(WallpaperManager.class)
public class ShadowDeviceWallpaper {
}
