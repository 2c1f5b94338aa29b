/*
 * Carries the account data handed to the novel pages as a bean with getters and setters: the user,
 * the token and several status flags. Boolean fields default to false and the token and user stay
 * null until set.
 */
package com.veltetor.account.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 交给小说页面（js）的账号数据。
 */
public class NovelAccountJsModel implements INoProGuard {
    private NovelAccountUserModel user;
    private boolean ok;
    private String token;
    private boolean bindMobile;
    private boolean isNew;
    private boolean isWeixinNew;
    private boolean register;
    private boolean show;

    public NovelAccountUserModel getUser() { return user; }
    public void setUser(NovelAccountUserModel user) { this.user = user; }
    public boolean isOk() { return ok; }
    public void setOk(boolean ok) { this.ok = ok; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public boolean isBindMobile() { return bindMobile; }
    public void setBindMobile(boolean bindMobile) { this.bindMobile = bindMobile; }
    /**
     * The get prefix here and on getIsWeixinNew means bean-style readers see properties named
     * isNew and isWeixinNew, not new and weixinNew.
     */
    public boolean getIsNew() { return isNew; }
    public void setIsNew(boolean isNew) { this.isNew = isNew; }
    public boolean getIsWeixinNew() { return isWeixinNew; }
    public void setIsWeixinNew(boolean isWeixinNew) { this.isWeixinNew = isWeixinNew; }
    public boolean isRegister() { return register; }
    public void setRegister(boolean register) { this.register = register; }
    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
}
