/*
 * One-shot AsyncTask. onPreExecute sets sharing; doInBackground downloads the first url, decodes
 * it and inserts it into MediaStore; onPostExecute opens a chooser for an ACTION_SEND of the
 * resulting content Uri. The sharing flag is cleared by cancelShare, onCancelled and
 * onPostExecute. It tells callers whether a share is under way and causes a result arriving after
 * cancelShare to be dropped. The activity is held weakly, so a running download does not keep it
 * alive.
 */
package com.veltetor.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares an image of the page (long-press menu "share image"): the image is fetched, put in the
 * media store, and offered to the apps that take an image. Fetching runs in the background; a
 * cancelled share offers nothing.
 */
public class ShareImageTask extends AsyncTask<String, Void, Uri> {

    /**
     * 15 seconds each for connecting and for reading.
     */
    private static final int TIMEOUT_MS = 15000;

    private final WeakReference<Activity> activityRef;
    private volatile boolean sharing;

    public ShareImageTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean isSharing() {
        return sharing;
    }

    public void cancelShare() {
        sharing = false;
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        sharing = true;
    }

    @Override
    protected Uri doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            return null;
        }
        Bitmap bitmap = fetch(urls[0]);
        Activity activity = activityRef.get();
        // Also stops when the activity was collected during the download or the task was
        // cancelled, so no image is saved then.
        if (bitmap == null || activity == null || isCancelled()) {
            return null;
        }
        try {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "share_" + System.currentTimeMillis(), null);
            return uri != null ? Uri.parse(uri) : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // The flag is read and cleared together: a cancelShare before this point leaves wasSharing
        // false, and the result is dropped silently.
        boolean wasSharing = sharing;
        sharing = false;
        Activity activity = activityRef.get();
        if (!wasSharing || activity == null || activity.isFinishing()) {
            return;
        }
        // A null Uri covers every failure: empty url, non-200 status, undecodable data or a failed
        // insert.
        if (uri == null) {
            Toast.makeText(activity, "图片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the media store entry.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        sharing = false;
    }

    private static Bitmap fetch(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, which the caller treats
                // as a failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // disconnect runs on every path, including the early return and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
