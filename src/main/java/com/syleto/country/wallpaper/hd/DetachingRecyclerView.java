/*
 * Detaches the adapter whenever this list leaves its window, so the list shows nothing until an
 * adapter is set again.
 */
package com.syleto.country.wallpaper.hd;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true hands the current child views back to the recycled pool while the adapter
        // is removed.
        swapAdapter(null, /* removeAndRecycleExistingViews */ true);
    }
}
