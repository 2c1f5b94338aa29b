/*
 * Every method, static or not, forwards to manager.AccountPrefs. That instance is fetched anew on
 * each call through prefs(). Neither AccountCenter nor its nested AccountPrefs keeps any state of
 * its own. Both are eager singletons, so getInstance never returns null.
 */
package com.veltetor.account;

/**
 * 账号入口：登录状态与登录信息都保存在 manager.AccountPrefs 中，这里提供常用的查询。
 * AccountCenter.AccountPrefs 是同一份数据的另一个入口，供按该名字引用的代码使用。
 */
public class AccountCenter {
    private static final AccountCenter INSTANCE = new AccountCenter();

    private AccountCenter() {
    }

    public static AccountCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached, so it always follows what
     * manager.AccountPrefs.getInstance returns.
     */
    private static com.veltetor.account.manager.AccountPrefs prefs() {
        return com.veltetor.account.manager.AccountPrefs.getInstance();
    }

    /** 未登录时为默认账号 id */
    public static String getDefaultId() {
        return com.veltetor.account.manager.AccountPrefs.getDefaultId();
    }

    /**
     * Static like getDefaultId, so it can be called without getInstance.
     */
    public static String getDefaultSecret() {
        return com.veltetor.account.manager.AccountPrefs.getDefaultSecret();
    }

    /** 登录信息是否完整（uid、passid、cookie 都在） */
    public boolean isSessionValid() {
        return prefs().isSessionValid();
    }

    /** 已登录且绑定了手机号 */
    public boolean isPhoneBound() {
        return prefs().isPhoneBound();
    }

    /** 已登录时为登录 cookie，否则为空串 */
    public String getSessionCookie() {
        return prefs().getSessionCookie();
    }

    public String getPassId() {
        return prefs().getPassId();
    }

    public boolean hasNovelsToken() {
        return prefs().hasNovelsToken();
    }

    /**
     * Logs out through manager.AccountPrefs; because both entry points read that data, both see
     * the logged-out state afterwards.
     */
    public void logout() {
        prefs().logout();
    }

    /**
     * manager.AccountPrefs 的同名入口，读写同一份数据。
     */
    public static class AccountPrefs {
        /**
         * The nested class has its own instance but holds no data; its getters go to the same
         * prefs().
         */
        private static final AccountPrefs INSTANCE = new AccountPrefs();

        private AccountPrefs() {
        }

        public static AccountPrefs getInstance() {
            return INSTANCE;
        }

        /**
         * The only member that reads a raw key; the others use named getters.
         */
        public static String getValue(String key) {
            return com.veltetor.account.manager.AccountPrefs.getValue(key);
        }

        public static String getDefaultId() {
            return com.veltetor.account.manager.AccountPrefs.getDefaultId();
        }

        public static String getDefaultSecret() {
            return com.veltetor.account.manager.AccountPrefs.getDefaultSecret();
        }

        public boolean isSessionValid() {
            return prefs().isSessionValid();
        }

        public boolean isPhoneBound() {
            return prefs().isPhoneBound();
        }

        public boolean hasNovelsToken() {
            return prefs().hasNovelsToken();
        }

        public String getNovelsUserAvatar() {
            return prefs().getNovelsUserAvatar();
        }

        public String getPassId() {
            return prefs().getPassId();
        }

        public String getNickname() {
            return prefs().getNickname();
        }

        public String getPhone() {
            return prefs().getPhone();
        }

        /**
         * Forwards to getUserCookie, a different getter from the getSessionCookie used by the
         * outer class.
         */
        public String getUserCookie() {
            return prefs().getUserCookie();
        }
    }
}
