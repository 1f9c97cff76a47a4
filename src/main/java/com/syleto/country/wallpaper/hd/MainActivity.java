/*
 * Builds the start screen in code, with no layout file: a plain list of the gallery titles, where
 * a tap starts the gallery screen at that row. GALLERIES and GALLERY_TITLES are parallel arrays,
 * so index i of one must describe index i of the other.
 */
package com.syleto.country.wallpaper.hd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * A tap's row position indexes this array, so it needs as many entries as GALLERY_TITLES, in
     * the same order.
     */
    private static final Class<?>[] GALLERIES = { Gallery186210.class, Gallery186224.class };
    private static final int[] GALLERY_TITLES = {
            R.string.Gallery186210_activity_title, R.string.Gallery186224_activity_title };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are resolved once per creation, and the adapter shows them in array order, so row
        // 1 reads Gallery186224_activity_title.
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView galleries = new ListView(this);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleries.setOnItemClickListener(this);
        setContentView(galleries);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter keeps the title order, so position equals the array index: tapping row 0
        // starts Gallery186210.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
