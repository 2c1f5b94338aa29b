/*
 * Plain holder of a page's url, title, width, height and summary, with MODE_ constants 0 to 4. No
 * field of the class stores a mode, so callers keep the chosen value elsewhere.
 */
package com.veltetor.utils.settings;

/**
 * 页面状态配置对象
 */

public class PageStateConfig {

    public String url;
    public String title;
    public int width;
    public int height;
    public String summary;

    /**
     * 分享类型：无
     */
    public static final int MODE_NONE = 0;
    /**
     * 分享类型：单图
     */
    public static final int MODE_SINGLE = 1;
    /**
     * 分享类型：多图
     */
    public static final int MODE_MULTI = 2;
    /**
     * 分享类型：自定义
     */
    public static final int MODE_CUSTOM = 3;
    /**
     * 分享类型：任意内容
     */
    public static final int MODE_ALL = 4;

}
