package com.syleto.country.wallpaper.hd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The base of the gallery screens: sets the screen's layout and toolbar, and takes Up to the
 * parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /** The class names of the screens that Up may open, the first one present winning. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout, which holds a toolbar with id toolbar when it is enabled. */
    protected abstract void setContentView();

    /** Loads the ads that wait until the screen is up; the screens add theirs. */
    public void onDelayedAdLoad() {
    }

    /** The style applied over the theme of detail screens. No background image is configured. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = item.getItemId() == android.R.id.home ? findParent(this) : null;
        if (parent != null) {
            startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static Class<?> findParent(AndromoActivity activity) {
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Not in this app; the next one may be.
            }
        }
        return null;
    }

    /**
     * Tells whether a screen has a parent to go Up to.
     */
    public static class ReachabilityChecker {
        public boolean isReachable(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }
    }
}
