/*
 * Two public strings with no logic; Serializable, like the other video beans.
 */
package com.veltetor.module.news.customvideo.mdoel;

import java.io.Serializable;

/** Uploader of a video. */
public class VideoAuthorBean implements Serializable {
    public String mAuthorName;
    public String mAuthorAvatar;
}
