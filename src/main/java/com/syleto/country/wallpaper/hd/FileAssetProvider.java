/*
 * Serves files bundled in the app's assets as read-only content, addressed by the URI path.
 * onCreate captures the AssetManager that every open and query call reads, so it must run first.
 * Both open methods map the path to an asset name and return its descriptor. query reports name,
 * type and, when measurable, size. Every asset is labelled image/jpeg, and the write methods
 * change nothing.
 */
package com.syleto.country.wallpaper.hd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    
    private AssetManager assetManager;

    /**
     * Both open methods report every failure as FileNotFoundException carrying this resource text
     * with the URI filled in.
     */
    private static String unableToOpenFileMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The content is read-only, so delete and update always report zero rows and insert
        // returns no URI.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed and does not depend on the asset's extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        // Drops the leading slash to get an asset-relative name, e.g. path "/wallpapers/w1.jpg"
        // becomes "wallpapers/w1.jpg".
        String filename = uri.getPath().substring(1);
        if(filename != null) {
            try {
                // openFd throws IOException for a missing asset or one stored compressed in the
                // package.
                return assetManager.openFd(filename);
            } catch(IOException e) {
                throw new FileNotFoundException(unableToOpenFileMessage(uri));
            }
        } else {
            throw new FileNotFoundException(unableToOpenFileMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored, so any requested type gets the same descriptor as
        // openAssetFile.
        String filename = uri.getPath().substring(1);
        if(filename != null) {
            try {
                return assetManager.openFd(filename);
            } catch(IOException e) {
                throw new FileNotFoundException(unableToOpenFileMessage(uri));
            }
        } else {
            throw new FileNotFoundException(unableToOpenFileMessage(uri));
        }
    }

    /**
     * Returns the asset's display name, MIME type and data path, plus its size
     * when the asset can be opened and has a non-zero length.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String filename = uri.getPath().substring(1);
        // Zero also means the size is unknown: a failure to open leaves it at 0, and an empty
        // asset gives the same result.
        long fileSize = 0L;
        if(filename != null) {
            try {
                final AssetFileDescriptor fd = assetManager.openFd(filename);
                if(fd != null) {
                    fileSize = fd.getLength();
                    try {
                        // The descriptor is opened only to read its length; a failure to close is
                        // ignored because the length is already known.
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            } catch(IOException e) {
            }
        }
        // projection, selection and sortOrder are ignored; the SIZE column is included only when a
        // non-zero length was read.
        String columns[] = null;
        if(fileSize == 0L) {
            columns = new String[3];
            columns[0] = OpenableColumns.DISPLAY_NAME;
            columns[1] = "mime_type";
            columns[2] = MediaStore.MediaColumns.DATA;
        } else {
            columns = new String[4];
            columns[0] = OpenableColumns.DISPLAY_NAME;
            columns[1] = OpenableColumns.SIZE;
            columns[2] = "mime_type";
            columns[3] = MediaStore.MediaColumns.DATA;
        }
        final MatrixCursor cursor = new MatrixCursor(columns);
        if(fileSize == 0L) {
            // Both the name and DATA get only the last segment, e.g. "/wallpapers/w1.jpg" gives
            // "w1.jpg".
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            // Values follow the four-column order above, with the size boxed as a Long.
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    Long.valueOf(fileSize),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
