/*
 * Describes the novel account's user as a bean. The id, nickname, avatar, gender and type are
 * strings that stay null until set, while exp and lv are booleans that default to false.
 */
package com.veltetor.account.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 小说账号的用户信息。
 */
public class NovelAccountUserModel implements INoProGuard {
    private String id;
    private String nickname;
    private String avatar;
    /**
     * exp and lv are booleans, not numbers, so their getters use the get prefix rather than is.
     */
    private boolean exp;
    private boolean lv;
    private String gender;
    private String type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public boolean getExp() { return exp; }
    public void setExp(boolean exp) { this.exp = exp; }
    public boolean getLv() { return lv; }
    public void setLv(boolean lv) { this.lv = lv; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
