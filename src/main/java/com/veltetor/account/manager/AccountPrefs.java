/*
 * Keeps the signed-in account in the app's SharedPreferences through PreferenceUtils, with one
 * singleton as the access point. A session counts as valid only when a uid, a pass id and a user
 * cookie are all stored. Each check of that rule clears the whole account when it fails, so many
 * getters here can delete data. Login flows write the pass id, uid, user and gender through
 * saveLoginInfo, and they write the cookie and time through saveUserCookie. A separate group of
 * novels keys holds a second account's token and profile, which saveNovelsAccount fills and
 * buildNovelAccountJs reads.
 */
package com.veltetor.account.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veltetor.sync.AccountSync;
import com.veltetor.account.util.PhoneValidator;
import com.veltetor.account.model.AccountModel;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.taskcenter.TaskCenterManager;

public class AccountPrefs {

	public static final String KEY_PASS_ID = "passid";
	public static final String KEY_ACCESS = "access";
	public static final String KEY_UID = "uid";

	public static final String KEY_SEC = "sec";
	
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_USER = "user";

	public static final String DEFAULT_APP_ID = "2345";
	public static final String DEFAULT_APP_KEY = "2345";

	public static final String KEY_USER_COOKIE = "user_cookie";

	public static final String KEY_PHONE = "phone";

	public static final String KEY_TIME = "time";

	public static final String KEY_GENDER = "gender";

	public static final String KEY_AVATAR = "Avator";

	public static final String NULL = "";
	public static final String EMPTY = "";
	public static final String BLANK = "";
	/**
	 * Held in memory only and never written to preferences. It is false in every new instance and
	 * does not depend on isSessionValid.
	 */
	private boolean loggedIn;

	/**
	 * The double-checked locking in getInstance relies on this field being volatile. clearInstance
	 * drops it, so the next getInstance builds a fresh object with loggedIn false, while the
	 * preference data stays.
	 */
	private static volatile AccountPrefs instance;

    /**
     * These are the values returned by getLoginState.
     */
    public static final int STATE_BOUND = 0;
	public static final int STATE_UNBOUND = 1;
	public static final int STATE_LOGGED_OUT = 2;
	public static final int LOGIN_STATE_UNBOUND = 1;
	public static final int LOGIN_STATE_LOGGED_OUT = 2;

	public static final String KEY_NOVELS_NICK_NAME = "novels_nick_name";
	public static final String KEY_NOVELS_ID = "novels_id";
	public static final String KEY_NOVELS_AVATAR = "novels_avatar";
	public static final String KEY_NOVELS_GENDER = "novels_gender";
	public static final String KEY_NOVELS_USER_EXP = "novels_user_exp";
	public static final String KEY_NOVELS_USER_AVATAR = "novels_user_avatar";
	public static final String KEY_NOVELS_USER_LV = "novels_user_lv";
	public static final String KEY_NOVELS_USER_TYPE = "novels_user_type";
	public static final String KEY_NOVELS_OK = "novels_ok";
	public static final String KEY_NOVELS_TOKEN = "novels_token";


	public static void clearInstance() {
		instance = null;
	}

	private AccountPrefs() {
	}


	/**
	 * saveNovelsAccount uses this so that the novels strings it stores are never null.
	 */
	private static String nullToEmpty(String value) {
		return valueOrDefault(value, "");
	}

	public static String getDefaultSecret() {
		return getIdPair()[1];
	}

	/**
	 * Every call goes through isSessionValid, so it can wipe stored account data. An invalid
	 * session yields the fixed default pair, and a valid one yields the uid with an empty secret.
	 */
	public static String[] getIdPair() {
		return getInstance().isSessionValid() ? new String[]{getInstance().getUid(), ""} : new String[]{"2345", "2345"};
	}

	public static String getDefaultId() {
		return getIdPair()[0];
	}

	public static AccountPrefs getInstance() {
		if (instance == null) {
			synchronized (AccountPrefs.class) {
				if (instance == null) {
					instance = new AccountPrefs();
				}
			}
		}
		return instance;
	}

	public void setLoggedIn(boolean status) {
		this.loggedIn = status;
	}

	public void setUserCookie(String cookie) {
		PreferenceUtils.putString(CompatBrowser.getApplication(),
				KEY_USER_COOKIE, cookie);
	}

