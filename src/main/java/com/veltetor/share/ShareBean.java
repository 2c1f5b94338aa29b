/*
 * Plain data holder for a share: title, text, link and icon url, each read and written with no
 * checks, so any of them may be null.
 */
package com.veltetor.share;

import com.veltetor.base.model.INoProGuard;

/**
 * What is shared: a title, a text, the link and the link's icon.
 */
public class ShareBean implements INoProGuard {
    private String title;
    private String content;
    /**
     * The link being shared, separate from iconUrl, which points at the image shown with it.
     */
    private String linkUrl;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
