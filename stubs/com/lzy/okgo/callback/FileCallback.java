/*
 * Stand-in for the outside library OkGo's com.lzy.okgo.callback.FileCallback (not on Maven
 * Central): the response body is written to destFileDir/destFileName and the File is the body.
 */
package com.lzy.okgo.callback;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    /**
     * @param destFileDir  folder to write into; created when missing
     * @param destFileName file name; when empty the last segment of the request URL is used
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String name = destFileName;
        // Only the last URL segment names the file here, whereas OkGo first tries the
        // Content-Disposition header.
        if (TextUtils.isEmpty(name)) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        }
        // An empty folder fails here, whereas OkGo falls back to a download folder on external
        // storage.
        if (TextUtils.isEmpty(destFileDir) || TextUtils.isEmpty(name)) {
            throw new IOException("no destination for the download");
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response");
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // No download progress is reported from this loop, unlike OkGo's FileCallback.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            try {
                out.close();
            } finally {
                in.close();
            }
        }
        return file;
    }
}
