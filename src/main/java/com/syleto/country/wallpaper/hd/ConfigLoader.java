package com.syleto.country.wallpaper.hd;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads a screen's settings from its activity entry in the manifest.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    /**
     * The screen's "index_id" meta-data, or -1 where none is set.
     */
    public static int loadIndexId(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getActivityInfo(
                    new ComponentName(context, context.getClass()), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getInt("index_id", -1) : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
