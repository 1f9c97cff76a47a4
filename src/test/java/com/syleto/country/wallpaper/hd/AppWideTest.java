/*
 * App-wide checks: the asset provider as another app sees it through the ContentResolver, the
 * title and Up navigation of each gallery screen, the delayed ad load that AndromoActivity posts
 * once from onCreate, and the Glide settings taken from the manifest. The tests share only the
 * PHOTO path and the read helper.
 */
package com.syleto.country.wallpaper.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AppWideTest {
    private static final String PHOTO = "Gallery186224/gallery_810667_622955_186224/field_cyan.jpg";

    /**
     * Reads the whole descriptor in one read and checks that it returned exactly the declared
     * length and that the stream then ends, so a short read or extra bytes fail the test.
     */
    private static byte[] read(AssetFileDescriptor descriptor) throws Exception {
        try (InputStream input = descriptor.createInputStream()) {
            byte[] bytes = new byte[(int) descriptor.getLength()];
            assertEquals(bytes.length, input.read(bytes));
            assertEquals(-1, input.read());
            return bytes;
        }
    }

    @Test
    public void assetProviderServesAssetsToOtherApps() throws Exception {
        ContentResolver resolver = Screens.app().getContentResolver();
        Uri photo = Uri.parse(Screens.PROVIDER + PHOTO);
        byte[] asset = Screens.asset(PHOTO);
        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(photo, "r")));
        assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null)));
        assertEquals("image/jpeg", resolver.getType(photo));
        // An existing asset queries as one row holding its name, size, type and a _data column;
        // the _data value is only the file name, not a path.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("field_cyan.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
            assertEquals("field_cyan.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }

        // A missing asset still queries as one row, but with three columns and no SIZE, while
        // opening it throws FileNotFoundException naming the uri.
        Uri missing = Uri.parse(Screens.PROVIDER + "Gallery186224/none.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            assertEquals(1, row.getCount());
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertEquals(3, row.getColumnCount());
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void galleryScreensShowTheirTitleAndGoUpToTheStart() {
        // Parallel to titles: the index screen and the content screen of a gallery carry that
        // gallery's title.
        Class<?>[] screens = { Gallery186210.class, Gallery186210_Content.class, Gallery186224.class, Gallery186224_Content.class };
        String[] titles = { "Country Roads", "Country Roads", "Country Fields", "Country Fields" };
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Screens.start(screens[i].asSubclass(Activity.class), new Intent());
            Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
            assertEquals(titles[i], toolbar.getTitle().toString());
            // The navigation icon appears only when isParentReachable returned true and Up was
            // enabled.
            assertNotNull(toolbar.getNavigationIcon());

            // The home item makes AndromoActivity find MainActivity as the first parent class that
            // loads, start it with CLEAR_TOP and finish the screen.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    /** A gallery screen that counts its delayed ad loads. */
    public static class CountingGallery extends Gallery186224 {
        int delayedAdLoads;

        /**
         * Counts after calling super, so the gallery's own ad loading still runs.
         */
        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            delayedAdLoads++;
        }
    }

    @Test
    public void delayedAdsLoadOnceWhenTheScreenIsUp() {
        ActivityController<CountingGallery> controller = Robolectric.buildActivity(CountingGallery.class).create();
        // create() only posts the Runnable to the decor view; it has not run yet, so the count is
        // 0.
        assertEquals(0, controller.get().delayedAdLoads);
        controller.start().postCreate(null).resume().visible();
        // Idling the main looper runs the posted Runnable once.
        Screens.idle();
        assertEquals(1, controller.get().delayedAdLoads);
        // Restarting and resuming does not call onCreate again, so nothing new is posted and the
        // count stays at 1.
        controller.pause().stop().restart().start().resume();
        Screens.idle();
        assertEquals(1, controller.get().delayedAdLoads);
    }

    @Test
    public void glideTakesTheAppsModuleFromTheManifest() {
        // Reads Glide's private decodeFormat field by reflection, so the field name must match the
        // Glide build in use.
        Glide glide = Glide.get(Screens.app());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }
}
