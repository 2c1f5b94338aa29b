/*
 * Serializable value holder for one segment, with a no-argument constructor for filling by setters
 * and a full constructor.
 */
package com.norrario.player.model;

import java.io.Serializable;

/**
 * One segment of a video stream: its address, length in seconds and type.
 */
public class VideoItemBO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized items readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String url;
    private int lenght;
    private String type;

    public VideoItemBO() {
    }

    public VideoItemBO(String url, int lenght, String type) {
        this.url = url;
        this.lenght = lenght;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
