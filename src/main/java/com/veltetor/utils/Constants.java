/*
 * Holds the fixed ids of the screen-ad positions and builds their image cache directories under
 * the app's private files dir. The directory getters create each folder on demand.
 */
package com.veltetor.utils;

import com.veltetor.compats.CompatBrowser;

import java.io.File;

/**
 * 公共常量
 */
public class Constants {

    private Constants() {
    }

    /**
     * 运营广告位（开屏、热启动开屏、插屏）的标识及其图片缓存目录。
     * The ids name the screen-ad items of the operation ad data (kaiping, kaipingHot, chaping) and
     * are the keys their cached data is removed by. Every directory path ends with a separator, so
     * callers may append a file name directly.
     */
    public static class AdPositionIds {
        /** 开屏 */
        private static final String OPEN_SCREEN_ID = "kaiping";
        /** 热启动开屏 */
        private static final String HOT_OPEN_SCREEN_ID = "kaipingHot";
        /** 插屏 */
        private static final String INSERT_SCREEN_ID = "chaping";

        private static final String OPEN_SCREEN_IMAGE_DIR = "open_screen_image";
        private static final String HOT_OPEN_SCREEN_IMAGE_DIR = "hot_open_screen_image";
        private static final String INSERT_SCREEN_IMAGE_DIR = "insert_screen_image";
        private static final String STAR_PIC_DIR = "star_pic_cache";

        private AdPositionIds() {
        }

        /**
         * The id getters return constants and need no application, unlike the directory getters.
         */
        public static String getOpenScreenId() {
            return OPEN_SCREEN_ID;
        }

        public static String getHotOpenScreenId() {
            return HOT_OPEN_SCREEN_ID;
        }

        public static String getInsertScreenId() {
            return INSERT_SCREEN_ID;
        }

        /**
         * 开屏广告图片目录
         */
        public static String getImageDir() {
            return getDir(OPEN_SCREEN_IMAGE_DIR);
        }

        /**
         * 热启动开屏广告图片目录
         */
        public static String getImageCacheDir() {
            return getDir(HOT_OPEN_SCREEN_IMAGE_DIR);
        }

        /**
         * 插屏广告图片目录
         */
        public static String getAdImageDir() {
            return getDir(INSERT_SCREEN_IMAGE_DIR);
        }

        /**
         * 星赚图片缓存目录
         */
        public static String getPicCacheDir() {
            return getDir(STAR_PIC_DIR);
        }

        /**
         * Directory under the app's private files dir; it is created when missing. Returns ""
         * when the application is not available yet.
         */
        private static String getDir(String name) {
            // Before the application exists there is no files dir to build on, so callers get an
            // empty string; a file name appended to it stays a bare relative name.
            if (CompatBrowser.getApplication() == null) {
                return "";
            }
            File dir = new File(CompatBrowser.getApplication().getFilesDir(), name);
            if (!dir.exists()) {
                // mkdirs() also creates any missing parents.
                dir.mkdirs();
            }
            // For "star_pic_cache" the result is the absolute files-dir path, then a separator and
            // "star_pic_cache", then a final separator.
            return dir.getAbsolutePath() + File.separator;
        }
    }
}
