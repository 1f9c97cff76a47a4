package com.syleto.country.wallpaper.hd;

import android.app.Application;

/**
 * The app's Application. Classes without a Context of their own reach resources and services
 * through getInstance().
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
