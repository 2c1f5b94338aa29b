/*
 * Maps a download URL to a cache file name, looks that name up under a caller-given directory, and
 * creates or deletes paths. getFilePath joins the directory string directly to the name from
 * getFileNameFromUrl, so the directory must already end with a separator. The name and path
 * aliases all lead back to those two methods.
 */
package com.veltetor.base.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件与缓存路径工具。缓存文件以 url 最后一个 "/" 之后的部分为文件名，保存在调用方给定的目录
 * （目录路径以分隔符结尾）下。
 */
public class FileUtil {

    /**
     * 由 url 得到缓存文件名：http / https 地址取最后一个 "/" 之后的部分，其他字符串原样返回；
     * url 为空或以 "/" 结尾（不指向文件）时返回 null
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = url;
        // Only http and https URLs are cut; any other string is treated as a name already, so
        // "x.apk" stays "x.apk".
        if (url.startsWith("http:") || url.startsWith("https:")) {
            int posIndex = url.lastIndexOf("/");
            if (posIndex > 0 && url.length() > posIndex) {
                // A URL whose last segment is x.apk gives "x.apk"; a query string after it is kept
                // as part of the name.
                fileName = url.substring(posIndex + 1);
            }
        }
        // A URL ending in "/" leaves an empty substring, which is reported as null.
        return fileName.isEmpty() ? null : fileName;
    }

    /**
     * 同 {@link #getFileNameFromUrl(String)}
     */
    public static String getFileName(String url) {
        return getFileNameFromUrl(url);
    }

    /**
     * url 在 dir 下对应的缓存文件路径；文件不存在（或 url 为空）时返回 null
     */
    public static String getFilePath(String dir, String url) {
        String name = getFileName(url);
        if (dir == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // For example, dir "/cache/" with name "x.apk" checks "/cache/x.apk"; without the trailing
        // separator, the directory and the name would run together.
        File file = new File(dir + name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * 同 {@link #getFilePath(String, String)}
     */
    public static String getCachePath(String dir, String url) {
        return getFilePath(dir, url);
    }

    /**
     * 同 {@link #getFilePath(String, String)}
     */
    public static String getLocalFilePath(String dir, String url) {
        return getFilePath(dir, url);
    }

    /**
     * 创建目录（包括不存在的上级目录），已存在时直接返回 true
     */
    public static boolean createDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // mkdirs also creates missing parent directories, and it returns false if the directory
        // could not be made.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件；path 是目录时连同其中所有内容一起删除。path 为空或不存在时返回 false
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && deleteRecursively(file);
    }

    /**
     * 同 {@link #deleteFile(String)}
     */
    public static boolean delete(String path) {
        return deleteFile(path);
    }

    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                // Children are removed first because a directory can only be deleted when it is
                // empty. Their individual results are not checked, so a leftover child shows up as
                // false from the final delete.
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 同 {@link FileMd5Util#getFileMd5(File)}
     */
    public static String getFileMd5(File file) {
        return FileMd5Util.getFileMd5(file);
    }
}
