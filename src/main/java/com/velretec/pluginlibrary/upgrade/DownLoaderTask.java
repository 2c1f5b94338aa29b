/*
 * Downloads one file over HTTP GET into a file obtained from FileUtils, and reports the outcome to
 * a DownloadListener. doDownload blocks on network and file I/O, so it is called from a worker
 * thread. Another thread can set the interrupt flag to stop the copy. Success is decided by
 * comparing the running byte total with the length the server declares.
 */
package com.velretec.pluginlibrary.upgrade;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * @description 下载任务
 */
public class DownLoaderTask {
    private static final String TAG = "DownLoaderTask";
    public String mUrl;
    public String mFileName;
    private DownloadListener listener;
    /**
     * Checked after each read returns; once true, the loop exits without writing that chunk, and
     * neither listener callback fires.
     */
    public boolean interrupt;
    public static final int ok = 200;
    public static final int fail = 201;
    /**
     * The byte count the server declares; success requires mDownFileLength to equal it exactly.
     */
    private int mFileLength = 0;
    private int mDownFileLength = 0;

    public DownLoaderTask(String appUrl, String appName, DownloadListener listener) {
        mUrl = appUrl;
        mFileName = appName;
        this.listener = listener;
    }

    public void doDownload(Context context) {
        InputStream is = null;
        RandomAccessFile raf = null;
        File file = null;
        try {
            URL url = new URL(mUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            mFileLength = conn.getContentLength();
            // getContentLength returns -1 when the server sends no length, and then completion
            // cannot be detected, so the task fails before opening any file.
            if (mFileLength == -1) {
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
            is = conn.getInputStream();
            int buffersize = 500 * 1024;
            byte[] buffer = new byte[buffersize];
            int length = -1;
            file = FileUtils.getFile(context, mFileName);
            raf = new RandomAccessFile(FileUtils.getFile(context, mFileName), "");
            raf.seek(0);
            while ((length = is.read(buffer)) != -1 && !interrupt){
                    raf.write(buffer, 0, length);
                    mDownFileLength += length;
                    Log.d("mDownFileLength", "mDownFileLength: " + mDownFileLength);
                    // Success fires inside the loop as soon as the total reaches the declared
                    // length. For example, 1048576 declared bytes arriving as 512000, 512000 and
                    // 24576 trigger it on the third write. A stream that ends short reports
                    // neither success nor failure.
                    if(mDownFileLength == mFileLength && listener != null){
                        listener.onSuccess(file.getAbsolutePath());
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is deleted and onFail is sent only when a listener is present.
            if(listener != null){
                FileUtils.delete(file);
                listener.onFail();
            }
        } finally {
            // Both streams are closed whether the copy finished, failed or was interrupted.
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            if (is != null)
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
    }
}
