/*
 * Refreshes the login cookie by sending the stored user cookie through LoginSession's auto-login
 * request. A successful, non-empty reply is either forwarded to the caller's Handler or parsed
 * here. Parsing saves any returned cookie through AccountPrefs.saveUserCookie, which also resets
 * the login time that refreshIfStale checks. start sends whenever a cookie is stored, while
 * refreshIfStale sends only after a week and without error toasts.
 */
package com.veltetor.account.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veltetor.account.login.LoginSession;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.widget.CustomToast;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class AutoLoginTask {
	private static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

	private AccountPrefs accountPrefs;
	/**
	 * refreshIfStale clears this flag and nothing sets it back, so later failures from the same
	 * instance show no toast.
	 */
	private boolean showErrorToast = true;
	private Handler handler;

	public AutoLoginTask(Handler handler) {
		this.handler = handler;
		accountPrefs = AccountPrefs.getInstance();
	}

	public AutoLoginTask() {
		accountPrefs = AccountPrefs.getInstance();
	}

	/**
	 * When no usable cookie is stored, no request is sent and no callback fires.
	 */
	private void sendLoginRequest() {
		String userCookie = accountPrefs.getUserCookie();
		if (TextUtils.isEmpty(userCookie)
				|| TextUtils.equals(userCookie, "null")) {
			return;
		}

		LoginSession.setCookie(userCookie);
		LoginSession.requestAutoLogin(loginCallback);
	}

	public void start() {
		sendLoginRequest();
	}

	public void refreshIfStale() {
		long lastLoginTime = AccountPrefs.getInstance().getLoginTime();
		// For example, a login time of 0 (never saved) plus 604,800,000 ms is far below the
		// current time, so a refresh is sent.
		boolean should = lastLoginTime + ONE_WEEK_MILLIS < System
				.currentTimeMillis();
		if (should) {
			showErrorToast = false;
			start();
		}
	}

	private AbsCallback loginCallback = new StringCallback() {

		@Override
		public void onSuccess(Response<String> response) {
			String res = response.body();
			if (TextUtils.isEmpty(res)) {
				return;
			}
			LogUtil.d("", "auto login success");
			// With a handler, the body travels in the message data under RESPONSE and
			// handleResponse is not run. In that case the cookie is not saved by this class.
			if (handler != null) {
				Bundle bundle = new Bundle();
				bundle.putString("RESPONSE", res);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else
				handleResponse(res);
		}

	};

	private void handleResponse(String respone) {
		try {
			JSONObject res = new JSONObject(respone);
			int errorCode = res.getInt("code");
			// Any code other than 200 stops here. A missing code, or a missing msg when a toast is
			// due, throws an exception that is only printed.
			if (errorCode != 200) {
				LogUtil.d("UserCenter", "auto login failed! code: " + errorCode);
				if (showErrorToast) {
					String errorMessage = res.getString("msg");
					CustomToast.showShort(CompatBrowser.getApplication(),
							errorMessage);
				}
				return;
			}

			JSONObject data = res.getJSONObject("data");
			if (data != null && data.has("")) {
				String userCookie = data.getString("");
				AccountPrefs.saveUserCookie(userCookie);
				LoginSession.setCookie(userCookie);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
