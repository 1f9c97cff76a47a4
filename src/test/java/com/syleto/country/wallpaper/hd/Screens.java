package com.syleto.country.wallpaper.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app's screens under Robolectric as the app joins them, and waits for their work. */
final class Screens {
    private Screens() {
    }

    static final String PROVIDER = "content://com.syleto.country.wallpaper.hd.provider.FileAssetProvider/";
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * The galleries as the tests expect them: index screen, pager screen, asset folder, and each
     * photo's file, title, caption and solid colour.
     */
    static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                { Gallery186210.class, Gallery186210_Content.class, "Gallery186210/gallery_810667_622955_186210/",
                        new String[] { "road_red.jpg", "road_green.jpg", "road_blue.jpg" },
                        new String[] { "Red Road", "Green Road", "Blue Road" },
                        new String[] { "A placeholder photo in red.", "A placeholder photo in green.", "A placeholder photo in blue." },
                        new int[] { Color.RED, Color.GREEN, Color.BLUE } },
                { Gallery186224.class, Gallery186224_Content.class, "Gallery186224/gallery_810667_622955_186224/",
                        new String[] { "field_yellow.jpg", "field_magenta.jpg", "field_cyan.jpg" },
                        new String[] { "Yellow Field", "Magenta Field", "Cyan Field" },
                        new String[] { "A placeholder photo in yellow.", "A placeholder photo in magenta.", "A placeholder photo in cyan." },
                        new int[] { Color.YELLOW, Color.MAGENTA, Color.CYAN } } });
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen that the launcher starts: the app's LAUNCHER intent, resolved by the package manager. */
    static Activity startFromLauncher() throws ClassNotFoundException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        String name = app().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        return start(Class.forName(name).asSubclass(Activity.class), launch);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that from has just asked for, checking that it is of the given type. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (photo decoding) finish and post back to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Checks that the view shows a photo of the given solid colour, once it is loaded. */
    static void assertShows(int colour, final ImageView view) throws InterruptedException {
        await(() -> view.getDrawable() != null);
        assertColour(colour, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** Checks the colour of the bitmap's centre (JPEG within a small error). */
    static void assertColour(int colour, Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colour)) < 8
                && Math.abs(Color.green(pixel) - Color.green(colour)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 8);
    }

    static byte[] asset(String path) throws IOException {
        try (InputStream input = app().getAssets().open(path)) {
            byte[] bytes = new byte[input.available()];
            assertEquals(bytes.length, input.read(bytes));
            return bytes;
        }
    }

    /** The context menu that a long press on the view opens. */
    static Menu contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    static MenuItem itemOfGroup(Menu menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The item of the screen's toolbar menu with the given id, null where it was removed. */
    static MenuItem option(Activity screen, int id) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Checks that the screen started a chooser that sends the asset through FileAssetProvider. */
    static void assertSharesAsset(Activity screen, String assetPath) {
        Intent send = chooserTarget(screen, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + assetPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static Intent chooserTarget(Activity screen, String action) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    /**
     * Walks the set-as-wallpaper flow of the asset, chosen by choose: the storage permission is
     * asked for (after a rationale where one is wanted), a denial does nothing, and once it is
     * granted the asset is copied to Pictures, found or put in the media store, and handed to a
     * "Set as" chooser.
     */
    static void checkWallpaperFlow(Activity screen, Runnable choose, String assetPath) throws IOException {
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        choose.run();
        answer(screen, askedForStorage(screen), PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(screen).getNextStartedActivity());

        choose.run();
        answer(screen, askedForStorage(screen), PackageManager.PERMISSION_GRANTED);
        File copy = assertSetAsChooser(screen, assetPath, "wallpaper.jpg", 1);
        assertEquals(Arrays.asList(copy.getAbsolutePath()), media.paths);

        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        choose.run();
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        askedForStorage(screen);

        // Granted already: at once, to a copy of its own, whose row the media store has by then.
        shadowOf(app()).grantPermissions(STORAGE);
        media.paths.add(new File(copy.getParentFile(), "wallpaper1.jpg").getAbsolutePath());
        choose.run();
        assertSetAsChooser(screen, assetPath, "wallpaper1.jpg", 2);
        assertEquals(2, media.paths.size());
    }

    /** Checks that the screen asked for the storage permission with code 2; returns the request. */
    private static Intent askedForStorage(Activity screen) {
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
        return request;
    }

    /** Answers the request as the platform does, with the user's choice. */
    private static void answer(Activity screen, Intent request, int result) {
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
    }

    private static File assertSetAsChooser(Activity screen, String assetPath, String copyName, int row)
            throws IOException {
        Intent attach = chooserTarget(screen, Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Country Wallpaper HD/" + copyName);
        assertArrayEquals(asset(assetPath), Files.readAllBytes(copy.toPath()));
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
        return copy;
    }

    /**
     * With no app for "Set as", choose opens the wallpaper picker where there is one, else sets the
     * photo of the given colour through WallpaperManager; the change that follows is toasted once,
     * and a change the screen did not cause is not.
     */
    static void checkWallpaperWithoutChooser(Activity screen, Runnable choose, int colour) throws InterruptedException {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(STORAGE);
        shadowOf(app()).checkActivities(true);
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        ResolveInfo pickerInfo = new ResolveInfo();
        pickerInfo.activityInfo = new ActivityInfo();
        pickerInfo.activityInfo.packageName = "picker";
        pickerInfo.activityInfo.name = "picker.Picker";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(picker, pickerInfo);
        choose.run();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(app().getPackageManager()).removeResolveInfosForIntent(picker, "picker");
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        screen.sendBroadcast(changed);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        choose.run();
        assertColour(colour, shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        screen.sendBroadcast(changed);
        screen.sendBroadcast(changed);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The app's resources with the second entry of each photo files array left empty. Resources
     * gives that entry, like every other, as a string of its own and not as the literal "".
     */
    @Implements(Resources.class)
    public static final class EmptySecondPhotoFile extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected String[] getStringArray(int id) {
            String[] values = reflector(Original.class, real).getStringArray(id);
            if (id == R.array.Gallery186210_photo_files || id == R.array.Gallery186224_photo_files) {
                values[1] = new String();
            }
            return values;
        }

        @ForType(Resources.class)
        interface Original {
            @Direct
            String[] getStringArray(int id);
        }
    }

    /** A media store of the test's own: keeps the paths put in it, row ids counting from 1. */
    public static final class MediaRows extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
            if (paths.contains(selectionArgs[0])) {
                rows.addRow(new Object[] { paths.indexOf(selectionArgs[0]) + 1 });
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
