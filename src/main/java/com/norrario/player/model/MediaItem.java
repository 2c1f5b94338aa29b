/*
 * Describes one playable entry for the player: a title, a source given as either a url or a file
 * descriptor, a cache path, a start seek position, a buffer size, a referer, and also priority,
 * offset and a fullscreen flag. Each constructor passes its arguments to the matching setters and
 * leaves the other fields at their defaults. Playlist reads the buffer size as the length of the
 * item's span on its combined timeline, and sets priority to the item's insertion index.
 */
package com.norrario.player.model;

import java.io.FileDescriptor;

public class MediaItem {
    /**
     * Playlist.addItem overwrites this with the item's index at insertion, so the first added item
     * gets 0 and the third gets 2.
     */
    private int priority = 0;
    private int seekPosition;
    private int offset = 0;
    private String title;
    private String url;
    private String cachePath;
    private boolean fullscreen = false;
    /**
     * Playlist sums this value as the length of the item's span, so an item left at 0 takes up
     * only a single point on the combined timeline.
     */
    private int bufferSize = 0;
    /**
     * 引用
     */
    private String referer;
    
    /**
     * Only the FileDescriptor constructor sets this, because its setter is private, so items built
     * from a url keep it null.
     */
    private FileDescriptor fileDescriptor;

    public MediaItem() {
    }

    public MediaItem(String url) {
        setUrl(url);
    }

    public MediaItem(String title, String url) {
        setTitle(title);
        setUrl(url);
    }

    public MediaItem(String title, String url, String cachePath, int seekPosition) {
        setTitle(title);
        setUrl(url);
        setCachePath(cachePath);
        setSeekPosition(seekPosition);
    }

    public MediaItem(String title, String url, String cachePath, int seekPosition, int bufferSize) {
        setTitle(title);
        setUrl(url);
        setCachePath(cachePath);
        setSeekPosition(seekPosition);
        setBufferSize(bufferSize);
    }

    public MediaItem(String title, String url, String cachePath, int seekPosition,
                     int bufferSize, String referer) {
        setTitle(title);
        setUrl(url);
        setCachePath(cachePath);
        setSeekPosition(seekPosition);
        setBufferSize(bufferSize);
        setReferer(referer);
    }

    public MediaItem(String title, String url, int seekPosition) {
        setTitle(title);
        setUrl(url);
        setSeekPosition(seekPosition);
    }
    
    /**
     * The url stays null here, and Playlist.isLocalFile treats a null url as a local source.
     */
    public MediaItem(FileDescriptor fileDescriptor, String title) {
        setFileDescriptor(fileDescriptor);
        setTitle(title);
    }
    
    private void setFileDescriptor(FileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public String getTitle() {
        return title;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public boolean isFullscreen() {
        return fullscreen;

    }

    public String getCachePath() {
        return cachePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBufferSize() {
        return bufferSize;
    }
    public void setCachePath(String path) {
        cachePath = path;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getOffset() {
        return offset;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getPriority() {
        return priority;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }


}
