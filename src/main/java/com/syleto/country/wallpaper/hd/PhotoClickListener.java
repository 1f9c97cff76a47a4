package com.syleto.country.wallpaper.hd;

/**
 * Told by a photo index's view holders which photo was tapped.
 */
public interface PhotoClickListener {
    void openContentAt(int photoPosition);
}
