/*
 * Exposes methods to a live-task web page through the JavaScript interface: a generic handler that
 * forwards a named call to CommonBridgeHandler and writes the reply back by calling a callback the
 * page names, two key-value stores, and a completion hook. One store is persisted through
 * PreferenceUtils and the other is held in a map for this instance's lifetime. Both stores share
 * the ACTION_SAVE, ACTION_LOAD and ACTION_DELETE codes. finishLiveTask uses the activity and
 * taskId given at construction to complete that task through StarTaskUpgrader.
 */
package com.veltetor.starunion.livetask;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.jsbridge.BaseJsBridge;
import com.veltetor.jsbridge.CommonBridgeHandler;
import com.veltetor.jsbridge.JsBridgeBase;
import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.starunion.utils.StarTaskUpgrader;
import com.veltetor.starunion.utils.StarUnionStateUtil;
import com.veltetor.webview_checkmode.WebViewCompat;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.HashMap;

/**
 * H5直播任务jsBridge
 */

public class H5LiveJsBridge {
    public static final String BRIDGE_NAME = "h5LiveBridge";
    /**
     * 保存数据
     */
    public static final int ACTION_SAVE = 1;
    /**
     * 取出数据
     */
    public static final int ACTION_LOAD = 2;
    /**
     * 删除数据
     */
    public static final int ACTION_DELETE = 3;

    private CommonBridgeHandler jsBridge;
    /**
     * Values stored by appMemoryData; they last only as long as this bridge object and are never
     * written to disk.
     */
    private HashMap<String, String> memoryData = new HashMap<>();
    private FragmentActivity activity;
    private WebView webView;
    private int taskId;

    public H5LiveJsBridge(FragmentActivity activity, WebView webView, int taskId) {
        this.activity = activity;
        this.taskId = taskId;
        this.webView = webView;
        // The handler wraps a BaseJsBridge built on an anonymous JsBridgeBase that overrides
        // nothing.
        this.jsBridge = new CommonBridgeHandler(new BaseJsBridge(new JsBridgeBase() {
        }));
    }

    /**
     * 由JS调用的通用方法，结果通过回调函数名回传给页面
     */
    @JavascriptInterface
    public void appCommonHandler(String methodName, final String jsCallBack) {
        if (jsBridge == null) {
            return;
        }
        jsBridge.handler(methodName, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                try {
                    if (!TextUtils.isEmpty(jsCallBack)) {
                        // The reply is spliced in unquoted, so a callback named onResult with data
                        // {"a":1} runs javascript:onResult({"a":1}); data must already be a valid
                        // JavaScript expression. An empty callback name drops the reply.
                        WebViewCompat.loadUrlOrScript(webView, "javascript:" + jsCallBack + "(" + data + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 本地数据存储
     *
     * @param action 操作行为
     * @param key    key
     * @param value  value
     * @return String
     */
    @JavascriptInterface
    public String appDiskData(int action, String key, String value) {
        // Only ACTION_LOAD changes the result; save, delete and unknown codes return an empty
        // string, and a missing key also loads as empty.
        String result = "";
        switch (action) {
            case ACTION_SAVE:
                PreferenceUtils.putString(CompatBrowser.getApplication(), key, value);
                break;
            case ACTION_LOAD:
                result = PreferenceUtils.getString(CompatBrowser.getApplication(), key, "");
                break;
            case ACTION_DELETE:
                PreferenceUtils.remove(CompatBrowser.getApplication(), key);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 内存数据存储
     *
     * @param action 操作行为
     * @param key    key
     * @param value  value
     * @return String
     */
    @JavascriptInterface
    public String appMemoryData(int action, String key, String value) {
        if (null == memoryData) {
            memoryData = new HashMap<>();
        }
        switch (action) {
            case ACTION_SAVE:
                memoryData.put(key, value);
                break;
            case ACTION_LOAD:
                // A key saved with a null value passes containsKey and returns null, while an
                // absent key falls through to the empty string.
                if (memoryData.containsKey(key)) {
                    return memoryData.get(key);
                }
                break;
            case ACTION_DELETE:
                memoryData.remove(key);
                break;
            default:
                break;
        }
        return "";
    }

    @JavascriptInterface
    public void finishLiveTask(String data) {
        // Completion is skipped silently if the activity is gone or the task is no longer
        // available, and the JavaScript caller gets no result either way.
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        if (!StarUnionStateUtil.isTaskAvailable(taskId)) {
            return;
        }
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo taskInfo =
                TaskCenterManager2.getInstance().getTaskInfo(taskId);
        if (taskInfo != null) {
            // The page's data string is passed to completeTask unchanged.
            new StarTaskUpgrader().completeTask(activity, null, taskInfo, data);
        }
    }

}
