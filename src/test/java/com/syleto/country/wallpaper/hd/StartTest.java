/*
 * Drives the app from its launcher under Robolectric: each pass starts a fresh launcher, checks
 * and clicks list row i, then has Screens.startNext start the gallery it asked for, whose grid
 * must hold three photos.
 */
package com.syleto.country.wallpaper.hd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherListsBothGalleriesAndOpensTheTappedOne() throws Exception {
        Class<?>[] galleries = { Gallery186210.class, Gallery186224.class };
        String[] titles = { "Country Roads", "Country Fields" };
        // The galleries and titles arrays must keep the list's row order, since index i picks
        // both.
        for (int i = 0; i < galleries.length; i++) {
            Activity launcher = Screens.startFromLauncher();
            // Assumes the launcher's whole layout is the list, as the content view's first child.
            ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(titles.length, list.getChildCount());
            assertEquals(titles[i], ((TextView) list.getChildAt(i)).getText().toString());

            list.performItemClick(list.getChildAt(i), i, i);
            Activity gallery = Screens.startNext(launcher, galleries[i].asSubclass(Activity.class));
            RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
            assertEquals(3, grid.getAdapter().getItemCount());
            // Also requires all three items to be laid out as views, not just counted by the
            // adapter.
            assertEquals(3, grid.getChildCount());
        }
    }
}
