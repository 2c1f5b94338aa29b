/*
 * Exposes account calls to JavaScript in a WebView and relays logout and error events to a native
 * listener. getSource() builds a JSON object holding the account mid, the AES-encrypted user
 * cookie, a timestamp in seconds and an MD5 signature over those three values. signParams()
 * computes that signature using the UCKey resource. userLogout() clears local login state across
 * several managers and preferences before telling the listener, and onError() only forwards to the
 * listener. The listener may be null, in which case both notifications are dropped.
 */
package com.veltetor.account.webviewbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.model.INoProGuard;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.module.novel.NovelAccountEvent;
import com.veltetor.module.sdknews.SdkNewsHelper;
import com.veltetor.planetsdk.PlanetSDKHelper;
import com.veltetor.starunion.userguide.GoldBubbleManager;
import com.veltetor.usercenter.UserCenterManager;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserCenterBridge {
    private UserCenterBridgeListener listener;

    public UserCenterBridge(UserCenterBridgeListener l) {
        listener = l;
    }

    public interface UserCenterBridgeListener {
        void userLogout();
        void onError();
    }


    /**
     * 将 Map 里的参数按 key 排序拼接，再加上 UCKey，计算 MD5 签名
     *
     * @param params 参与签名的参数
     */
    private String signParams(Map<String, String> params) {
        // Returns null for a null or empty map. Keys are sorted so the text does not depend on
        // HashMap order. For {timestamp=12, mid=m, source=s} the signed text is
        // "mid=m&source=s&timestamp=12&UCKey=" followed by the key, and its MD5 is returned.
        if (params != null && params.size() > 0) {
            // 用于签名的 KEY 值
            String appKey = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.uckey_browser2345);
            StringBuilder buff = new StringBuilder();
            ArrayList<String> keyList = new ArrayList<>(params.keySet());

            Collections.sort(keyList);
            for (String key : keyList) {
                buff.append(key).append("=").append(params.get(key)).append("&");
            }
            buff.append("UCKey").append("=").append(appKey);

            return MD5Utils.strMD5(buff.toString());
        }
        return null;
    }

    @JavascriptInterface
    public String getSource() {
        String mid = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.account_mid);

        // Concatenating with an empty string turns a null cookie into the text "null" before
        // encryption, so the encrypter always receives a String.
        String sourceValue = AesEncrypter.encrypt(AccountPrefs.getInstance().getUserCookie() + "");

        // Whole seconds since the epoch: integer division drops the milliseconds, so 12345 ms
        // becomes "12".
        String timeStamp = System.currentTimeMillis() / 1000 + "";

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mid", mid);

        paramsMap.put("source", sourceValue);
        paramsMap.put("timestamp", timeStamp);
        String signValue = signParams(paramsMap);

        SourceModel model = new SourceModel(mid, sourceValue, timeStamp, signValue);

        return JSON.toJSONString(model);
    }

    @JavascriptInterface
    public void userLogout(String content) {
        // Local account state is cleared before the listener hears about the logout, so its
        // handler already sees a logged-out session.
        AccountPrefs.getInstance().logout();
        GoldBubbleManager.getInstance().reset();
        UserCenterManager.clearUserInfo();
        PlanetSDKHelper.getInstance().logout();
        SdkNewsHelper.clear();

        PreferenceUtils.remove(CompatBrowser.getApplication(), "browser_sign_out");
        // 需要设置本地存储
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "sp_key_need_set_local_storage", true);
        BusProvider.getInstance().post(new NovelAccountEvent(1));
        TJUtils.trackEvent(new String[]{});

        if (listener != null) {
            listener.userLogout();
        }
    }

    @JavascriptInterface
    public void onError(String code, String message) {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Serialized by fastjson through its public fields, so the JSON keys are mid, source,
     * timestamp and sign. Renaming a field changes what the page receives.
     */
    public static class SourceModel implements INoProGuard {
        public String mid;
        public String source;
        public String timestamp;
        public String sign;

        public SourceModel(String mid, String source, String timestamp, String sign) {
            this.mid = mid;
            this.source = source;
            this.timestamp = timestamp;
            this.sign = sign;
        }
    }
}
