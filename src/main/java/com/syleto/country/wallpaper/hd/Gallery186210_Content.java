/*
 * Shows photos packaged as app assets in a swipeable pager, with options to toggle captions, share
 * the current photo or set it as the wallpaper. The photos are listed in a string-array resource,
 * and the pager adapter builds one viewer fragment per entry. The adapter keeps weak references to
 * live fragments so that a caption toggle can reach them. captionsVisible is the shared caption
 * state: it is read when fragments are created, restored from the saved bundle and flipped from
 * the options menu. Setting the wallpaper first checks the storage write permission, then copies
 * the asset to a public pictures folder, finds or registers it in the media store and offers it to
 * an attach-data chooser, with direct WallpaperManager writes as fallbacks. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, shows a success toast when a wallpaper
 * change arrives while a direct write is pending.
 */
package com.syleto.country.wallpaper.hd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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

public class Gallery186210_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Created in onCreate. The menu handlers, page callbacks and applyCaptions all dereference it,
	 * so they depend on onCreate having run first.
	 */
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int configValue = -1;
	private boolean scrollToIntentIndex = true;
	/**
	 * Computed once at construction. It gates the context menu entry, the options menu entry and
	 * setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
	/**
	 * Gates the share entries and the share intent built in createShareIntent.
	 */
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;
	/**
	 * setWallpaperWithPermission sets this to 2 before the rationale dialog reads it.
	 * onRequestPermissionsResult acts only on case 2, so these values must stay in step.
	 */
	private int storagePermissionRequestCode;
	/**
	 * Static, so one checker instance is shared by every instance of this activity.
	 */
	private static AndromoActivity.ReachabilityChecker parentChecker = new AndromoActivity.ReachabilityChecker();
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write. It is cleared when that write fails
	 * or once the receiver has shown its toast. The chooser path never sets it, so the toast
	 * follows only direct writes.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Holds the caption visibility. Field initializers run in declaration order, so
	 * captionsEnabledByDefault is already true here.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;
	/**
	 * Obtained in onCreate and handed to every fragment that getItem creates.
	 */
	private ImageCache imageCache = null;

	/**
	 * Listens for the system wallpaper-changed broadcast and turns it into a single success toast
	 * for a pending direct write.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Changes made while nothing is pending are ignored. Clearing the flag after the toast
			// limits it to one toast per write.
			if (Gallery186210_Content.this.wallpaperPending) {
				Toast.makeText(context, com.syleto.country.wallpaper.hd.R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				Gallery186210_Content.this.wallpaperPending = false;
			}
		}
	}

	private Uri exportPhoto(int position, boolean isWallpaper) {
		Uri photoUri = null;
		File sendFile = null;
		String extension;
		String filePath = getPhotoAssetPath(position);
		if (filePath != "") {
			photoUri = Uri.parse(filePath);
		}

		if (photoUri == null) {
			return null;
		}

		String filename = photoUri.getLastPathSegment();
		String mainName = filename;
		// The extension keeps its dot, so "sunset.png" gives ".png".
		extension = filename.substring(filename.lastIndexOf("."));
		// Wallpaper exports replace the base name with "wallpaper" but keep the original
		// extension, so repeated sets accumulate numbered copies.
		if (isWallpaper) {
			mainName = "wallpaper";
			if (filename != null && !"".equals(filename)) {
				extension = filename.substring(filename.lastIndexOf("."));
				mainName = "wallpaper";
			} else {
				mainName = "wallpaper";
				extension = ".jpg";
			}
		} else if (filename == null || "".equals(filename)) {
			mainName = "image";
			extension = ".jpg";
		}

		File appFolder = null;
		// FROYO and later use the platform's public pictures directory. Older builds assemble the
		// same Pictures subfolder by hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Country Wallpaper HD");
		} else {
			appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
					+ File.separator + "Country Wallpaper HD");
		}

		// On the first export this creates the folder and any missing parents.
		if (!appFolder.exists()) {
			appFolder.mkdirs();
		}

		String outFilePath = appFolder.getAbsolutePath();
		String outFileUrl = null;
		if (outFilePath != null) {
			outFileUrl = makeUniqueFileUri(outFilePath, mainName, extension);
		}

		Uri outFileUri = null;
		if (outFileUrl != null) {
			outFileUri = Uri.parse(outFileUrl);
			if (outFileUri != null) {
				sendFile = new File(outFileUri.getPath());
			}
		}

		if (sendFile != null) {
			try {
				// openFd throws IOException for an asset stored compressed in the package. That
				// lands in the catch below.
				AssetFileDescriptor imageAsset = getResources().getAssets().openFd(filePath);
				copyAssetToFile(imageAsset, sendFile);
				// Asks the scanner to add the new file to the media store. The scan runs
				// asynchronously, which is why setWallpaper inserts a row itself when its query
				// finds none.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri);
				sendBroadcast(mediaScanIntent);
			} catch (IOException err) {
				err.printStackTrace();
				// Removes the partial output. The URI built above is still returned to the caller.
				sendFile.delete();
			}
		}

		return outFileUri;
	}

	private static String makeUniqueFileUri(String appFolder, String mainName, String extension) {
		StringBuilder fileName = new StringBuilder(mainName);
		fileName.append(extension);
		File file = new File(appFolder, fileName.toString());
		int count = 0;
		while (file.exists()) {
			++count;
			fileName = new StringBuilder(mainName);
			fileName.append(count);
			fileName.append(extension);
			file = new File(appFolder, fileName.toString());
		}
		// exportPhoto turns this back into a File through Uri.parse(...).getPath().
		return "file://" + appFolder + File.separator + fileName.toString();
	}

	/**
	 * If the write permission is already granted, this sets the wallpaper for the current page at
	 * once. Otherwise it requests the permission, first showing a rationale dialog when the
	 * platform asks for one. A grant arrives in onRequestPermissionsResult under code 2, which
	 * then uses whichever page is current at that moment.
	 */
	private void setWallpaperWithPermission() {
		storagePermissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(com.syleto.country.wallpaper.hd.R.string.file_save_permission_request);
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Only the positive button requests the permission; any other button does
						// nothing.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery186210_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
							return;
						default:
							return;
						}
					}

				};
				// OK and Cancel share one listener, and its switch makes only OK request the
				// permission.
				android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener);
				dialogBuilder.create().show();
			} else {
				// The literal 2 matches the value just stored in storagePermissionRequestCode, so
				// the result reaches case 2 in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			setWallpaper(this.pager.getCurrentItem());
		}
	}

	protected String getActivityTitleForAnalytics() {
		return getString(com.syleto.country.wallpaper.hd.R.string.Gallery186210_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Maps each of the two unpinned detail styles to its pinned counterpart. Any other style id
	 * from the superclass passes through unchanged.
	 */
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();

        if (resId == com.syleto.country.wallpaper.hd.R.style.DetailOverrides_UnpinnedWithBackgroundImage) {

			return com.syleto.country.wallpaper.hd.R.style.DetailOverrides_PinnedWithBackgroundImage;

        } else if (resId == com.syleto.country.wallpaper.hd.R.style.DetailOverrides_UnpinnedNoImage) {

				return com.syleto.country.wallpaper.hd.R.style.DetailOverrides_PinnedNoImage;
		}

		return resId;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(com.syleto.country.wallpaper.hd.R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return true;
	}

	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Streams the asset in 8 KB chunks through buffered streams. An IOException is logged and
	 * rethrown. Both streams are closed in finally whether or not the copy succeeded, and a
	 * failure while closing is also rethrown.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File outFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetFile.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns null when sharing is off or the position has no asset. Otherwise it wraps an
	 * ACTION_SEND of type image/jpeg in a chooser. The stream extra is a content URI that appends
	 * the asset path to the app's asset provider authority, whatever the file's extension.
	 */
	private Intent createShareIntent(int position) {
		if (!shareEnabled) {
			return null;
		}

		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String photoPath = getPhotoAssetPath(position);
			if (photoPath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.syleto.country.wallpaper.hd.provider.FileAssetProvider/" + photoPath));
			} else {
				shareIntent = null;
			}
		}

		if (shareIntent != null) {
			return Intent.createChooser(shareIntent, this.getString(com.syleto.country.wallpaper.hd.R.string.share_using));
		}

		return shareIntent;
	}

	/**
	 * Returns "" for an index outside the array or for an empty entry; callers test against "".
	 * Otherwise it prefixes the gallery's asset folder, so entry "a.jpg" becomes
	 * "Gallery186210/gallery_810667_622955_186210/a.jpg".
	 */
	private String getPhotoAssetPath(int position) {
		String assetPath = "";
		Resources resources = this.getResources();
		String[] files = resources.getStringArray(com.syleto.country.wallpaper.hd.R.array.Gallery186210_photo_files);
		if (position >= 0 && position < files.length) {
			String file = files[position];
			if (!"".equals(file)) {
				assetPath = "Gallery186210/gallery_810667_622955_186210/" + file;
			}
		}

		return assetPath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(com.syleto.country.wallpaper.hd.R.string.Gallery186210_activity_title);
		
		// A saved bundle overrides the field's default. A missing key falls back to true.
		boolean showCaptions = captionsVisible;
		if (savedInstanceState != null) {
			showCaptions = savedInstanceState.getBoolean("CaptionState", true);
		}
		captionsVisible = showCaptions;
		imageCache = ImageCache.getInstance(this);
		
		// Must stay paired with the unregisterReceiver call in onDestroy.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(this.wallpaperChangedReceiver, wallpaperFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.pager = (PhotoViewPager) findViewById(com.syleto.country.wallpaper.hd.R.id.pager);
		// Converts 16 dp to pixels for the current display density, so a density of 2.0 gives 32
		// px between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		this.pager.setPageMargin(pageMargin);
		this.pager.setAdapter(adapter);
		this.pager.setOnPageChangeListener(this);
		// scrollToIntentIndex is always true, so the "index_position" extra is always honored. A
		// missing extra or -1 stays on the first page.
		if (this.scrollToIntentIndex) {
			int tappedIndex = -1;
			Bundle params = this.getIntent().getExtras();
			if (params != null) {
				tappedIndex = params.getInt("index_position", -1);
			}

			if (tappedIndex != -1) {
				// Jumps without animation to the page that was tapped in the list.
				this.pager.setCurrentItem(tappedIndex, false);
			}
		}

		// Loads the content-placement ad here; onDelayedAdLoad repeats the same load.
		LinearLayout adLayout = (LinearLayout) findViewById(com.syleto.country.wallpaper.hd.R.id.contentAdLayout);
		AdLoader.load(this, adLayout, AdPlacement.CONTENT);
	}


	/**
	 * The wallpaper entry uses group 1 and the share entry group 3. onContextItemSelected
	 * dispatches on these group ids, since every item id is 0.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(com.syleto.country.wallpaper.hd.R.string.photo_context_menu_title);
		if (this.wallpaperEnabled) {
			menu.add(1, 0, 0, com.syleto.country.wallpaper.hd.R.string.photo_context_menu_wallpaper);
		}
		if (this.shareEnabled) {
			menu.add(3, 0, 0, com.syleto.country.wallpaper.hd.R.string.photo_context_menu_share);
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		if (position != -1) {
			// Group 1 sets the wallpaper and group 3 shares. Group 2 is consumed without any
			// action, and any other group goes to the superclass.
			switch (item.getGroupId()) {
			default:
				return super.onContextItemSelected(item);

			case 1:
				if (this.wallpaperEnabled) {
					setWallpaperWithPermission();
				}
				return true;

			case 3:
				if (this.shareEnabled) {
					Intent shareIntent = createShareIntent(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;

			case 2:
				return true;
			}

		}

		return super.onContextItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(com.syleto.country.wallpaper.hd.R.menu.photo_viewer_options_menu, menu);
		// The captions entry is removed when captionsEnabledByDefault is false, and the wallpaper
		// entry when wallpaper is unsupported.
		if (menu != null) {
			if (!captionsEnabledByDefault) {
				menu.removeItem(com.syleto.country.wallpaper.hd.R.id.captions);
			}
			if (!this.wallpaperEnabled) {
				menu.removeItem(com.syleto.country.wallpaper.hd.R.id.set_as_wallpaper);
			}
		}

		if (this.shareEnabled) {
			// Adds the share action in code with R.id.share so that onOptionsItemSelected handles
			// it, and pins it to the action bar with an icon.
			MenuItem shareButton = menu.add(0, com.syleto.country.wallpaper.hd.R.id.share, 0, com.syleto.country.wallpaper.hd.R.string.options_menu_share);
			if (shareButton != null) {
				shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareButton != null) {
					shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareButton.setIcon(com.syleto.country.wallpaper.hd.R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(com.syleto.country.wallpaper.hd.R.id.contentAdLayout);
		AdLoader.load(this, adLayout, AdPlacement.CONTENT);
	}

	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperChangedReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case com.syleto.country.wallpaper.hd.R.id.captions:
			// The current page animates the change. The other live pages update without animation
			// through their weak references. Pages re-created later read captionsVisible in getItem.
			captionsVisible = !captionsVisible;
			int currentItem = pager.getCurrentItem();
			applyCaptions(currentItem, captionsVisible, true);

			for (int i = 0; i < adapter.getCount(); i++) {

				PhotoViewerFragment fragment = null;
				// Positions with no recorded fragment, or whose reference was cleared in
				// destroyItem, give null here and are skipped.
				WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
				if (fragmentRef != null) {
					fragment = (PhotoViewerFragment) fragmentRef.get();
				}

				if (i != currentItem && fragment != null) {

					fragment.setCaptionVisible(captionsVisible, false);
				}
			}

			return true;

		case com.syleto.country.wallpaper.hd.R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;

		case com.syleto.country.wallpaper.hd.R.id.share:
			int position = this.pager.getCurrentItem();
			Intent shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2 is handled here. An empty result array, as on a cancelled request, or a
		// denial returns without any message.
		switch (requestCode) {
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;

		case 2:
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// Uses the page that is current when the grant arrives.
			int position = pager.getCurrentItem();
			setWallpaper(position);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saved under the key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Ignores indexes outside 0 to count minus 1. instantiateItem returns the pager's existing
	 * fragment for that position or creates one through getItem, and the override below records
	 * its weak reference.
	 */
	private void applyCaptions(int photoIdx, boolean showCaptions, boolean animateChanges) {
		if (photoIdx >= 0 && photoIdx < adapter.getCount()) {
			PhotoViewerFragment photoFragment = (PhotoViewerFragment) adapter.instantiateItem(pager, photoIdx);
			if (photoFragment != null) {
				photoFragment.setCaptionVisible(showCaptions, animateChanges);
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		this.pager.activeView = null;
		applyCaptions(position, captionsVisible, false);
	}

	/**
	 * During a drag both the page at position and its right neighbour are visible, so both get the
	 * current caption state. On the last page, position + 1 is out of range and applyCaptions
	 * skips it.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		applyCaptions(position, captionsVisible, false);
		applyCaptions(position + 1, captionsVisible, false);
	}

	@Override
	protected void setContentView() {
		setContentView(com.syleto.country.wallpaper.hd.R.layout.photo_main);
	}

	/**
	 * Before GINGERBREAD, when the chooser is not preferred, this writes the asset stream straight
	 * to the WallpaperManager. Otherwise it exports the photo, resolves a media store URI for the
	 * copy and offers it through an ACTION_ATTACH_DATA chooser. If no activity handles the
	 * chooser, it uses WallpaperSupport's fallback when one exists, else the direct stream write.
	 */
	private void setWallpaper(int position) {
		if (!this.wallpaperEnabled) {
			return;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			if (!WallpaperSupport.isChooserPreferred()) {
				String photoPath = getPhotoAssetPath(position);
				if (photoPath != "") {
					try {
						// Set before the write so that the broadcast it triggers finds the flag
						// already true.
						this.wallpaperPending = true;
						InputStream imageStream = getResources().getAssets().open(photoPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(imageStream);
						} finally {
							imageStream.close();
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException ioError) {
						this.wallpaperPending = false;
						Toast.makeText(this, com.syleto.country.wallpaper.hd.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
		}

		if (wallpaperEnabled) {
			String photoPath = getPhotoAssetPath(position);
			if (photoPath != "") {
				// wallpaperEnabled is true here, so the export is named wallpaper*.
				Uri uri = this.exportPhoto(position, this.wallpaperEnabled);
				// getPath yields the absolute file path that is matched against the media store's
				// DATA column.
				File file = new File(uri.getPath());
				String absolutePath = file.getAbsolutePath();
				String[] projection = new String[] { MediaStore.Images.Media._ID };
				String selection = MediaStore.Images.Media.DATA + "=? ";
				String[] selectionArgs = new String[] { absolutePath };
				ContentResolver resolver = this.getContentResolver();
				Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
						selectionArgs, null);

				Uri imageUri = null;
				// An existing media store row for the file is reused. Otherwise, if the copy
				// exists on disk, a row holding only its DATA path is inserted; this covers the
				// scanner not having finished yet.
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					int imageId = cursor.getInt(columnIndex);
					imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
				} else {
					if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absolutePath);
						imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				if (cursor != null) {
					cursor.close();
				}

				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the chosen app read and write the media store URI without holding
					// storage permissions itself.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					String title = this.getString(com.syleto.country.wallpaper.hd.R.string.set_as_chooser_title);
					Intent chooser = Intent.createChooser(intent, title);
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					this.getActivityTitleForAnalytics();
					try {
						this.startActivity(chooser);
					} catch (ActivityNotFoundException notFound) {

						// Reached when no installed app accepts the attach-data chooser.
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						} else {
							try {
								if (photoPath != "") {
									try {
										this.wallpaperPending = true;
										InputStream imageStream = getResources().getAssets().open(photoPath);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										try {
											wallpaperManager.setStream(imageStream);
										} finally {
											imageStream.close();
										}
										this.getActivityTitleForAnalytics();
									} catch (IOException ioError) {
										this.wallpaperPending = false;
										Toast.makeText(this, com.syleto.country.wallpaper.hd.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException err) {
								// ignored, nothing else to fall back to
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Supplies one viewer fragment per entry of the photo files array. The page count is read from
	 * resources on every call. fragmentRefs maps each position to a weak reference to its live
	 * fragment, so the activity can reach fragments without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(FragmentManager manager) {
			super(manager);
			this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays in place; only its referent is cleared, so later lookups get
			// null from get().
			WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		@Override
		public final int getCount() {
			Resources resources = Gallery186210_Content.this.getResources();
			String[] files = resources.getStringArray(com.syleto.country.wallpaper.hd.R.array.Gallery186210_photo_files);
			return files.length;
		}

		@Override
		public final Fragment getItem(int index) {
			Fragment fragment = null;
			Resources resources = Gallery186210_Content.this.getResources();
			if (resources != null) {
				String[] files = resources.getStringArray(com.syleto.country.wallpaper.hd.R.array.Gallery186210_photo_files);
				String[] titles = resources.getStringArray(com.syleto.country.wallpaper.hd.R.array.Gallery186210_photo_titles);
				String[] captions = resources.getStringArray(com.syleto.country.wallpaper.hd.R.array.Gallery186210_photo_captions);
				if (files != null && titles != null && captions != null) {
					// The titles and captions arrays need at least as many entries as the files
					// array, because getCount uses the files length and this indexes all three
					// arrays alike.
					String imageUrl = "Gallery186210/gallery_810667_622955_186210/" + files[index];
					String imageTitle = titles[index];
					String captionText = captions[index];
					// Passes the current caption toggle, so fragments created after a toggle start
					// out matching it.
					fragment = PhotoViewerFragment.newInstance(imageUrl, imageTitle, captionText,
							Gallery186210_Content.this.captionsVisible, Gallery186210_Content.this.imageCache);
				} else {
					fragment = null;
				}
			}

			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Any previous reference for this position is cleared and replaced with a reference to
			// the fragment the superclass returns, new or existing.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}

				this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}

			return item;
		}
	}
}
