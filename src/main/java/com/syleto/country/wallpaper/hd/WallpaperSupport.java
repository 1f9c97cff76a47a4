package com.syleto.country.wallpaper.hd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the installed apps offer for setting a wallpaper.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * True where some app takes an image through ACTION_ATTACH_DATA ("Set as").
     */
    public static boolean isChooserPreferred() {
        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(attachIntent, 0).isEmpty();
    }

    /**
     * True where an activity takes ACTION_SET_WALLPAPER, the system's wallpaper picker.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return AndromoApplication.getInstance().getPackageManager();
    }
}
