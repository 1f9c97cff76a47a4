package com.syleto.country.wallpaper.hd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's in-memory cache of decoded photo assets, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    final Resources resources;
    /** Sized in bytes, up to an eighth of the heap; the least recently used photos go first. */
    final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached photo at once, as a drawable of its own so that views don't share bounds.
     * Otherwise starts the task off the main thread, which shows the photo when it is decoded, and
     * returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            return null;
        }
        return (BitmapDrawable) cached.getConstantState().newDrawable(resources);
    }
}
