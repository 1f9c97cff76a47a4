package com.syleto.country.wallpaper.hd;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

/**
 * Activity showing an index of the gallery photos as a grid or list.
 *
 * <p>Tapping an item opens the detail Activity Gallery186224_Content. A long press offers
 * context menu options to set the photo as wallpaper or to share it.
 */
public class Gallery186224 extends AndromoActivity implements PhotoClickListener {
  /** Whether the 'Share' context menu option is enabled. */
  private static boolean shareEnabled = true;
  /** Whether the 'Set as Wallpaper' context menu option is enabled. */
  private static boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
  /** Reachability checker for the parent activity. */
  private static AndromoActivity.ReachabilityChecker parentChecker =
      new AndromoActivity.ReachabilityChecker();
  /** Adapter for the photo index. */
  PhotoAdapter adapter;
  /** The view showing the photo index. */
  protected RecyclerView recyclerView;
  /** The layout manager of the photo index. */
  protected RecyclerView.LayoutManager layoutManager;
  /** Request code used when asking for the storage permission again from the rationale dialog. */
  int permissionRequestCode;
  /** Position of the photo waiting for the storage permission. */
  private int selectedPosition;
  int indexId = -1;
  /** Whether a wallpaper was set directly and the "wallpaper changed" message is awaited. */
  private boolean wallpaperPending = false;

  /** Receives the "wallpaper changed" message. */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  /** The column width for the grid layout. */
  private int columnWidth = 0;
  /** The column count for the grid layout. */
  private int columnCount = 0;

  /*
   * Index layout configuration:
   *
   * 0: Linear list.
   * 1: Grid.
   */
  private int layoutType = 1;

