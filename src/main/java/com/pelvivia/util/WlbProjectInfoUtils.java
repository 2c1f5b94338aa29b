/*
 * Looks up the project name in the manifest meta-data through TJUtil and falls back to a default
 * given by the caller.
 */
package com.pelvivia.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 项目信息
 */
public class WlbProjectInfoUtils {

    /** manifest 中配置项目名的 meta-data key，与 TJUrlUtil 读取的相同 */
    private static final String META_PROJECT_NAME = "project_name";

    private WlbProjectInfoUtils() {
    }

    /**
     * @return manifest meta-data project_name 的值，没有配置时返回 defaultValue
     */
    public static String getProjectName(Context context, String defaultValue) {
        String project = TJUtil.getManifestMetaData(context, META_PROJECT_NAME);
        // An empty value counts as missing, so both an absent key and an empty string give
        // defaultValue.
        return TextUtils.isEmpty(project) ? defaultValue : project;
    }
}
