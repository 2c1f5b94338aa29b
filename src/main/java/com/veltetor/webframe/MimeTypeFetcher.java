/*
 * Runs one HTTP HEAD request off the UI thread to learn a download's type, length and suggested
 * file name before handing it to the download handler. On a 200 response it records
 * Content-Length, the Content-Type without its parameters, and Content-Disposition. It then
 * replaces a generic type with one guessed from the URL extension and sets the MIME type and a
 * Downloads destination on the request object. Finally it posts DownloadHelpers.handleDownload to
 * the UI thread, but only if the activity is still reachable and not finishing.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.downloadprovider.downloads.DownloadManager;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class MimeTypeFetcher extends Thread {
    /**
     * Held weakly, so this thread does not keep a closed activity in memory.
     */
    private final WeakReference<Activity> activityRef;

    private String userAgent;
    private String url;
    private String cookies;
    private DownloadManager.DownloadRequest callback;
    /**
     * Stays -1 unless a 200 response arrives. getContentLength also gives -1 when the length is
     * unknown or exceeds Integer.MAX_VALUE.
     */
    private long contentLength = -1;

    private static final String TAG = "FetchUrlMimeType";

    public MimeTypeFetcher(Activity activity, DownloadManager.DownloadRequest callback
            , String url, String cookies, String userAgent) {
        activityRef = new WeakReference<>(activity);

        this.callback = callback;
        this.url = url;
        this.cookies = cookies;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        String contentDisposition = null;
        String mimeType = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("HEAD");
            if (userAgent != null) {
                urlConnection.addRequestProperty("User-Agent", userAgent);
            }
            if (cookies != null && cookies.length() > 0) {
                urlConnection.addRequestProperty("Cookie", cookies);
            }
            // Any status other than 200 leaves the type and disposition null, and a failed request
            // is only logged.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                contentLength = urlConnection.getContentLength();

                mimeType = urlConnection.getContentType();
                if (mimeType != null) {
                    // For example, "text/html; charset=UTF-8" is cut to "text/html".
                    int semicolonIndex = mimeType.indexOf(';');
                    if (semicolonIndex != -1) {
                        mimeType = mimeType.substring(0, semicolonIndex);
                    }
                }
                contentDisposition = urlConnection.getHeaderField("Content-Disposition");
            }
        } catch (Exception e) {
            Log.e(TAG, "Download failed: " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        if (mimeType != null) {

            // These types are replaced only when the URL's extension maps to a known type, such as
            // a url ending in ".pdf" giving application/pdf.
            if (mimeType.equalsIgnoreCase("text/plain")
                    || mimeType.equalsIgnoreCase("application/octet-stream")) {

                String newMimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                MimeTypeMap.getFileExtensionFromUrl(url));
                if (newMimeType != null) {
                    mimeType = newMimeType;
                    callback.setMimeType(newMimeType);
                }
            }
            // The name comes from the disposition, the url and the final type. A null type skips
            // this step, and no destination is set on the request.
            String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
            callback.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    filename);
        }

        // get() returns null once the activity has been collected, and then no download is
        // started.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity.isFinishing()) {
            return;
        }

        // Final copies let the anonymous Runnable capture values that were reassigned above.
        final String finalContentDisposition = contentDisposition;
        final String finalMimeType = mimeType;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                DownloadHelpers.handleDownload(activity, url, contentLength, finalContentDisposition,
                        finalMimeType);
            }
        });
    }
}
