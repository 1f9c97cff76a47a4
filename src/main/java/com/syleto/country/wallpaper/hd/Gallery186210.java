/*
 * Shows a grid of bundled photo assets and lets the user open one, share it, or set it as
 * wallpaper from a long-press menu. The nested adapter reads file names from a string array and
 * loads thumbnails through a shared image cache. Its view holders send taps to openContentAt and
 * context-menu picks back to the activity, encoded as item id and group id. Setting wallpaper
 * first needs write-storage permission, and the chosen position waits in pendingPosition across
 * the permission request. On newer platforms the asset is copied to public storage, registered in
 * the media store and offered through a chooser; otherwise it is streamed straight into
 * WallpaperManager, and a receiver shows a success toast only while wallpaperSetPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class Gallery186210 extends AndromoActivity implements PhotoClickListener
{
	/**
	 * Static so the nested view holder can read them when deciding which context-menu items to
	 * add; wallpaperEnabled is computed once, when the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
	private static AndromoActivity.ReachabilityChecker reachabilityChecker = new AndromoActivity.ReachabilityChecker();
	/**
	 * -1 means not loaded yet; onCreate fills it from ConfigLoader only in that case.
	 */
	int indexId = -1;
	/**
	 * Position of the photo waiting on the storage permission; onRequestPermissionsResult reads it
	 * once the grant arrives.
	 */
	private int pendingPosition;
	/**
	 * Set to 2 before the rationale dialog, whose positive button passes it to requestPermissions;
	 * 2 is the code onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;

	private int selectedPosition = -1;
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
	 * the receiver after its toast, so the chooser path alone never produces a success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Both are derived from the screen in onCreate; layoutType 1 selects a spaced grid and 0 a
	 * plain list.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutType = 1;

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Copies a photo asset into a public Pictures subfolder under a name not yet taken, then asks
	 * the media scanner to index it. Returns null only when the asset path is empty or unparsable.
	 * A failed copy is logged, not thrown, and its partial file deleted; the URI is still returned.
	 */
	private Uri exportPhoto(int position, boolean forWallpaper)
	{
		String photoPath = getPhotoAssetPath(position);
		if (photoPath != "")
		{
			Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null)
			{
				String photoLastUriSegment = photoUri.getLastPathSegment();

				String baseFileName = photoLastUriSegment;
				// The extension keeps its dot, e.g. "beach.png" gives ".png".
				String fileExtension = photoLastUriSegment.substring(photoLastUriSegment.lastIndexOf("."));
				// Wallpaper exports always use the base name "wallpaper", so repeated exports land
				// as wallpaper.jpg, wallpaper1.jpg and so on; other exports keep the asset's own
				// file name.
				if (forWallpaper)
				{
					if (photoLastUriSegment != null && !"".equals(photoLastUriSegment))
					{
						baseFileName = "wallpaper";
						fileExtension = photoLastUriSegment.substring(photoLastUriSegment.lastIndexOf("."));
					}
					else
					{
						baseFileName = "wallpaper";
						fileExtension = ".jpg";
					}
				}
				else
				{
					if (photoLastUriSegment == null || "".equals(photoLastUriSegment))
					{
						baseFileName = "image";
						fileExtension = ".jpg";
					}
				}

				File outputDirectory;
				// getExternalStoragePublicDirectory exists from API 8; older builds assemble the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Country Wallpaper HD");
				}
				else
				{
					outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Country Wallpaper HD");
				}

				if (!outputDirectory.exists())
				{
					outputDirectory.mkdirs();
				}

				String outputDirectoryString = outputDirectory.getAbsolutePath();

				Uri exportPhotoUri = null;
				if (outputDirectoryString != null)
				{
					String outputFileUriString = makeUniqueFileUri(outputDirectoryString, baseFileName, fileExtension);
					if (outputFileUriString != null)
					{
						exportPhotoUri = Uri.parse(outputFileUriString);
					}
				}

				File outputFile = null;
				if (exportPhotoUri != null)
				{
					outputFile = new File(exportPhotoUri.getPath());
				}

				if (outputFile != null)
				{
					try
					{
						// The scan broadcast is sent only after the copy succeeds, so the media
						// store never indexes a half-written file.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), outputFile);
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportPhotoUri);
						sendBroadcast(mediaScanIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// Removing the partial file also frees its name for the next
						// makeUniqueFileUri call.
						outputFile.delete();
					}
				}

				return exportPhotoUri;
			}
		}

		return null;
	}

	// Appends an increasing number to the base name until no file of that name exists.
	private static String makeUniqueFileUri(String directoryString, String baseFileName, String fileExtension)
	{
		String fileName = baseFileName + fileExtension;
		File testFile = new File(directoryString, fileName);
		int count = 0;
		while (testFile.exists())
		{
			++count;
			fileName = baseFileName + count + fileExtension;
			testFile = new File(directoryString, fileName);
		}

		return "file://" + directoryString + File.separator + fileName;
	}

	/**
	 * Copies the asset in 8 KB chunks and rethrows any IOException, so the caller can delete the
	 * partial output. Closing the buffered output stream flushes its last bytes, which is why a
	 * failure while closing is rethrown too.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFD, File outputFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			byte[] inputBuffer = new byte[8192];

			inputStream = new BufferedInputStream(inputFD.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			int bytesRead;
			// read returns -1 at end of stream; writing only bytesRead keeps the final short chunk
			// from carrying stale buffer bytes.
			while ((bytesRead = inputStream.read(inputBuffer)) != -1)
			{
				outputStream.write(inputBuffer, 0, bytesRead);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Looks up photo_files, while the adapter lists photo_index_files, so adapter positions index
	 * this array as well; the two arrays need the same order and this one at least as many
	 * entries. An empty entry yields "", which callers read as no photo.
	 */
	private String getPhotoAssetPath(int photoPosition)
	{
		String photoList[] = getResources().getStringArray(R.array.Gallery186210_photo_files);
		return !"".equals(photoList[photoPosition]) ? "Gallery186210" + "/" + "gallery_810667_622955_186210" + "/" + photoList[photoPosition] : "";
	}

	private void setAsWallpaper(int photoPosition)
	{
		if (!wallpaperEnabled) return;

		// Before API 9, unless the chooser is preferred, the asset stream goes straight to
		// WallpaperManager and no file is exported.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred())
		{
			String photoAssetPath = getPhotoAssetPath(photoPosition);
			if (photoAssetPath != "")
			{
				try
				{
					// Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
					// triggers finds the flag set and shows the success toast.
					wallpaperSetPending = true;
					InputStream wallpaperInputStream = getResources().getAssets().open(photoAssetPath);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try
					{
						wallpaperManager.setStream(wallpaperInputStream);
					}
					finally
					{
						wallpaperInputStream.close();
					}
					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			if (!wallpaperEnabled) return;

			String photoAssetPath = getPhotoAssetPath(photoPosition);
			if (photoAssetPath != "")
			{
				// The chooser path needs a real file that other apps can open through the media
				// store, so the asset is exported first.
				Uri exportedPhotoUri = exportPhoto(photoPosition, true);
				File photoFile = new File(exportedPhotoUri.getPath());
				String photoFilePathString = photoFile.getAbsolutePath();

				// Look up the exported file in the media store, registering it if it is not there yet.
				ContentResolver resolver = getContentResolver();
				// Matches the DATA column against the exported file's absolute path to find an
				// existing media row.
				Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{photoFilePathString}, null);

				Uri imageUri = null;
				if (cursor != null && cursor.moveToFirst())
				{
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					imageUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
				}
				else
				{
					if (photoFile != null && photoFile.exists())
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, photoFilePathString);
						// Inserts a row holding only the file path, giving the file a content URI
						// that other apps can be granted.
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				if (cursor != null)
				{
					cursor.close();
				}

				if (imageUri != null)
				{
					// ATTACH_DATA with an image type lists the apps that offer "set as" for
					// images; the grant flags let the picked app read the content URI.
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(imageUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						// With no activity able to handle the chooser, a WallpaperSupport fallback
						// is shown if one exists; otherwise the asset is set directly, as on the
						// pre-Gingerbread path.
						if (WallpaperSupport.hasFallback())
						{
							WallpaperSupport.showFallback(this);
						}
						else
						{
							try
							{
								if (photoAssetPath != "")
								{
									wallpaperSetPending = true;
									InputStream wallpaperInputStream = getResources().getAssets().open(photoAssetPath);
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									try
									{
										wallpaperManager.setStream(wallpaperInputStream);
									}
									finally
									{
										wallpaperInputStream.close();
									}
									getActivityTitleForAnalytics();
								}
							}
							catch (IOException ioe)
							{
								wallpaperSetPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
							catch (NullPointerException npe)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the detail activity by class name; if the class cannot be found, a tap does nothing.
	 * CLEAR_TOP reuses that activity if it is already on the back stack, and the position travels
	 * in the "index_position" extra.
	 */
	@Override public final void openContentAt(int photoPosition)
	{
		try
		{
			Class<?> contentClass = Class.forName("com.syleto.country.wallpaper.hd.Gallery186210_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", photoPosition);
			ActivityLauncher.startActivity(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery186210_activity_title);
	}

	@Override protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/**
	 * Parent activity class names come from a resource array rather than from code.
	 */
	@Override public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * Delegates to the shared static checker with the key "material".
	 */
	@Override protected boolean isParentReachable()
	{
		return reachabilityChecker.isReachable(this, "material");
	}

	@Override protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override public boolean onContextItemSelected(MenuItem item)
	{
		// The item id carries the adapter position and the group id carries the action (1
		// wallpaper, 3 share). This matches what onCreateContextMenu adds.
		int position = item.getItemId();
		// NO_POSITION (-1) arrives when the holder had no adapter position as the menu was built;
		// such picks fall through to super.
		if (position != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{
						// Code and position are stored before the permission check, so both the
						// immediate path and the later permission callback set the same photo.
						permissionRequestCode = 2;
						pendingPosition = position;
						// Without the permission the request goes out, with a rationale dialog
						// first when the platform asks for one, and the method returns; the
						// wallpaper is then set in onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener()
								{
									@Override public final void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											// Only the positive button requests the permission;
											// cancel just closes the dialog and the pending
											// position is never used.
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery186210.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										}
									}
								};
								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(message).setPositiveButton(android.R.string.ok, requestListener).setNegativeButton(android.R.string.cancel, requestListener).create().show();
							}
							else
							{
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
							return true;
						}
						setAsWallpaper(pendingPosition);
					}
					return true;
				// onCreateContextMenu never adds group 2, so this case only consumes the event.
				case 2:
					return true;
				case 3:
					if (shareEnabled)
					{
						Intent shareIntent = null;
						if (shareEnabled)
						{
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String assetPath = getPhotoAssetPath(position);
							if (assetPath != "")
							{
								// The stream is a content URI whose path is the asset path under
								// the app's provider authority, so sharing writes no file.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.syleto.country.wallpaper.hd.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
							{
								shareIntent = null;
							}
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, wallpaperIntentFilter);

		if (indexId == -1) indexId = ConfigLoader.loadIndexId(this);

		setToolbarTitle(R.string.Gallery186210_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			// Size thumbnails so that whole columns fill the screen width.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1000x900 screen gives min(333, 300) = 300 and 1000/300 = 3 columns; 3 <
			// 3.33, so spanCount becomes 4 and thumbnailSize 1000/4 = 250. On 1080x1920 it stays 3
			// columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < ((double) display.getWidth()) / thumbnailSize)
				++spanCount;
			thumbnailSize = display.getWidth() / spanCount;

			// Item changes never resize the RecyclerView itself, which lets it skip some layout
			// passes.
			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// The activity is the click listener, so taps reach openContentAt.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			switch (layoutType)
			{
				case 0:
					break;
				case 1:
					// Spacing applies only to the grid layout.
					recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
					break;
			}
			recyclerView.setAdapter(adapter);
		}

		// onDelayedAdLoad repeats this load into the same container.
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				// grantResults can be empty when the request is interrupted, so only an explicit
				// grant of the first permission sets the wallpaper.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
	}

	@Override protected void onStart()
	{
		super.onStart();
	}

	@Override protected void onStop()
	{
		super.onStop();
	}

	/**
	 * The layout must hold the recycler and the ad container that onCreate looks up by id.
	 */
	@Override protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * One grid cell per entry of photo_index_files, blank entries included; each cell's thumbnail
	 * comes from the shared ImageCache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		Resources resources;
		int photoFilesArrayId = R.array.Gallery186210_photo_index_files;
		String[] photoFiles;
		private ImageCache imageCache = null;
		private int thumbnailSize;
		private PhotoClickListener clickListener;
		private final LayoutInflater inflater;

		public PhotoAdapter(final Context context, int thumbnailSize, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null)
			{
				// Uses the same folder prefix as getPhotoAssetPath but the file name from the
				// index array.
				String loadFileName = "Gallery186210" + "/" + "gallery_810667_622955_186210" + "/" + photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, loadFileName);
				// The tag is set before the cache lookup and cleared when a cached drawable is
				// applied at once, so a non-null tag names the file this view is still waiting
				// for.
				photoViewHolder.thumbnail.setTag(loadFileName);
				// When the cache returns null, the thumbnail is left unchanged here.
				BitmapDrawable cachedPhoto = imageCache.loadDrawable(loadFileName, imageLoadTask);
				if (cachedPhoto != null)
				{
					photoViewHolder.thumbnail.setImageDrawable(cachedPhoto);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			/**
			 * Thumbnails are square, thumbnailSize on each side, so columns fill the width worked
			 * out in onCreate.
			 */
			public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener)
			{
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);

				// The long-press menu is attached only when at least one of its actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override public final void onClick(View view)
			{
				if (clickListener != null)
				{
					int photoPosition = getAdapterPosition();
					clickListener.openContentAt(photoPosition);
				}
			}

			@Override public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position becomes the item id and the action becomes the group id (1
				// wallpaper, 3 share), which onContextItemSelected decodes.
				final int adapterPosition = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Inner, not static, so it can read and clear the activity's wallpaperSetPending; clearing it
	 * means one toast per direct set, and wallpaper changes made elsewhere show none.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
