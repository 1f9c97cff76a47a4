package com.syleto.country.wallpaper.hd;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that an index opens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
