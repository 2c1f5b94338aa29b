/*
 * Holds a tier's type code and its segment list, which starts empty. getItems and getVideoAdrs
 * both return that live list, so changes through either are seen everywhere.
 */
package com.norrario.player.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One quality tier of a video (normal, high or super): its type and the segments that make it up,
 * in play order.
 */
public class VideoTypeBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private List<VideoItemBO> videoAdrs = new ArrayList<VideoItemBO>();

    public VideoTypeBO() {
    }

    public VideoTypeBO(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<VideoItemBO> getVideoAdrs() {
        return videoAdrs;
    }

    public void setVideoAdrs(List<VideoItemBO> videoAdrs) {
        this.videoAdrs = videoAdrs;
    }

    /** The same list as getVideoAdrs. */
    public List<VideoItemBO> getItems() {
        return videoAdrs;
    }

    public void addItem(VideoItemBO item) {
        // setVideoAdrs may have stored null, so the list is recreated on first add instead of
        // throwing.
        if (videoAdrs == null) {
            videoAdrs = new ArrayList<VideoItemBO>();
        }
        videoAdrs.add(item);
    }
}