  @Override
  public final void openContentAt(int index) {
    try {
      // The detail Activity is looked up by name, so if it is absent the tap does nothing instead
      // of failing.
      Class<?> itemActivityClass = Class.forName("com.syleto.country.wallpaper.hd.Gallery186224_Content");
      Intent intent = new Intent(this, itemActivityClass);
      // If the detail Activity is already in the back stack, the Activities above it are cleared
      // and it is reused rather than stacked again.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);
      ActivityLauncher.startActivity(this, intent);
    } catch (ClassNotFoundException error) {
      // The detail Activity is not available; nothing is opened.
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery186224_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Listen to wallpaper changes to confirm a directly set wallpaper.
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // This registration is paired with the unregisterReceiver call in onDestroy. Moving either one
    // to another lifecycle step would leak the receiver, or would unregister one that was never
    // registered, which throws.
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    // The id is loaded only while it still has the -1 default.
    if (indexId == -1) {
      indexId = ConfigLoader.loadIndexId(this);
    }

    setToolbarTitle(R.string.Gallery186224_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);

    if (recyclerView != null) {
      // Calculate equal width columns, about three on the shorter screen side.
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      // The first estimate is a third of the shorter screen side. On a 1920x1080 landscape display
      // that is min(640, 360) = 360.
      columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / columnWidth;
      // The count is rounded up so no column is wider than the estimate: 1920 / 360 = 5 whole
      // columns, but 5.33 > 5, so 6.
      if (columnCount < (double) display.getWidth() / columnWidth) {
        ++columnCount;
      }
      // The full width is then spread over the columns, so the final width can drop below the
      // estimate: 1920 / 6 = 320. In portrait, 1080 / 360 = 3 exactly, so the width stays 360.
      columnWidth = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      switch (layoutType) {
        case 0 :
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1 :
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default :
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);

      adapter = new PhotoAdapter(this, columnWidth, this);

      // Spacing is added only to the grid; the linear list gets none.
      if (layoutType == 1) {
        // Add spacing between the thumbnails in the grid layout.
        recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);
    }

    // Load the content ad into the dedicated ad layout.
    LinearLayout contentAdLayout =
        (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.load(this, contentAdLayout, AdPlacement.CONTENT);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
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
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int position = item.getItemId();
    // The holder had no adapter position when the menu was built, so no photo can be resolved.
    if (position != RecyclerView.NO_POSITION) {
      // The group ids must match the ones used in PhotoViewHolder.onCreateContextMenu: 1 for the
      // wallpaper option and 3 for sharing. Group 2 is consumed without any action.
      switch (item.getGroupId()) {
        case 1 : // Set as Wallpaper
          if (wallpaperEnabled) {
            // This must stay equal to the code checked in onRequestPermissionsResult. The
            // rationale dialog reuses this field when it asks again.
            permissionRequestCode = 2;
            // Remember the position for use once the permission is granted.
            this.selectedPosition = position;
            if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain why the permission is needed, and ask again if the user agrees.
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE :
                        ActivityCompat.requestPermissions(Gallery186224.this,
                            new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            permissionRequestCode);
                        return;
                    }
                  }
                };

                new android.support.v7.app.AlertDialog.Builder(this) //
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, dialogListener)
                    .setNegativeButton(android.R.string.cancel, dialogListener)
                    .create().show();

                return true;
              }

              // The result is handled in onRequestPermissionsResult.
              ActivityCompat.requestPermissions(this, new String[]{
                  Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
              return true;
            }

            // The permission is already granted, so the wallpaper is set without asking.
            setAsWallpaper(selectedPosition);
          }
          break;
        case 2 :
          break;
        case 3 : // Share with Other Apps
          if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
              shareIntent = new Intent(android.content.Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");
              String path = getPhotoPath(position);
              if (path != "") {
                // The stream points at the asset itself through the content provider authority; no
                // copy is written for sharing.
                Uri uri = Uri.parse("content://com.syleto.country.wallpaper.hd.provider.FileAssetProvider"
                    + "/" + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent = Intent.createChooser(shareIntent,
                    getString(R.string.share_using));
              } else {
                shareIntent = null;
              }
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        default :
          return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // Only code 2, the wallpaper request, is handled here; every other code goes to the
    // superclass.
    if (requestCode != 2) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // grantResults is empty when the request is interrupted. A denial or an empty result leaves
    // the wallpaper unset with no message.
    if (grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      setAsWallpaper(selectedPosition);
    }
  }

  /**
   * Sets the photo at the given position as wallpaper, either directly or through the
   * system "set as" chooser.
   */
  private void setAsWallpaper(int index) {
    if (wallpaperEnabled) {
      // On old platforms the wallpaper is set directly from the asset.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
        String path = getPhotoPath(index);
        if (path != "") {
          try {
            // The flag is raised before setStream so the wallpaper-changed broadcast shows the
            // success toast. It is cleared on failure so a later, unrelated change does not show a
            // false success.
            wallpaperPending = true;
            InputStream input = getResources().getAssets().open(path);
            try {
              WallpaperManager.getInstance(this).setStream(input);
            } finally {
              input.close();
            }
            getActivityTitleForAnalytics();
            return;
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }
      if (wallpaperEnabled) {
        String path = getPhotoPath(index);
        if (path != "") {
          // Copy the photo to the pictures folder first.
          Uri storageUri = exportPhoto(index, wallpaperEnabled);
          File file = new File(storageUri.getPath());
          // Query the media store first to see if the image is already there.
          String filePath = file.getAbsolutePath();
          Cursor cursor = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[]{ MediaStore.Images.Media._ID },
              MediaStore.Images.Media.DATA + "=? ",
              new String[]{ filePath }, null);
          Uri imageUri = null;
          // An existing media store row for the same path is reused, so only a path not yet known
          // gets inserted.
          if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            cursor.close();
          }

          if (imageUri != null) {
            // Let the user pick the app that applies the image as wallpaper.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // These grants let the app picked in the chooser open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String actionTitle = getString(R.string.set_as_chooser_title);
            Intent chooser = Intent.createChooser(intent, actionTitle);
            // The chooser is started in a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try {
              startActivity(chooser);
            } catch (ActivityNotFoundException notFound) {
              // No app handles the chooser; fall back to another way of setting the wallpaper.
              if (WallpaperSupport.hasFallback()) {
                WallpaperSupport.showFallback(this);
                return;
              }
              try {
                if (path != "") {
                  try {
                    wallpaperPending = true;
                    InputStream input = getResources().getAssets().open(path);
                    try {
                      WallpaperManager.getInstance(this).setStream(input);
                    } finally {
                      input.close();
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException e) {
                    wallpaperPending = false;

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e) {
                return;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Copies the photo at the given position to the pictures folder and returns its Uri.
   *
   * @param index the position, or index in the adapter
   * @param forWallpaper whether the copy is named "wallpaper" instead of keeping its name
   * @return a file Uri of the copy, or null if the position has no photo
   */
  private Uri exportPhoto(int index, boolean forWallpaper) {
    String path = getPhotoPath(index);
    File file = null;
    if (path != "") {
      Uri uri = Uri.parse(path);
      if (uri != null) {
        File directory;
        Uri resultUri;
        String fileName = uri.getLastPathSegment();
        // The suffix keeps its leading period: "photo_01.jpg" gives ".jpg".
        String fileType = fileName.substring(fileName.lastIndexOf("."));
        // For a wallpaper the copy is always named "wallpaper" and keeps the asset's suffix,
        // for example wallpaper.jpg.
        if (forWallpaper) {
          if (fileName != null && !"".equals(fileName)) {
            fileType = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          } else {
            fileName = "wallpaper";
            fileType = ".jpg";
          }
        } else if (fileName == null || "".equals(fileName)) {
          fileName = "image";
          fileType = ".jpg";
        }
        // Use the public pictures directory as the root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "Country Wallpaper HD");

        } else {
          directory = new File(Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" + File.separator + "Country Wallpaper HD");
        }
        if (!directory.exists()) {
          directory.mkdirs();
        }
        String fileUri = directory.getAbsolutePath();
        if (fileUri != null) {
          fileUri = buildUniqueFileUri(fileUri, fileName, fileType);
        }
        if (fileUri != null) {
          resultUri = Uri.parse(fileUri);
          if (resultUri != null) {
            file = new File(resultUri.getPath());
          }
        } else {
          resultUri = null;
        }
        if (file != null) {
          try {
            AssetFileDescriptor photoFd = getResources().getAssets().openFd(path);
            copyAsset(photoFd, file);
            // Make the copied file visible to the media store.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
            sendBroadcast(mediaScanIntent);
            return resultUri;
          } catch (IOException e) {
            e.printStackTrace();
            // A failed copy still returns the Uri, but its partial file is deleted, so the caller's
            // exists() check keeps it out of the media store.
            file.delete();
            return resultUri;
          }
        }
        return resultUri;
      }
    }
    return null;
  }

  /**
   * Builds a file URI for a file name not yet taken in the given folder.
   *
   * @param folderPath the folder to store the file in
   * @param fileName the file prefix
   * @param fileType the file type suffix (with the leading period)
   * @return a unique file URI, numbered if the plain name is taken
   */
  private static String buildUniqueFileUri(String folderPath, String fileName, String fileType) {
    int index = 0;
    // The plain name is tried first, then fileName1, fileName2 and so on. The first name with no
    // existing file is returned.
    String indexName = fileName + fileType;
    File check = new File(folderPath, indexName);
    while (check.exists()) {
      check = new File(folderPath, indexName = fileName + (++index) + fileType);
    }
    return "file://" + folderPath + File.separator + indexName;
  }

  /**
   * Copies an asset file to a file.
   */
  private static void copyAsset(AssetFileDescriptor descriptor, File photo) throws IOException {
    InputStream fileInput = null;
    OutputStream fileOutput = null;
    try {
      byte[] buffer = new byte[8192];
      fileInput = new BufferedInputStream(descriptor.createInputStream());
      fileOutput = new BufferedOutputStream(new FileOutputStream(photo));
      // read returns -1 only at the end of the stream. Every chunk, including a short last one, is
      // written with its actual length.
      for (int length; (length = fileInput.read(buffer)) != -1; ) {
        fileOutput.write(buffer, 0, length);
      }
    } catch (IOException readError) {
      readError.printStackTrace();
      throw readError;
    } finally {
      try {
        if (fileInput != null) fileInput.close();
        if (fileOutput != null) fileOutput.close();
      } catch (IOException closeError) {
        closeError.printStackTrace();
        throw closeError;
      }
    }
  }

  /**
   * Returns the asset path of the photo.
   *
   * @param position the position, or index, which coincides with the photo file index
   * @return the asset path of the photo, or an empty string if there is none
   */
  private String getPhotoPath(int position) {
    // Positions index this array, while the adapter counts and shows
    // R.array.Gallery186224_photo_index_files. Both arrays must have the same length and order, or
    // a position resolves to another photo or runs past the end.
    String[] photoFiles = getResources().getStringArray(R.array.Gallery186224_photo_files);
    if (!"".equals(photoFiles[position])) {
      // This folder prefix must match the one PhotoAdapter uses for thumbnails.
      return "Gallery186224/gallery_810667_622955_186224/" + photoFiles[position];
    }
    return "";
  }

  /**
   * Shows a confirmation when a directly set wallpaper has been applied.
   */
  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // The broadcast arrives for any wallpaper change, so the flag limits the toast to changes
      // that follow a direct set from this Activity.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Adapter showing the photo thumbnails of the index.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private ImageCache imageLoader = null;
    int photoFilesArrayId = R.array.Gallery186224_photo_index_files;
    private final LayoutInflater inflater;
    Resources resources;
    // data source for the individual cards
    String[] photoFiles;
    // size of each image
    private int imageSize;
    private PhotoClickListener itemClickListener;


    public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageLoader = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);

      imageSize = size;
      itemClickListener = listener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
      if (photoViewHolder != null) {
        ImageView thumbnail;
        if ((thumbnail = photoViewHolder.thumbnail) != null) {
          // The asset path doubles as the tag and the cache key.
          String tagCacheToken = "Gallery186224/gallery_810667_622955_186224/" + photoFiles[index];
          ImageLoadTask loader = new ImageLoadTask(thumbnail, tagCacheToken);
          // The tag is set before the cache lookup and cleared right after a hit. A non-null tag
          // therefore means the thumbnail is still waiting for this key.
          thumbnail.setTag(tagCacheToken);
          BitmapDrawable result;
          if ((result = imageLoader.loadDrawable(tagCacheToken, loader)) != null) {
            // The drawable was cached, so show it right away and clear the pending tag.
            thumbnail.setImageDrawable(result);
            thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view =
          inflater.inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, imageSize, itemClickListener);
    }

    /**
     * View holder of a thumbnail, handling clicks and the context menu.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private PhotoClickListener itemClickListener;

      /**
       * Constructs the view holder.
       *
       * @param contentView the inflated item view
       * @param size the width and height of the thumbnail
       * @param itemClickListener the listener notified of clicks
       */
      public PhotoViewHolder(View contentView, int size, PhotoClickListener itemClickListener) {
        super(contentView);
        this.itemClickListener = itemClickListener;

        contentView.setOnClickListener(this);
        // Both flags are static, so the context menu is attached only when at least one option is
        // enabled.
        if (wallpaperEnabled || shareEnabled) {
          contentView.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) contentView.findViewById(R.id.thumbnail);
        // Make the thumbnail a square of the column width.
        if (thumbnail != null) {
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
          thumbnail.setLayoutParams(layoutParams);
        }
      }

      @Override
      public final void onClick(View view) {
        if (itemClickListener != null) {
          int position = getAdapterPosition();
          itemClickListener.openContentAt(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The item ID carries the photo position to onContextItemSelected.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // Group 1 and group 3 are the ids that onContextItemSelected switches on.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
}
