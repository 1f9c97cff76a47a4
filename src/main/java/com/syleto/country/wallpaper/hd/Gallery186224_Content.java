/*
 * Shows the photos listed in string-array resources as swipeable pages, one PhotoViewerFragment
 * per page, with each file read from a fixed assets folder. The options and context menus share
 * the current photo through a content-provider URI, toggle captions on every live page, or set the
 * photo as wallpaper. The wallpaper flow runs from setWallpaperWithPermission through the
 * storage-permission callback into setWallpaperAt. setWallpaperAt either streams the asset
 * straight to WallpaperManager or copies it into the public Pictures folder, finds or creates its
 * MediaStore row, and opens an attach-data chooser. The caption state survives recreation under
 * the "CaptionState" key and is pushed to pages as they scroll or are selected. The
 * wallpaperPending flag is shared with a broadcast receiver that confirms a direct wallpaper
 * change.
 */
package com.syleto.country.wallpaper.hd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syleto.country.wallpaper.hd.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery186224_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
int lastPosition = -1;
    private PhotoPagerAdapter pagerAdapter;
    private PhotoViewPager pager;
    /**
     * When true, onCreate opens the pager at the intent extra "index_position" instead of the
     * first page.
     */
    private boolean scrollToIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it hides the wallpaper menu items and makes
     * setWallpaperAt return at once.
     */
    private boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ReachabilityChecker parentChecker = new AndromoActivity.ReachabilityChecker();
    /**
     * Registered in onCreate and unregistered in onDestroy; being final guarantees both calls use
     * the same instance.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set to 2 by setWallpaperWithPermission, while onRequestPermissionsResult tests the literal
     * 2, so the two values must stay equal.
     */
    private int storagePermissionRequestCode;
    /**
     * Set true just before a direct WallpaperManager.setStream and cleared on IOException or by
     * the receiver, so the success toast appears only after a change started here; the chooser
     * path never sets it.
     */
    private boolean wallpaperPending = false;

    private boolean captionsVisible = captionsEnabledByDefault;
    /**
     * One cache instance is handed to every page fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery186224_activity_title);

        // A missing key falls back to true, which is the same default onRestoreInstanceState uses.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledByDefault;
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16dp gap between pages is converted to pixels and truncated, e.g. 32px at a density
        // of 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity is its own listener, so onPageScrolled and onPageSelected keep captions in
        // step while swiping.
        pager.setOnPageChangeListener(this);

        if (scrollToIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if(extras!=null) {
                index = extras.getInt("index_position", -1);
            }
            // The default of -1 leaves the pager on its first page.
            if (index != -1) pager.setCurrentItem(index, false);
        }

        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem mi;

        if (menu != null) {
            // The captions toggle is offered only when captions are on by default, and the
            // wallpaper item only when wallpapers are supported.
            if (!captionsEnabledByDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled)
        {
            // Share is added in code rather than from the menu resource, so it can be left out
            // when sharing is disabled, and it always shows as a toolbar icon.
            mi = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (mi != null) {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mi.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Read back both in onCreate and in onRestoreInstanceState.
        if (state != null)
            state.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery186224_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        final int resId = super.getDetailOverridesResId();

        // Unpinned detail styles are swapped for their pinned counterparts, and any other style
        // passes through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
          super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index == -1) return super.onContextItemSelected(item);

        // Context items are told apart by group ID, because onCreateContextMenu adds every item
        // with item ID Menu.NONE; these values must match the ones used there.
        final int SET_AS_ID = 1;
        final int SAVE_AS_ID = 2;
        final int SHARE_ID = 3;

        switch (item.getGroupId()) {
            case SHARE_ID:
                if (shareEnabled) {
                    Intent intent = createShareIntent(index);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;

            case SET_AS_ID:
                if (wallpaperEnabled)
                    setWallpaperWithPermission();
                return true;

            case SAVE_AS_ID:
                // Consumed with no action, and no item is ever added in this group.
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final int SET_AS_ID = 1;
        final int SHARE_ID = 3;

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
            menu.add(SET_AS_ID, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);

        if (shareEnabled)
            menu.add(SHARE_ID, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // An empty result array means the request was interrupted, so nothing happens.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The wallpaper is taken from the page current when the result arrives, not
                    // when the request was made.
                    setWallpaperAt(pager.getCurrentItem());
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;

            case R.id.share:
                Intent intent = createShareIntent(pager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;

            case R.id.captions:
                captionsVisible = !(captionsVisible);
                int currentIndex = pager.getCurrentItem();

                // Only the visible page animates; every other live page changes without animation.
                applyCaptionState(currentIndex, captionsVisible, true);

                // Pages whose weak reference is missing or cleared are skipped. They pick up
                // captionsVisible later, through getItem or through applyCaptionState during
                // scroll and select.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    Fragment fragment = reference != null ? reference.get() : null;
                    PhotoViewerFragment page = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && page != null)
                        page.setCaptionVisible(captionsVisible, false);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    private void applyCaptionState(int position, boolean newCaptionState, boolean animate) {
        // Out-of-range positions are ignored, so callers may pass position + 1 on the last page or
        // any index on an empty gallery.
        if (position < 0 || position >= pagerAdapter.getCount()) { return; }

        // instantiateItem returns the existing fragment for this position or creates one, and the
        // override below records it in fragmentRefs.
        PhotoViewerFragment viewFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);

        if (viewFragment != null) {
            viewFragment.setCaptionVisible(newCaptionState, animate);
        }
    }

    @SuppressWarnings("unused")
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps position to page; references are weak so that a fragment destroyed by the state
         * adapter is not held in memory, and a cleared reference reads as no page.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Re-read on every call, so the page count always equals the length of the photo file
            // array.
            Resources resources = getResources();
            String[] photos = resources.getStringArray(R.array.Gallery186224_photo_files);
            return photos.length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                // The three arrays are indexed by the same position, so the titles and captions
                // arrays need at least as many entries as the files array.
                String[] photos = resources.getStringArray(R.array.Gallery186224_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery186224_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery186224_photo_captions);

                if (photos != null && titles != null && captions != null)
                    return PhotoViewerFragment.newInstance("Gallery186224/gallery_810667_622955_186224/" + photos[position], titles[position],  captions[position], captionsVisible, imageCache);
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any earlier reference for this position is cleared before it is replaced, so the map
            // never holds two live references for one page.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry stays in the map but is cleared, so the caption loop treats the page as
            // gone.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

    }

    /**
     * Returns a chooser around an ACTION_SEND image/jpeg intent whose stream is the provider URI
     * plus the asset path, e.g. for photos[0] = "a.jpg" the URI ends in "/a.jpg". It returns null
     * when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int index) {
        if (!shareEnabled) return null;

        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String filePath = getPhotoAssetPath(index);
            if (filePath != "") {
                Uri uri = Uri.parse("content://com.syleto.country.wallpaper.hd.provider.FileAssetProvider/" + filePath);

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else
            {
                shareIntent = null;
            }
        }

        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        } else
        {
            return null;
        }
    }

    /**
     * Returns "" for an index outside the array, including -1, or for an empty entry; callers
     * treat "" as meaning there is no photo.
     */
    private String getPhotoAssetPath(int index) {

        String filePath = "";
        String[] photos = getResources().getStringArray(R.array.Gallery186224_photo_files);
        if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
            filePath = "Gallery186224/gallery_810667_622955_186224/" +photos[index];
        }

        return filePath;
    }

    private void setWallpaperAt(int index)
    {
        if (!wallpaperEnabled) return;

        // Below API 9, unless WallpaperSupport.isChooserPreferred() says otherwise, the asset stream
        // goes directly to WallpaperManager. All other cases go through the exported copy and a
        // chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
            // Older platforms: set the wallpaper directly from the asset stream.
            String filePath = getPhotoAssetPath(index);
            if (filePath != "") {
                try {
                    // Set before setStream because the wallpaper-changed broadcast only produces a
                    // toast while this flag is true.
                    wallpaperPending = true;

                    AssetManager assetManager = getResources().getAssets();
                    InputStream istream = assetManager.open(filePath);
                    try {
                        WallpaperManager.getInstance(this).setStream(istream);
                    } finally {
                        istream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery186224_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            if (!wallpaperEnabled) return;

            // Export the photo and hand its MediaStore URI to an ACTION_ATTACH_DATA chooser.
            String filePath = getPhotoAssetPath(index);
            if (filePath != "") {
                Uri mediaStoreUri;

                Uri rawUri = exportPhotoToPictures(index, wallpaperEnabled);

                File file = new File(rawUri.getPath());

                // search for mediastore record
                String path = file.getAbsolutePath();
                // Looks up an existing MediaStore row whose DATA column equals the copy's absolute
                // path.
                String selection = MediaStore.Images.Media.DATA + "=? ";
                String[] selectionArgs = new String[]{path};
                String[] projection = new String[]{MediaStore.Images.Media._ID};
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                // An existing row is reused through its _ID, e.g. _ID 42 becomes the external
                // images URI ending in "/42". Otherwise a row is inserted if the file exists, and
                // if it does not, no chooser is launched.
                if( cursor != null && cursor.moveToFirst() ){
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else if( file.exists() ){
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    mediaStoreUri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (mediaStoreUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaStoreUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The receiving app is granted access to the MediaStore URI it is handed.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        // no chooser target: use the fallback handler, else set the stream directly
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (filePath != "") {
                                    try {
                                        wallpaperPending = true;

                                        AssetManager assetManager = getResources().getAssets();
                                        InputStream istream = assetManager.open(filePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(istream);
                                        } finally {
                                            istream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery186224_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                                return;
                            }
                        }
                    }
                }
            }

        }

    }

    private Uri exportPhotoToPictures(int index, boolean forWallpaper) {
        Uri fileUri = null;
        File outFile = null;
        String filePath = getPhotoAssetPath(index);
        if (filePath != "") {
            Uri uri = Uri.parse(filePath);
            if (uri != null) {
                File folder;
                String ext = uri.getLastPathSegment();
                ext = ext.substring(ext.lastIndexOf("."));
                String name = uri.getLastPathSegment();

                if (forWallpaper)
                {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                    else{
                        // Wallpaper copies are always named "wallpaper" plus the asset's
                        // extension, e.g. "x/sunset.png" becomes "wallpaper.png", or
                        // "wallpaper1.png" if that file exists.
                        name = "wallpaper";
                        ext = uri.getLastPathSegment();
                        ext = ext.substring(ext.lastIndexOf("."));
                    }
                }
                else
                {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                // From API 8 the platform's public Pictures directory is used; older builds put
                // together the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Country Wallpaper HD");

                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Country Wallpaper HD");
                }

                if (!folder.exists()) {
                    folder.mkdirs();
                }
            
                String folderPath = folder.getAbsolutePath();
			
                if (folderPath != null) {
                    folderPath = uniqueFileUri(folderPath, name, ext);
					
                    if (filePath != null) {
                        fileUri= Uri.parse(folderPath);

                        if (fileUri != null) {
                            outFile = new File(fileUri.getPath());
                        }
                    }
                }
                if (outFile != null) {
                    try {
                        // openFd only works on assets stored uncompressed; when it fails it throws
                        // an IOException subclass, which lands in the catch below.
                        AssetFileDescriptor inFD = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(inFD, outFile);

                        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // Asks the media scanner to index the new file, so it can appear in the
                        // MediaStore query in setWallpaperAt.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly written copy is removed when the copy fails.
                        outFile.delete();
                    }
                }
            }
        }
        return fileUri;
    }
    private static String uniqueFileUri(String basePath, String filename, String fileExt) {
        String path = filename + fileExt;
        File outFile = new File(basePath, path);

        int i = 0;
        while (outFile.exists()) {
            i++;
            path = filename + i + fileExt;
            outFile = new File(basePath, path);
        }

        return "file://" + basePath + File.separator + path;
    }
    @SuppressWarnings({"CloseableMayNotBeClosed"})
    private static void copyAssetToFile(AssetFileDescriptor inFD, File outFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(inFD.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outFile));

            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null)
                    input.close();

                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * With storage permission already granted, it sets the wallpaper for the current page at once.
     * Otherwise it asks for the permission, showing a rationale dialog first when the platform
     * advises one, and the result returns through onRequestPermissionsResult with code 2. Choosing
     * Cancel in the dialog does nothing.
     */
    private void setWallpaperWithPermission() {
        storagePermissionRequestCode = 2;
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery186224_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }

                    }
                };
                AlertDialog.Builder dlg = new AlertDialog.Builder(Gallery186224_Content.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener);
                dlg.create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else
        {
            setWallpaperAt(pager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page position and page position + 1 both get the current caption state, so the
        // neighbouring page already matches whichever page becomes current.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);

    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's activeView before syncing captions on the newly selected page.
        pager.activeView = null;
        applyCaptionState(position, captionsVisible, false);
    }

    /**
     * Shows a success toast for a wallpaper change only while wallpaperPending is set, then clears
     * the flag, so changes made elsewhere produce no toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
