/*
 * Serializable holder for the host user's id, names and avatar, set and read only through plain
 * getters and setters. Nothing is checked, and unset fields stay null.
 */
package com.gx.dfttsdk.sdk.news.bean;

import java.io.Serializable;

/**
 * The host app's user as the news SDK knows it.
 */
public class User implements Serializable {
    private String userId;
    private String name;
    private String nickName;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
