/*
 * Calls CommonBridgeHandler directly, and once through a BridgeWebView, to check the code and data
 * in each answer. Each test starts logged out, with the app's host pointed at a local port. The
 * call helper wraps a method name and a params string into the message JSON and captures the
 * answer from the callback. This only works because the handler answers within the call itself.
 */
package com.veltetor.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.ServerUrlConfig;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonBridgeHandlerTest {
    private CommonBridgeHandler handler;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CompatBrowser.setApplication(app);
        ServerUrlConfig.initEnvironment(app);
        // saving a login refreshes the task list: keep that request on this machine (nothing listens)
        ServerUrlConfig.setDebugHost(app, "http://127.0.0.1:9");
        AccountPrefs.getInstance().logout();
        // The handler sits on a BaseJsBridge built over a new JsBridgeBase, as the page's bridge
        // would build it.
        handler = new CommonBridgeHandler(new BaseJsBridge(new JsBridgeBase()));
    }

    /** Calls the handler the way the page's bridge does and returns the parsed answer. */
    private JSONObject call(String method, String params) {
        // A one-element array lets the anonymous callback store the answer for the enclosing
        // method.
        final String[] answer = new String[1];
        JSONObject message = new JSONObject();
        message.put(JsBridgeConstants.KEY_METHOD, method);
        // When params is null, the key is left out altogether rather than sent as null.
        if (params != null) {
            message.put(JsBridgeConstants.KEY_PARAMS, params);
        }
        // A null method sends an empty string instead of JSON, which covers the empty-payload
        // case.
        handler.handler(method == null ? "" : message.toJSONString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answer[0] = data;
            }
        });
        // Fails when the callback did not run before handler returned.
        assertNotNull("no answer for " + method, answer[0]);
        return JSON.parseObject(answer[0]);
    }

    @Test
    public void pageCallReachesItsHandlerAndTheAnswerGoesBackToThePage() {
        // The message names no handler, so setDefaultHandler routes it to the handler under test;
        // its data field carries the call as a JSON-encoded string.
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        webView.setDefaultHandler(handler);
        // what the page script delivers when it calls the bridge with a callback
        webView.handleMessagesFromJs("[{\"callbackId\":\"cb_1\",\"data\":"
                + JSON.toJSONString("{\"method\":\"jsx_getLoginState\"}") + "}]");

        // No page has loaded, so the bridge queues its response instead of sending it, and the
        // test reads the answer from that queue.
        List<Message> queued = webView.getStartupMessage();
        assertEquals(1, queued.size());
        // The response carries the callback id the page sent, which is how the page matches
        // answers to its calls.
        assertEquals("cb_1", queued.get(0).getResponseId());
        JSONObject answer = JSON.parseObject(queued.get(0).getResponseData());
        assertEquals(JsBridgeConstants.CODE_OK, answer.getIntValue("code"));
        assertEquals(AccountPrefs.STATE_LOGGED_OUT,
                answer.getJSONObject("data").getIntValue(JsBridgeConstants.KEY_LOGIN_STATE));
    }

    @Test
    public void unknownOrMalformedCallsAnswerNotFound() {
        assertEquals(JsBridgeConstants.CODE_NOT_FOUND, call("jsx_noSuchMethod", null).getIntValue("code"));
        // An unknown method, an empty payload and a non-JSON payload all get the same not-found
        // code.
        assertEquals(JsBridgeConstants.CODE_NOT_FOUND, call(null, null).getIntValue("code"));
        final String[] answer = new String[1];
        handler.handler("not json", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answer[0] = data;
            }
        });
        assertEquals(JsBridgeConstants.CODE_NOT_FOUND, JSON.parseObject(answer[0]).getIntValue("code"));
    }

    @Test
    public void savedDataComesBackAndBadParamsAreRefused() {
        assertEquals(JsBridgeConstants.CODE_OK,
                call(JsBridgeConstants.JSX_SAVE_DATA, "{\"key\":\"k1\",\"value\":\"v1\"}").getIntValue("code"));
        // A saved value comes back under the same key; a key that was never saved gives an empty
        // string rather than an error.
        JSONObject got = call(JsBridgeConstants.JSX_GET_DATA, "{\"key\":\"k1\"}");
        assertEquals("v1", got.getJSONObject("data").getString("value"));
        assertEquals("", call(JsBridgeConstants.JSX_GET_DATA, "{\"key\":\"other\"}")
                .getJSONObject("data").getString("value"));

        // A save with no key, params that are not JSON, and empty params for a jump are all
        // refused as bad requests.
        assertEquals(JsBridgeConstants.CODE_BAD_REQUEST, call(JsBridgeConstants.JSX_SAVE_DATA, "{}").getIntValue("code"));
        assertEquals(JsBridgeConstants.CODE_BAD_REQUEST, call(JsBridgeConstants.JSX_GET_DATA, "oops").getIntValue("code"));
        assertEquals(JsBridgeConstants.CODE_BAD_REQUEST, call(JsBridgeConstants.JSX_COMMON_JUMP, "").getIntValue("code"));
    }

    @Test
    public void userInfoNeedsABoundPhone() {
        // Logged out, with no user saved, the user-info call needs authorisation.
        assertEquals(JsBridgeConstants.CODE_AUTH_REQUIRED,
                call(JsBridgeConstants.JSX_GET_COMMON_USER_INFO, null).getIntValue("code"));

        // A cookie and a login that includes a phone number are saved, after which the same call
        // answers with the pass id and the cookie.
        AccountPrefs.saveUserCookie("c=1");
        AccountPrefs.getInstance().saveLoginInfo("u1", "p1", "user1", "13800138000", "1");
        JSONObject info = call(JsBridgeConstants.JSX_GET_COMMON_USER_INFO, null);
        assertEquals(JsBridgeConstants.CODE_OK, info.getIntValue("code"));
        assertEquals("p1", info.getJSONObject("data").getString(JsBridgeConstants.KEY_PASS_ID));
        assertEquals("c=1", info.getJSONObject("data").getString(JsBridgeConstants.KEY_COOKIE));
    }
}
