/*
 * Holds a plain snapshot of the current account in public fields; while signed out, isLogined is
 * false.
 */
package com.veltetor.account.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 当前账号的登录信息快照（未登录时只有 isLogined = false）。
 */
public class AccountModel implements INoProGuard {
    public boolean isLogined;
    public String uid;
    public String nickname;
    public String username;
    public String passid;
    public String userpic;
}
