/*
 * Parameterized over Screens.galleries(): each row names an index screen, its pager screen, the
 * asset folder, the file names, titles, captions and expected colours; titles and captions are not
 * used here. Before each test the index screen is started anew and its RecyclerView grid taken.
 * Tests reach a cell through cell(), which needs the holder at that position laid out, else
 * findViewHolderForAdapterPosition gives null, and pick context-menu entries through choose().
 */
package com.syleto.country.wallpaper.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The jobs of both photo-index screens, each run on Gallery186210 and Gallery186224. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreenTest {
    private final Class<? extends Activity> indexScreen;
    private final Class<? extends Activity> pagerScreen;
    private final String folder;
    private final String[] files;
    private final int[] colours;
    private Activity screen;
    private RecyclerView grid;

    /**
     * Each run is labelled with its index screen class.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Screens.galleries();
    }

    /**
     * The runner passes every column of a row in order, so this signature must match the rows; the
     * unused columns are dropped.
     */
    public IndexScreenTest(Class<? extends Activity> indexScreen, Class<? extends Activity> pagerScreen,
            String folder, String[] files, String[] titles, String[] captions, int[] colours) {
        this.indexScreen = indexScreen;
        this.pagerScreen = pagerScreen;
        this.folder = folder;
        this.files = files;
        this.colours = colours;
    }

    @Before
    public void startScreen() {
        screen = Screens.start(indexScreen, new Intent());
        grid = (RecyclerView) screen.findViewById(R.id.recycler);
    }

    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Group 1 is Set as wallpaper and group 3 is Share; both items have id 1, so only the group
     * tells them apart.
     */
    private Runnable choose(final int group, final int position) {
        return () -> screen.onContextItemSelected(Screens.itemOfGroup(Screens.contextMenu(cell(position)), group));
    }

    @Test
    public void gridShowsEachPhotoInASpacedSquareCell() throws Exception {
        assertEquals(files.length, grid.getAdapter().getItemCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingDecoration);
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = (ImageView) cell(i).findViewById(R.id.thumbnail);
            // A square cell: its width is positive and its height equals it.
            assertTrue(thumbnail.getLayoutParams().width > 0);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            // The thumbnail at i must show the colour expected for the file at the same index.
            Screens.assertShows(colours[i], thumbnail);
        }
    }

    @Test
    public void tapOpensThePagerAtThatPhoto() {
        cell(2).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(pagerScreen.getName(), opened.getComponent().getClassName());
        // index_position carries the tapped position, 2 here, which the pager screen opens at.
        assertEquals(2, opened.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        Menu menu = Screens.contextMenu(cell(1));
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", Screens.itemOfGroup(menu, 1).getTitle());
        assertEquals(1, Screens.itemOfGroup(menu, 1).getItemId());
        assertEquals("Share", Screens.itemOfGroup(menu, 3).getTitle());
        assertEquals(1, Screens.itemOfGroup(menu, 3).getItemId());
    }

    @Test
    public void shareSendsThatPhotoThroughTheProvider() {
        // Share on the second cell must send that cell's file through the provider.
        choose(3, 1).run();
        Screens.assertSharesAsset(screen, folder + files[1]);
    }

    @Test
    public void setAsWallpaperAsksForStorageThenHandsACopyToSetAs() throws Exception {
        // Set as wallpaper on the third cell; the flow is checked against that cell's asset path.
        Screens.checkWallpaperFlow(screen, choose(1, 2), folder + files[2]);
    }

    @Test
    public void setAsWallpaperWithoutSetAsAppUsesThePickerOrWallpaperManager() throws Exception {
        Screens.checkWallpaperWithoutChooser(screen, choose(1, 1), colours[1]);
    }

    @Test
    @Config(shadows = Screens.EmptySecondPhotoFile.class)
    public void aPhotoWithAnEmptyFileEntryIsNeitherSharedNorSet() {
        // Storage is granted so that setting a wallpaper gets past the permission request; with
        // the second photo's file entry empty, neither Share nor Set as wallpaper may start an
        // activity.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(3, 1).run();
        choose(1, 1).run();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
