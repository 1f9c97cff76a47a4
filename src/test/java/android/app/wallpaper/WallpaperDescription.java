package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its methods,
 * and SDK 35 lacks it, so no WallpaperManager could load there without this empty stand-in.
 */
public final class WallpaperDescription {
}
