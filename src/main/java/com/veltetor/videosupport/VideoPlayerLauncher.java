/*
 * Opens the browser video player for a path and title, and does nothing when the calling activity
 * fails ActivityUtil.isValid.
 */
package com.veltetor.videosupport;

import android.app.Activity;
import android.content.Intent;

import com.veltetor.base.util.ActivityUtil;

public class VideoPlayerLauncher {

    public static void startPlayer(Activity nAty, String path, String nTitle) {
        if (!ActivityUtil.isValid(nAty)) {
            return;
        }

        try {
            Intent i = new Intent(nAty, VideoPlayerForBrowserActivity.class);
            i.putExtra("path", path);
            i.putExtra("title", nTitle);
            nAty.startActivity(i);
        } catch (Exception nE) {
            nE.printStackTrace();
        }
    }
}
