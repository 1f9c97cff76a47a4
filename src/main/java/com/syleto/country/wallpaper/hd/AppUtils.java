package com.syleto.country.wallpaper.hd;

import android.app.WallpaperManager;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * True where the device has no wallpaper or this user may not change it.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
