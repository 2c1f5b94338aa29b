/*
 * Receives the novel service's login answer as public fields: the token, its expire text, the ok
 * flag and the user.
 */
package com.veltetor.account.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 小说服务登录返回的账号数据。
 */
public class NovelsAccountModel implements INoProGuard {
    public String token;
    public String expire;
    public boolean ok;
    public NovelAccountUserModel user;
}
