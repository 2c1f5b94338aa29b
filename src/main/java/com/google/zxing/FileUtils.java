/*
 * Maps a Uri to a file path by its form: file Uris give their path directly, document Uris from
 * the media or primary external storage providers are converted, and other content Uris are looked
 * up through the media DATA column. Cases it cannot resolve return null.
 */
package com.google.zxing;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked picture's Uri into a file path the decoder can read.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * @return the file path behind a file:// Uri, a media content Uri or a media document Uri, or
     * null when it cannot be resolved
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Checked first, so file Uris never reach the content resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist from API 19 on; when neither provider below matches, they end in
        // null instead of falling through to the plain content query.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // Documents of the media provider are named "image:123"; the number is the media id.
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return null;
                }
                // The id is always looked up among external images, whatever comes before the
                // colon: for image:123 the query runs on the images Uri with id 123.
                Uri media = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(split[1]));
                return queryData(context, media);
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = docId.split(":");
                // Only the primary volume is mapped: primary:DCIM/a.jpg becomes the external
                // storage directory plus /DCIM/a.jpg, and other volumes return null.
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            return null;
        }
        // Any other content Uri is queried directly for the DATA column.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryData(context, uri);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested and only the first row is read; a missing row or
            // column gives null.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the return from inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
