/*
 * Keeps task-center images in a disk cache, with each image stored under the file name derived
 * from its URL inside the directory returned by Constants.AdPositionIds.getPicCacheDir().
 * downloadPicToSdcard reports an image that is already cached straight to the callback; otherwise
 * fetchPicToFile downloads it asynchronously through TaskHttpClient into a ".tmp" file and renames
 * it to the final name once it has arrived. getPicFile, isPicCached, loadPicBitmap and
 * deletePicFile all rebuild the same dir-plus-name path, so an image is only found again if every
 * method builds that path the same way. Exceptions while building a path are swallowed and show up
 * as null or false.
 */
package com.veltetor.starunion.taskcenter;

import network.http.request.TaskHttpClient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.utils.Constants;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 星赚侧图片cache下载帮助类
 * 1.下载
 * 2.获取
 * 3.清理
 */

public class StarPicCacheHelper {

    private static final String EMPTY="";

    /**
     * Callback for downloadPicToSdcard and fetchPicToFile; onDownloadComplete gets back the same
     * URL and type the caller passed in, so one listener can tell several downloads apart, while
     * onError carries no detail.
     */
    public interface DownloadPicCallback{

        void onDownloadComplete(String argsPicUrl,int type);
        void onError();
    }
    /**
     * 下载图片文件到sd卡(异步)
     * @param imgUrl 图片下载地址
     * @return 是否成功发起下载
     */
    public static boolean downloadPicToSdcard(final String imgUrl, final int type, final DownloadPicCallback listener){

        LogUtil.d("StarPicCacheHelper","StarRedPackageDataManager.downloadPicToSdcard: type = "+type+", imgUrl = "+imgUrl);

        String dir = Constants.AdPositionIds.getPicCacheDir();
        // This is the only false return, and the listener is not called here, so a caller must not
        // wait for a callback after false.
        if(TextUtils.isEmpty(dir) || TextUtils.isEmpty(imgUrl)) return false;
        //若本地已存在，则不重新下载
        if(isPicCached(imgUrl) && listener != null) {

            // Here the callback runs synchronously, before the method returns, whereas a fresh
            // download reports later from the HTTP callback.
            listener.onDownloadComplete(imgUrl, type);
            return true;
        }
        // True from here only means the request was started; success or failure arrives later
        // through the listener.
        fetchPicToFile(imgUrl, type, dir, listener);

        return true;
    }
    /**
     * 获取星赚图片缓存file对象
     * @param imgUrl 图片url(用于文件名设置)
     */
    public static File getPicFile(String imgUrl){

        // Returns null for an empty URL or when building the path throws; a non-null File may
        // still point at a file that does not exist, so check isPicCached before reading it.
        if(TextUtils.isEmpty(imgUrl)) return null;

        try {

            String dir = Constants.AdPositionIds.getPicCacheDir();
            String name= FileUtil.getFileNameFromUrl(imgUrl);

            // The path is plain string concatenation, so the directory must end with a separator:
            // dir "/cache/pic/" with name "a.png" gives "/cache/pic/a.png".
            return new File(dir + name);
        } catch (Exception e) {
        }

        return null;
    }

    public static boolean isPicCached(String imgUrl){

        try{

            if(!TextUtils.isEmpty(imgUrl)){

                String dir = Constants.AdPositionIds.getPicCacheDir();
                String name = FileUtil.getFileNameFromUrl(imgUrl);

                File picFile = new File(dir + name);
                // Only checks existence; a download still in progress is named with ".tmp" and so
                // does not count as cached.
                return picFile.exists();
            }
        }
        catch ( Exception angError){ }

        return false;
    }

    public static Bitmap loadPicBitmap(final String imgUrl){

        // Stays null when the file is missing, cannot be decoded, or decoding runs out of memory,
        // so callers must handle a null bitmap.
        Bitmap img=null;

        try {

            String dir = Constants.AdPositionIds.getPicCacheDir();
            String name = FileUtil.getFileNameFromUrl(imgUrl);
            String dir_file = (dir + name);

            if (!TextUtils.isEmpty(dir_file)) { img= BitmapFactory.decodeFile(dir_file); }

        } catch (Exception error) {}
        catch (OutOfMemoryError e) { e.printStackTrace(); }

        return img;
    }

    public static void fetchPicToFile(final String imgUrl,final int type,final String dir, final DownloadPicCallback listener){

        // Downloading under a temporary name, e.g. "a.png.tmp", keeps a half-written file from
        // being treated as cached by isPicCached or loaded by loadPicBitmap.
        final String tmp_file_name=FileUtil.getFileNameFromUrl(imgUrl)+".tmp";

        TaskHttpClient.downloadFile(imgUrl, new FileCallback(dir,tmp_file_name) {

            @Override
            public void onSuccess(Response<File> response) {

                File fileResult = response.body();

                if (fileResult != null) {

                    String path = fileResult.getPath();
                    if (path.endsWith(".tmp")) {

                        // Dropping the last four characters removes ".tmp", so
                        // "/cache/pic/a.png.tmp" becomes "/cache/pic/a.png" in the same directory.
                        File distFile = new File(path.substring(0, path.length() - 4));
                        fileResult.renameTo(distFile);
                        LogUtil.i("StarPicCacheHelper",""+imgUrl);
                        if(listener!=null){
                            listener.onDownloadComplete(imgUrl,type);
                            // Returning here skips the error logging and onError call below, which
                            // serve the cases where no file came back or its name was unexpected.
                            return;
                        }
                    }
                    else{

                        //失败移除tmp
                        FileUtil.deleteFile(dir+tmp_file_name);
                    }
                }

                LogUtil.e("StarPicCacheHelper",""+imgUrl);
                if(listener!=null) listener.onError();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                LogUtil.e("StarPicCacheHelper",""+imgUrl);
                if(listener!=null) listener.onError();
                // A failed request also removes the temporary file, so the next attempt starts
                // from nothing.
                FileUtil.deleteFile(dir+tmp_file_name);
            }
        });

    }
    /**
     * 删除星赚图片缓存file对象
     * @param imgUrl 图片url(用于文件名设置)
     */
    public static void deletePicFile(String imgUrl){

        if(TextUtils.isEmpty(imgUrl)) return;

        try {

            String dir = Constants.AdPositionIds.getPicCacheDir();
            String name=FileUtil.getFileNameFromUrl(imgUrl);

            // Removes only the final file; a leftover ".tmp" file for the same URL is not touched.
            FileUtil.deleteFile(dir+name);

        } catch (Exception e) { e.printStackTrace();}
    }
}
