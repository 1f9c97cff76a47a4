/*
 * Parameterized over the same gallery rows as the index tests, each run named by its pager screen
 * class. Every test starts its own pager screen, either plain or with the index_position extra
 * that the index sends. page() relies on instantiateItem handing back the fragment of a page
 * already built, so its view is not null. The checks cover each page's photo, title and caption,
 * the captions item over several pages and over recreation, Share and Set as wallpaper from the
 * options and context menus, and the menus on devices that may not set a wallpaper.
 */
package com.syleto.country.wallpaper.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The jobs of both photo-pager screens, each run on Gallery186210_Content and Gallery186224_Content. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagerScreenTest {
    private final Class<? extends Activity> pagerScreen;
    private final String folder;
    private final String[] files;
    private final String[] titles;
    private final String[] captions;
    private final int[] colours;

    /**
     * Runs are labelled by the pager screen class, the second column.
     */
    @Parameters(name = "{1}")
    public static List<Object[]> galleries() {
        return Screens.galleries();
    }

    public PagerScreenTest(Class<? extends Activity> indexScreen, Class<? extends Activity> pagerScreen,
            String folder, String[] files, String[] titles, String[] captions, int[] colours) {
        this.pagerScreen = pagerScreen;
        this.folder = folder;
        this.files = files;
        this.titles = titles;
        this.captions = captions;
        this.colours = colours;
    }

    /** The screen as its index opens it at the photo of that position. */
    private Activity startAt(int position) {
        return Screens.start(pagerScreen, new Intent().putExtra("index_position", position));
    }

    private static ViewPager pager(Activity screen) {
        return (ViewPager) screen.findViewById(R.id.pager);
    }

    /** The view of a live page. */
    private static View page(Activity screen, int position) {
        PagerAdapter pages = pager(screen).getAdapter();
        // The cast holds only for an adapter of fragment pages; getView is null unless that page's
        // view exists, so the position must be within the pager's loaded pages.
        return ((Fragment) pages.instantiateItem(pager(screen), position)).getView();
    }

    private static boolean captionsShown(Activity screen, int position) {
        return page(screen, position).findViewById(R.id.photo_captions).getVisibility() == View.VISIBLE;
    }

    private static Menu contextMenu(Activity screen) {
        // The menu comes from the photo of the current page, which its fragment registered for a
        // context menu.
        return Screens.contextMenu(page(screen, pager(screen).getCurrentItem()).findViewById(R.id.photo));
    }

    private void assertShowsPage(Activity screen, int position) throws InterruptedException {
        // Pager position, photo colour, title and caption must all agree with the row arrays at
        // the same index.
        assertEquals(position, pager(screen).getCurrentItem());
        View page = page(screen, position);
        Screens.assertShows(colours[position], (ImageView) page.findViewById(R.id.photo));
        assertEquals(titles[position], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(captions[position], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
    }

    @Test
    public void pagesShowEachPhotoFromTheTappedOneOn() throws Exception {
        // Without index_position the screen opens at the first photo.
        Activity screen = Screens.start(pagerScreen, new Intent());
        assertEquals(files.length, pager(screen).getAdapter().getCount());
        assertShowsPage(screen, 0);

        screen = startAt(1);
        assertShowsPage(screen, 1);
        // Moves without a smooth scroll, then idles so the new page's view can be built and its
        // photo shown.
        pager(screen).setCurrentItem(2, false);
        Screens.idle();
        assertShowsPage(screen, 2);
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnEveryPageAndKeepsItOverRecreation() {
        // setup() takes the screen through create, start, resume and visible; idling then runs
        // work posted to the main looper.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(pagerScreen, new Intent()).setup();
        Screens.idle();
        Activity screen = controller.get();
        // One tap on the captions item hides the captions on the pages already built and on page
        // 2, built after the tap.
        screen.onOptionsItemSelected(Screens.option(screen, R.id.captions));
        assertEquals(false, captionsShown(screen, 0));
        assertEquals(false, captionsShown(screen, 1));
        pager(screen).setCurrentItem(2, false);
        Screens.idle();
        assertEquals(false, captionsShown(screen, 2));

        // After recreation page 2 still hides its captions, since setCaptionVisible keeps the
        // state in the fragment's arguments.
        screen = controller.recreate().get();
        Screens.idle();
        assertEquals(false, captionsShown(screen, 2));
        // A second tap shows the captions again on every page, the current one and its neighbour
        // alike.
        screen.onOptionsItemSelected(Screens.option(screen, R.id.captions));
        assertEquals(true, captionsShown(screen, 2));
        assertEquals(true, captionsShown(screen, 1));
    }

    @Test
    public void shareActionAndShareEntrySendTheCurrentPhoto() {
        Activity screen = startAt(2);
        // The share option and the context menu's Share entry (group 3) must both send the file of
        // the current page, 2 here.
        screen.onOptionsItemSelected(Screens.option(screen, R.id.share));
        Screens.assertSharesAsset(screen, folder + files[2]);
        screen.onContextItemSelected(Screens.itemOfGroup(contextMenu(screen), 3));
        Screens.assertSharesAsset(screen, folder + files[2]);
    }

    @Test
    public void setAsWallpaperItemAsksForStorageThenHandsACopyToSetAs() throws Exception {
        final Activity screen = startAt(1);
        // Set as wallpaper through the options item on page 1, checked against that page's asset
        // path.
        Screens.checkWallpaperFlow(screen,
                () -> screen.onOptionsItemSelected(Screens.option(screen, R.id.set_as_wallpaper)), folder + files[1]);
    }

    @Test
    public void setAsWallpaperEntryWithoutSetAsAppUsesThePickerOrWallpaperManager() throws Exception {
        final Activity screen = startAt(2);
        // Set as wallpaper through the context menu's group 1 on page 2, with no Set as app,
        // checked against that page's colour.
        Screens.checkWallpaperWithoutChooser(screen,
                () -> screen.onContextItemSelected(Screens.itemOfGroup(contextMenu(screen), 1)), colours[2]);
    }

    @Test
    public void menusLackSetAsWallpaperWhereTheDeviceMayNotSetOne() {
        // Two passes: with denied 0 the wallpaper is unsupported but allowed; with denied 1 it is
        // supported but not allowed. AppUtils.isWallpaperUnsupported is true both times, so Set as
        // wallpaper must be absent from both menus.
        for (int denied = 0; denied < 2; denied++) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Screens.app());
            shadowOf(wallpaperManager).setIsWallpaperSupported(denied != 0);
            shadowOf(wallpaperManager).setIsSetWallpaperAllowed(denied == 0);
            Activity screen = startAt(0);
            assertNull(Screens.option(screen, R.id.set_as_wallpaper));
            assertNotNull(Screens.option(screen, R.id.captions));
            // Only the Share entry, group 3, is left in the context menu.
            assertEquals(1, contextMenu(screen).size());
            assertNotNull(Screens.itemOfGroup(contextMenu(screen), 3));
        }
    }

    @Test
    @Config(shadows = Screens.EmptySecondPhotoFile.class)
    public void aPhotoWithAnEmptyFileEntryIsNeitherSharedNorSet() {
        // Storage is granted so that Set as wallpaper gets past the permission request; with the
        // second photo's file entry empty, neither share path nor Set as wallpaper may start an
        // activity.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = startAt(1);
        screen.onOptionsItemSelected(Screens.option(screen, R.id.share));
        screen.onContextItemSelected(Screens.itemOfGroup(contextMenu(screen), 3));
        screen.onOptionsItemSelected(Screens.option(screen, R.id.set_as_wallpaper));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
