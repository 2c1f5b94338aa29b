/*
 * Wraps the UMeng share API for QQ login. A lazily created singleton holds one UMShareAPI bound to
 * the application. It fetches QQ profile info through that API, and it revokes QQ authorization
 * only when the API reports the activity as already authorized. Results reach callers only through
 * the UMAuthListener they pass in.
 */
package com.veltetor.account;

import android.app.Activity;

import com.veltetor.compats.CompatBrowser;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class QqAuthManager {
	private static QqAuthManager instance;
	private UMShareAPI shareApi = UMShareAPI.get(CompatBrowser.getApplication());

	private QqAuthManager() {
	}

	public static QqAuthManager getInstance() {
		if (instance == null) {
			instance = new QqAuthManager();
		}
		return instance;
	}
	public void fetchQqInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		if (activity == null || shareApi == null) {
			return;
		}
		// Any platform other than QQ is ignored, so the listener is not called for it.
		if (platform == SHARE_MEDIA.QQ) {
			shareApi.getPlatformInfo(activity, SHARE_MEDIA.QQ, listener);
		}
	}

	private boolean isAuthorized(Activity activity, SHARE_MEDIA platform) {
		return activity != null && shareApi != null && shareApi.isAuthorize(activity, platform);
	}

	public void revokeAuth(Activity activity, UMAuthListener listener) {
		if (shareApi == null) {
			return;
		}
		if (activity != null && isAuthorized(activity, SHARE_MEDIA.QQ)) {
			shareApi.deleteOauth(activity, SHARE_MEDIA.QQ, listener);
		}
	}
}
