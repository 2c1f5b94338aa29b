/*
 * Downloads a zip resource, checks its MD5 against an expected value, extracts it into a versioned
 * folder under the app's files directory and reports the outcome through UnzipListener. unzip is
 * the entry point: when the versioned path already exists it reports success at once. Otherwise
 * downloadAndUnzip fetches the archive into that path, verifyChecksum compares digests, and
 * unzipFile hands a stream to UnzipTask on a ThreadUtil worker, where extractStream writes the
 * entries. Error codes tell the stages apart: _5 for missing input or no network, _1 for a failed
 * download, _2 for a checksum mismatch and _3 for an extraction failure.
 */
package com.veltetor.utils;

import android.text.TextUtils;

import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import network.http.task.TaskHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static final String TAG = "ZipUtils";

    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Creates the folder under the files directory if it is missing, ignores the mkdirs result,
     * and returns the path either way.
     */
    public static String getOrCreateDir(String dirName) {
        File dir = new File(CompatBrowser.getApplication().getFilesDir().getPath() + File.separator + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * Checks only that dirName/resName exists, not what it contains.
     */
    public static boolean isExtracted(String dirName, String resName) {
        String resZipDir = getOrCreateDir(dirName);
        File resFile = new File(resZipDir + File.separator + resName);
        return resFile.exists();
    }

    /**
     * Whether versionedPath exists is the only thing that decides whether to download, which is
     * why the failure paths below delete that folder.
     */
    public static void unzip(String fileName, String resUrl, String md5, String versionedPath, UnzipListener listener) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(resUrl) || TextUtils.isEmpty(md5)) {
            if (listener != null) {
                listener.onError(UnzipListener.ERROR_CODE_5);
            }
            return;
        }
        if (!fileExists(versionedPath)) {
            downloadAndUnzip(resUrl, md5, fileName, versionedPath, listener);
        } else {
            if (listener != null) {
                listener.onSuccess(versionedPath);
            }
        }
    }

    /**
     * Builds filesDir/fileName/resName_versionCode. For example, fileName "res", resName "icons"
     * and versionCode 3 give <filesDir>/res/icons_3, so raising versionCode gives a path that does
     * not exist yet and unzip downloads again.
     */
    public static String getVersionedPath(String fileName, String resName, int versionCode) {
        return CompatBrowser.getApplication().getFilesDir().getPath() +
                File.separator +
                fileName +
                File.separator +
                resName +
                "_" +
                versionCode;
    }

    /**
     * Repeats the empty-argument check and refuses to start without a network, reporting both as
     * _5. The archive is saved as <md5>.zip inside versionedPath itself, the same folder later
     * used as the extraction target.
     */
    private static void downloadAndUnzip(String resUrl, String md5, String fileName, String versionedPath, UnzipListener listener) {

        if (TextUtils.isEmpty(resUrl) || TextUtils.isEmpty(md5)) {
            if (listener != null) {
                listener.onError(UnzipListener.ERROR_CODE_5);
            }
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication())) {
            if (listener != null) {
                listener.onError(UnzipListener.ERROR_CODE_5);
            }
            return;
        }

        final String fileMd5 = md5;
        final String versionedFilePath = versionedPath;
        final String resZipName = md5 + ".zip";
        TaskHttpClient.download(resUrl, new FileCallback(versionedFilePath, resZipName) {
            @Override
            public void onSuccess(Response<File> response) {
                File resFile = response.body();
                if (resFile != null) {
                    // On a digest mismatch, both the downloaded file and the versioned folder are
                    // deleted, so a later unzip call retries instead of finding the folder and
                    // reporting success.
                    if (verifyChecksum(resFile, fileMd5)) {
                        try {
                            unzipFile(resFile, getOrCreateDir(fileName), fileMd5, versionedFilePath, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The response body is non-null here, so reusing onError reports _1
                            // and also removes the versioned folder.
                            onError(response);
                        }
                    } else {
                        deleteFile(resFile);
                        FileUtil.delete(versionedFilePath);
                        if (listener != null) {
                            listener.onError(UnzipListener.ERROR_CODE_2);
                        }
                    }
                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                File resFile = response.body();
                if (listener != null) {
                    listener.onError(UnzipListener.ERROR_CODE_1);
                }
                if (resFile == null) {
                    return;
                }
                FileUtil.delete(versionedFilePath);
            }
        });
    }

    /**
     * Returns false for a null or missing file or an empty expected digest. Otherwise it compares
     * the string from FileMd5Util exactly, so letter case must match.
     */
    private static boolean verifyChecksum(File resFile, String md5) {
        if (resFile != null && resFile.exists() && !TextUtils.isEmpty(md5)) {
            return TextUtils.equals(FileMd5Util.getFileMd5(resFile), md5);
        } else {
            return false;
        }
    }

    /**
     * The stream opened here is closed by extractStream when UnzipTask runs. fileMd5 is passed on
     * as the archive name.
     */
    private static void unzipFile(File file, String cacheDirPath, String fileMd5, String unzipOutFilePath, UnzipListener listener) throws FileNotFoundException {
        InputStream inputStream = new FileInputStream(file);
        unzipAsync(inputStream, cacheDirPath, fileMd5, unzipOutFilePath, listener);
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            boolean result = file.delete();
            LogUtil.d(TAG, "deletResFile file  = " + file.getName() + "result = " + result);
        }
    }

    public static void unzipAsync(InputStream stream, String targetDir,
                                  String zipFileName, String absoluteUnzipFilePath, UnzipListener listener) {
        ThreadUtil.execute(new UnzipTask(stream, targetDir, zipFileName, absoluteUnzipFilePath, listener));
    }

    /**
     * dir and name give the path of the archive to delete after success; target is the folder the
     * entries are extracted into.
     */
    static class UnzipTask implements Runnable {
        private InputStream stream;
        private UnzipListener listener;
        private String dir;
        private String name;
        private String target;

        public UnzipTask(InputStream stream, String dir, String name, String target, UnzipListener listener) {
            this.stream = stream;
            this.listener = listener;
            this.dir = dir;
            this.name = name;
            this.target = target;
        }

        @Override
        public void run() {
            try {
                // With unzipFile's arguments, this is filesDir/fileName/<md5>, and the ".zip"
                // suffix is added at deletion.
                String cacheDirPath = dir + File.separator + name;
                boolean success = extractStream(stream, target);

                if (success) {
                    if (listener != null) {
                        listener.onSuccess(target);
                        //删除zip文件，不然出现重复复制的问题
                        deleteFile(new File(cacheDirPath + ".zip"));
                    }
                } else {
                    // On failure, the partly written target folder is removed so that unzip will
                    // not treat it as already extracted.
                    FileUtil.delete(target);
                    if (listener != null) {
                        listener.onError(UnzipListener.ERROR_CODE_3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(UnzipListener.ERROR_CODE_3);
                }
            }
        }
    }

    /**
     * Writes each entry under unzipFilePath and returns true only when the whole stream was read
     * without an exception. Entries with empty names, or whose canonical path falls outside the
     * base folder, are skipped rather than failing the extraction.
     */
    public static boolean extractStream(InputStream stream, String unzipFilePath) {
        if (null == stream || TextUtils.isEmpty(unzipFilePath)) {
            return false;
        }

        ZipInputStream inZip = null;
        FileOutputStream fileOut = null;
        try {
            inZip = new ZipInputStream(stream);
            java.util.zip.ZipEntry zipEntry = null;
            String szName = "";
            File baseDir = new File(unzipFilePath);

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (TextUtils.isEmpty(szName)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // strip the trailing separator
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(unzipFilePath + File.separator + szName);
                    // For example, an entry named "../x" resolves outside unzipFilePath and is
                    // skipped.
                    if (!isInsideDir(baseDir, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(unzipFilePath + File.separator
                            + szName);
                    if (!isInsideDir(baseDir, file)) {
                        continue;
                    }
                    if (!file.exists()) {
                        if (file.getParentFile() != null) {
                            // Parent folders are created first because a file entry can come
                            // before any directory entry for its folder.
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                    }

                    // 获取文件的输出流
                    fileOut = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the current
                    // entry; getNextEntry then moves on to the next entry.
                    int numRead;
                    byte[] buf = new byte[1024];
                    // 读取ZIP文件内的文件内容
                    while ((numRead = inZip.read(buf)) != -1) {
                        fileOut.write(buf, 0, numRead);
                        fileOut.flush();
                    }
                    fileOut.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ZipInputStream also closes the underlying file stream that unzipFile
            // opened.
            try {
                if (inZip != null) inZip.close();
                if (fileOut != null) fileOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
     * separator keeps a sibling folder such as base2 from matching base.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * onSuccess receives the extraction folder path; onError receives one of the codes below.
     */
    public interface UnzipListener {
        String ERROR_CODE_1 = "_1";
        String ERROR_CODE_2 = "_2";
        String ERROR_CODE_3 = "_3";
        String ERROR_CODE_4 = "_4";
        String ERROR_CODE_5 = "_5";

        void onSuccess(String path);

        void onError(String code);
    }

}