	public void setPassId(String passId) {
		PreferenceUtils.putString(CompatBrowser.getApplication(), KEY_PASS_ID,
				passId);
	}

	public void setNickname(String nickname) {
		PreferenceUtils.putString(CompatBrowser.getApplication(), KEY_NICKNAME,
				nickname);
	}

	public String getGender() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_GENDER, "");
	}

	public void setUid(String uid) {
		PreferenceUtils.putString(CompatBrowser.getApplication(), KEY_UID, uid);
	}

	public void setUser(String user) {
		PreferenceUtils.putString(CompatBrowser.getApplication(), KEY_USER, user);
	}

	public String getNovelsExpire() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_NOVELS_EXPIRE, null);
	}

	public String getNovelsGender() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_NOVELS_GENDER, null);
	}

	public String getNovelsToken() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_NOVELS_TOKEN, null);
	}

	public boolean isNovelsOk() {
		return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), KEY_NOVELS_OK, false);
	}

	public String getNovelsUserAvatar() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_NOVELS_USER_AVATAR, null);
	}

	public boolean isNovelsUserExp() {
		return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), KEY_NOVELS_USER_EXP, false);
	}

	public boolean isNovelsUserLv() {
		return PreferenceUtils.getBoolean(CompatBrowser.getApplication(), KEY_NOVELS_USER_LV, false);
	}

	public String getNovelsId() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_NOVELS_ID, null);
	}

	public String getNovelsNickName() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_NOVELS_NICK_NAME, null);
	}

	public String getNovelsUserType() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_NOVELS_USER_TYPE, null);
	}

	public String getNovelsAccessToken() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_NOVELS_TOKEN, null);
	}

	/**
	 * Builds a JS-facing account object from the stored novels values. The flags set after the
	 * token are fixed constants and are not read from preferences. Before any saveNovelsAccount
	 * call, the string fields are null and the boolean fields are false.
	 */
	public com.veltetor.account.model.NovelAccountJsModel buildNovelAccountJs() {
		com.veltetor.account.model.NovelAccountJsModel accountJsModel = new com.veltetor.account.model.NovelAccountJsModel();
		com.veltetor.account.model.NovelAccountUserModel userModel = new com.veltetor.account.model.NovelAccountUserModel();
		userModel.setId(getNovelsId());
		userModel.setNickname(getNovelsNickName());
		userModel.setAvatar(getNovelsUserAvatar());
		userModel.setExp(isNovelsUserExp());
		userModel.setLv(isNovelsUserLv());
		userModel.setGender(getNovelsGender());
		userModel.setType(getNovelsUserType());
		accountJsModel.setUser(userModel);
		accountJsModel.setOk(isNovelsOk());
		accountJsModel.setToken(getNovelsAccessToken());
		accountJsModel.setBindMobile(true);
		accountJsModel.setIsNew(false);
		accountJsModel.setIsWeixinNew(false);
		accountJsModel.setRegister(false);
		accountJsModel.setShow(false);
		return accountJsModel;
	}

	public String getPassId() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_PASS_ID, "");
	}

	public String getPhone() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_PHONE, null);
	}

	public String getUser() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_USER, null);
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public static final String KEY_NOVELS_EXPIRE = "novels_expire";

	/**
	 * A stored phone that fails PhoneValidator is deleted as a side effect, so later getPhone
	 * calls return null. The result is also false when the session is invalid, and in that case
	 * the account has already been cleared.
	 */
	public boolean isPhoneBound() {
		if (isSessionValid()) {
			String phone = getPhone();
			if (!PhoneValidator.isValid(phone)) {
				removeValue(KEY_PHONE);
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public void logout() {
		clearAll();
	}

	/**
	 * saveNovelsAccount stores an empty string for a null token, so this returns true after any
	 * save. Only a missing key gives false, either because nothing was ever saved or because
	 * clearAll removed it.
	 */
	public boolean hasNovelsToken() {
		return getNovelsAccessToken() != null;
	}

	public void saveLoginTime() {
		PreferenceUtils.putLong(CompatBrowser.getApplication(), KEY_TIME,
				System.currentTimeMillis());
	}

	/**
	 * A valid session needs uid, passId and user cookie each non-empty and not the literal text
	 * null. Any failure calls logout, so the check is destructive. For example, a stored uid and
	 * passId without a cookie get wiped.
	 */
	public boolean isSessionValid() {
		String uid = getUid();
		String passId = getPassId();
		String userCookie = getUserCookie();
		if (!TextUtils.isEmpty(uid)
				&& !TextUtils.equals(uid, "null")
				&& !TextUtils.isEmpty(passId)
				&& !TextUtils.equals(passId, "null")
				&& !TextUtils.isEmpty(userCookie)
				&& !TextUtils.equals(userCookie, "null")) {
			return true;
		} else {
			logout(); 
		}
		return false;
	}

	public String getUid() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_UID, null);
	}

	public String getAvatar(){
		return PreferenceUtils.getString(CompatBrowser.getApplication(), KEY_AVATAR, "");
	}

	/**
	 * The phone is written first, and only if it passes validation. saveCredentials then replaces
	 * the id fields. The user cookie is not written here, so isSessionValid stays false until
	 * saveUserCookie stores one.
	 */
	public void saveLoginInfo(String uid, String passId, String user, String phone, String gender) {
		setPhone(phone);
		saveCredentials(uid, passId, user, gender);
	}

	public void clearLoginFrom(){
		PreferenceUtils.remove(CompatBrowser.getApplication(), "login_from");
	}

	/**
	 * Returns an empty string when the session is invalid, after isSessionValid has already
	 * cleared the account.
	 */
	public String getSessionCookie() {
		String cookie = "";
		if (isSessionValid()) {
			cookie += getUserCookie();
		}
		return cookie;
	}

	public String getAccess() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_ACCESS, null);
	}

	/**
	 * Invalid input never overwrites a stored phone. When a phone is already stored, a statistics
	 * event is recorded instead.
	 */
	public void setPhone(String phone) {
		if (PhoneValidator.isValid(phone)) {
			PreferenceUtils.putString(CompatBrowser.getApplication(), KEY_PHONE, phone);
		} else if (!TextUtils.isEmpty(getPhone())) {
			TJUtils.trackEvent(new String[]{});
		}
	}

	public String getUserCookie() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_USER_COOKIE, null);
	}

	public int getLoginFrom(){
		return PreferenceUtils.getInt(CompatBrowser.getApplication(), "login_from", 0);
	}


	/**
	 * On an invalid session only isLogined is set, and the other fields keep the model's defaults.
	 */
	public AccountModel getAccountModel(){
		AccountModel accountModel = new AccountModel();
		accountModel.isLogined = isSessionValid();
		if (accountModel.isLogined) {
			accountModel.uid =  getUid();
			accountModel.nickname =  getNickname();
			accountModel.username =  getUser();
			accountModel.passid =  getPassId();
			accountModel.userpic =  getAvatar();
		}
		return accountModel;
	}

	/**
	 * For example, a valid session with a stored phone that fails PhoneValidator gives 1
	 * (STATE_UNBOUND) and deletes that phone. A missing cookie gives 2 (STATE_LOGGED_OUT) and
	 * clears the stored account.
	 */
	public int getLoginState() {
		return isSessionValid() ? isPhoneBound() ? 0 : 1 : 2;
	}

	public long getLoginTime() {
		return PreferenceUtils.getLong(CompatBrowser.getApplication(),
				KEY_TIME, 0L);
	}

	/**
	 * All removals and puts go through one editor and one synchronous commit, so the id fields are
	 * replaced together. KEY_ACCESS and KEY_SEC are removed and not written again. After the
	 * commit, the pass id goes to AccountSync and a task-center request is posted.
	 */
	private static void saveCredentials(String uid, String passId, String user, String gender) {
		SharedPreferences.Editor editor = PreferenceUtils
				.getPreferences(CompatBrowser.getApplication()).edit();
		editor.remove(KEY_PASS_ID);
		editor.remove(KEY_ACCESS);
		editor.remove(KEY_UID);
		editor.remove(KEY_SEC);
		editor.remove(KEY_USER);
		editor.putString(KEY_PASS_ID, passId);
		editor.putString(KEY_UID, uid);
		editor.putString(KEY_USER, user);
		editor.putString(KEY_GENDER, gender);
		editor.commit();
		AccountSync.sync(passId);
		TaskCenterManager.post(new TaskCenterManager.TaskCenterCallback());
	}

	public String getNickname() {
		return PreferenceUtils.getString(CompatBrowser.getApplication(),
				KEY_NICKNAME, null);
	}

	/**
	 * Each put is committed on its own, so a failure partway leaves the earlier fields written.
	 * Null strings are stored as empty strings. If user is null, only the token, expire and ok
	 * values change, and the older user fields stay as they were.
	 */
	public void saveNovelsAccount(com.veltetor.account.model.NovelsAccountModel novelsAccountModel) {
		if (novelsAccountModel == null) {
			return;
		}
		SharedPreferences.Editor editor = PreferenceUtils.getPreferences(
				CompatBrowser.getApplication()).edit();
		editor.putString(KEY_NOVELS_TOKEN, nullToEmpty(novelsAccountModel.token))
				.commit();
		editor.putString(KEY_NOVELS_EXPIRE,
				nullToEmpty(novelsAccountModel.expire)).commit();
		editor.putBoolean(KEY_NOVELS_OK, novelsAccountModel.ok).commit();
		com.veltetor.account.model.NovelAccountUserModel user = novelsAccountModel.user;
		if (user == null) {
			return;
		}
		editor.putString(KEY_NOVELS_ID, nullToEmpty(user.getId())).commit();
		editor.putString(KEY_NOVELS_NICK_NAME, nullToEmpty(user.getNickname()))
				.commit();
		// Both KEY_NOVELS_AVATAR and KEY_NOVELS_USER_AVATAR receive the avatar, and
		// buildNovelAccountJs reads the second one.
		editor.putString(KEY_NOVELS_AVATAR,
				(user.getAvatar() == null) ? "" : "" + user.getAvatar())
				.commit();
		editor.putString(KEY_NOVELS_USER_AVATAR,
				nullToEmpty(user.getAvatar())).commit();
		editor.putString(KEY_NOVELS_GENDER, nullToEmpty(user.getGender()))
				.commit();
		editor.putBoolean(KEY_NOVELS_USER_EXP, user.getExp()).commit();
		editor.putBoolean(KEY_NOVELS_USER_LV, user.getLv()).commit();
		editor.putString(KEY_NOVELS_USER_TYPE, nullToEmpty(user.getType()))
				.commit();
	}

	private static String valueOrDefault(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}

	public void setAccess(String access) {
		PreferenceUtils.putString(CompatBrowser.getApplication(), KEY_ACCESS,
				access);
	}

	/**
	 * Removes the session keys, the phone and every novels key, then resets loggedIn. KEY_TIME,
	 * KEY_GENDER, KEY_AVATAR and login_from are not removed.
	 */
	public void clearAll() {
		removeValue(KEY_PASS_ID);
		removeValue(KEY_ACCESS);
		removeValue(KEY_UID);
		removeValue(KEY_SEC);
		removeValue(KEY_USER);
		removeValue(KEY_NICKNAME);
		removeValue(KEY_USER_COOKIE);
		removeValue(KEY_PHONE);
		removeValue(KEY_NOVELS_ID);
		removeValue(KEY_NOVELS_NICK_NAME);
		removeValue(KEY_NOVELS_AVATAR);
		removeValue(KEY_NOVELS_GENDER);
		removeValue(KEY_NOVELS_USER_AVATAR);
		removeValue(KEY_NOVELS_USER_EXP);
		removeValue(KEY_NOVELS_USER_LV);
		removeValue(KEY_NOVELS_USER_TYPE);
		removeValue(KEY_NOVELS_EXPIRE);
		removeValue(KEY_NOVELS_OK);
		removeValue(KEY_NOVELS_TOKEN);
		setLoggedIn(false);
	}

	public void setLoginFrom(int type){
		PreferenceUtils.putInt(CompatBrowser.getApplication(), "login_from", type);
	}

	/**
	 * These static helpers act on any key in the shared preferences, not only the constants
	 * defined above.
	 */
	public static void removeValue(String key) {
		PreferenceUtils.remove(CompatBrowser.getApplication(), key);
	}

	public static String getValue(String key) {
		return PreferenceUtils.getString(CompatBrowser.getApplication(), key,
				null);
	}

	/**
	 * The cookie and the current time are committed together. AutoLoginTask.refreshIfStale
	 * measures how old the login is from this time.
	 */
	public static void saveUserCookie(String userCookie) {
		SharedPreferences.Editor editor = PreferenceUtils
				.getPreferences(CompatBrowser.getApplication()).edit();
		editor.putString(KEY_USER_COOKIE, userCookie);
		editor.putLong(KEY_TIME, System.currentTimeMillis());
		editor.commit();
	}
}
