/*
 * Stand-in: replaces com.shuyu.gsyvideoplayer.utils.FileUtils of the customised GSYVideoPlayer
 * build (not on Maven Central). Only the members called in the tree are provided.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

public class FileUtils {

    /** The file path the media store keeps for a content URI, or null when it has none. */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        return queryString(uri, resolver, MediaStore.MediaColumns.DATA);
    }

    /** The display name of a content URI, or null when it has none. */
    public static String getFileNameFromContentUri(Uri uri, ContentResolver resolver) {
        return queryString(uri, resolver, OpenableColumns.DISPLAY_NAME);
    }

    private static String queryString(Uri uri, ContentResolver resolver, String column) {
        if (uri == null || resolver == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
