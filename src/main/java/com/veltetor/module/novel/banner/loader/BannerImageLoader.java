/*
 * Adapts banner images to the novel image loader. Null and non-String paths are logged and
 * ignored, so the ImageView is left untouched; a string URL is loaded with an error placeholder
 * chosen by theme.
 */
package com.veltetor.module.novel.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.veltetor.R;
import com.veltetor.base.util.LogUtil;
import com.veltetor.module.novel.NovelImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView, boolean isNightTheme) {
        if (path == null) {
            LogUtil.log("whq", "Banner image url is null!");
            return;
        }
        if (!((path instanceof String))) {
            LogUtil.log("whq", "Banner image url is not a string!");
            return;
        }
        String url = ((String) path);
        // Night theme keeps B031 and day theme switches to B030, so a failed load shows the
        // placeholder that matches the current theme.
        int errorImage = R.color.B031;
        if (!isNightTheme) {
            errorImage = R.color.B030;
        }
        NovelImageLoader.loadImage(url, imageView, errorImage);
    }

}
