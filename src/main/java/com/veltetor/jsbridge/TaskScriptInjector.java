/*
 * Injects a task's JavaScript into a WebView when the page URL names that task in its
 * browserTaskId query parameter. The task id read from the URL is used to look up the task through
 * TaskCenterManager2. If the task is unfinished and has a script url, the script version is
 * compared with the one stored in preferences under keys built from the task id. A match with
 * non-empty stored content is injected at once, while a different version clears both stored
 * entries. The StringCallback, on success, saves the new version and content and injects the body
 * on the UI thread.
 */
package com.veltetor.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.starunion.taskcenter.StarTaskCenterListBean;
import com.veltetor.starunion.taskcenter.TaskCenterManager2;
import com.veltetor.starunion.utils.StarUnionStateUtil;
import com.veltetor.webview_checkmode.WebViewCompat;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import network.http.request.TaskHttpClient;

/**
 * Static-only helper with no state of its own; the script cache lives in app preferences, keyed
 * per task id.
 */
public class TaskScriptInjector {

    /**
     * This string is used twice: as a substring prefilter on the URL and as the exact query
     * parameter name.
     */
    public static final String BROWSER_TASK_ID_PARAM = "browserTaskId";

    /**
     * 按任务配置向WebView注入脚本
     *
     * @param context context
     * @param webView webView
     * @param webUrl  webUrl
     */
    public static void injectTaskScript(Activity context, WebView webView, String webUrl) {
        // With a finishing or dead activity the method returns before any parsing, lookup or
        // preference access.
        if (!ActivityUtil.isActivityAlive(context)) {
            return;
        }
        // Stays 0 when the parameter is missing or unparsable, and the task lookup then runs with
        // id 0.
        int taskId = 0;
        try {
            if (!TextUtils.isEmpty(webUrl) && webUrl.contains(BROWSER_TASK_ID_PARAM)) {
                String queryParameter = Uri.parse(webUrl).getQueryParameter(BROWSER_TASK_ID_PARAM);
                if (queryParameter != null && queryParameter.length() > 0) {
                    // Integer.valueOf throws NumberFormatException for "12a" or for values above
                    // 2147483647. getQueryParameter throws UnsupportedOperationException for
                    // non-hierarchical URIs. The catch below leaves the id at 0 in every case.
                    taskId = Integer.valueOf(queryParameter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked after parsing, so the closed state stops injection before the task lookup.
        if (StarUnionStateUtil.isStarUnionClosed()) {
            return;
        }
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo info = TaskCenterManager2.getInstance()
                .getTaskInfoById(taskId);
        // A missing task or a finished one injects nothing.
        if (info != null && !info.hasFinished()) {
            StarTaskCenterListBean.StarTaskCenterListData.H5Script script = info.script;
            if (script != null && !TextUtils.isEmpty(script.url)) {
                // For taskId 12 these keys are "taskid_12_js_version" and "taskid_12_js_content",
                // so each task's cache is separate.
                String versionKey = "taskid_" + taskId + "_js_version";
                String contentKey = "taskid_" + taskId + "_js_content";
                // Captured now, so the callback stores the version that was current when this
                // method ran, even if the task info changes later.
                String scriptVersion = info.script.version;
                String cachedVersion = PreferenceUtils.getString(CompatBrowser.getApplication(), versionKey, "");
                // An empty stored version never counts as a match. Calling equals on cachedVersion
                // also covers a null script version, which simply fails the test.
                if (!TextUtils.isEmpty(cachedVersion) && cachedVersion.equals(info.script.version)) {
                    // 版本一致时直接使用缓存的脚本
                    String cachedContent = PreferenceUtils.getString(CompatBrowser.getApplication(), contentKey, "");
                    // With a matching version but empty stored content, the code falls through to
                    // the callback path without clearing anything.
                    if (!TextUtils.isEmpty(cachedContent)) {
                        try {
                            // Loading errors are swallowed, and the return below runs either way,
                            // so a failed cached injection is not retried.
                            WebViewCompat.loadUrlOrScript(webView, "javascript:" + cachedContent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                } else {
                    // A mismatched version removes both entries together, so stale content cannot
                    // be served under a later version.
                    PreferenceUtils.remove(CompatBrowser.getApplication(), versionKey);
                    PreferenceUtils.remove(CompatBrowser.getApplication(), contentKey);
                }
                ((TaskHttpClient) null).get(info.script.url, new StringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        // The body is converted with toString before the emptiness check, and
                        // empty text is neither cached nor injected.
                        if (response != null && response.body() != null) {
                            String content = response.body().toString();
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            // Rechecked because the activity may have been destroyed while the
                            // response was pending.
                            if (ActivityUtil.isActivityAlive(context)) {
                                // WebView calls belong on the UI thread, and the callback's thread
                                // is not guaranteed to be it.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Version and content are saved before injecting, so
                                            // the cache is updated even if loadUrlOrScript throws.
                                            PreferenceUtils.putString(CompatBrowser.getApplication(), versionKey, scriptVersion);
                                            PreferenceUtils.putString(CompatBrowser.getApplication(), contentKey, content);
                                            WebViewCompat.loadUrlOrScript(webView, "javascript:" + content);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }
}
