package com.syleto.country.wallpaper.hd;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of a photo screen (id pager in photo_main).
 */
public class PhotoViewPager extends ViewPager {
    /** The page view a gesture last acted on; the photo screens clear it when a page is selected. */
    public View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
