/*
 * Reads a whole asset into memory through a 4 KB buffer and decodes it as UTF-8; null input or any
 * read failure gives null.
 */
package com.veltetor.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 读取
 */
public class AssetUtils {

    private AssetUtils() {
    }

    /**
     * Reads a whole asset file as UTF-8 text.
     *
     * @param path 相对 assets 的路径，如 "js/insert.js"
     * @return 文件内容；读取失败时为 null
     */
    public static String readAsset(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read() returns -1 only at end of stream; copying just len bytes keeps a short last
            // chunk from adding old buffer bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, and a failing close is ignored so it cannot
            // replace the returned text.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
