package com.syleto.country.wallpaper.hd;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.syleto.country.wallpaper.hd.ads.AdPlacement;

/**
 * Stand-in for the ad service, which can't be had here: it loads no ad, and leaves the screen's
 * ad layout empty and gone.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
