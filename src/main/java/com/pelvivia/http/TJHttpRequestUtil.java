/*
 * Sends statistics over HTTP through one shared OkHttp client with fixed timeouts and an in-memory
 * cookie jar. sentPostRequestWithSessionID can call a session URL first, so the cookies that reply
 * sets are stored per host. It then posts the project and data form through post, which sends
 * those cookies again when the request goes to the same host. Cookies last only as long as the
 * process, because nothing is written to disk.
 */
package com.pelvivia.http;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.util.TJLog;
import com.pelvivia.util.TJUrlUtil;
import com.veltetor.utils.ServerUrlConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 统计数据的网络请求。请求在调用线程上同步执行，不要在主线程调用。
 * 设置了调试服务器（ServerUrlConfig）时请求发往它，路径和参数不变。
 */
public class TJHttpRequestUtil {

    private static final String TAG = "TJHttpRequestUtil";
    private static final String PARAM_PROJECT = "project";
    private static final String PARAM_DATA = "data";

    private static TJHttpRequestUtil instance;

    private final OkHttpClient client;
    /** 按 host 保存的 cookie，session 请求拿到的会话 cookie 会随后续上报一起带上 */
    private final Map<String, List<Cookie>> cookieStore = new HashMap<>();

    private TJHttpRequestUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Several OkHttp calls can use the jar at once, so every access to the map
                        // holds its lock.
                        synchronized (cookieStore) {
                            List<Cookie> stored = cookieStore.get(url.host());
                            if (stored == null) {
                                stored = new ArrayList<>();
                                cookieStore.put(url.host(), stored);
                            }
                            // Any stored cookie with the same name is removed before the new one
                            // is added, so a new session cookie replaces the old one instead of
                            // being sent beside it. Only the name decides which cookie is
                            // replaced.
                            for (Cookie cookie : cookies) {
                                // The loop walks backward, so removing an item by index does not
                                // skip the one after it.
                                for (int i = stored.size() - 1; i >= 0; i--) {
                                    if (stored.get(i).name().equals(cookie.name())) {
                                        stored.remove(i);
                                    }
                                }
                                stored.add(cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        synchronized (cookieStore) {
                            List<Cookie> result = new ArrayList<>();
                            List<Cookie> stored = cookieStore.get(url.host());
                            if (stored != null) {
                                // Expired cookies are skipped here but stay in the list. matches
                                // checks the cookie's domain, path and secure flag against the
                                // request URL.
                                long now = System.currentTimeMillis();
                                for (Cookie cookie : stored) {
                                    if (cookie.expiresAt() > now && cookie.matches(url)) {
                                        result.add(cookie);
                                    }
                                }
                            }
                            return result;
                        }
                    }
                })
                .build();
    }

    /**
     * Created lazily under the class lock, so the whole process shares one client, its connection
     * pool and its cookies.
     */
    public static synchronized TJHttpRequestUtil getInstace() {
        if (instance == null) {
            instance = new TJHttpRequestUtil();
        }
        return instance;
    }

    /**
     * 先请求 sessionUrl 建立会话，再把编码后的数据以表单 project、data 两个字段 POST 到 logUrl。
     *
     * @param sessionUrl 会话地址
     * @param logUrl     数据上报地址
     * @param data       已编码的数据
     * @return 上报接口返回的内容；HTTP 状态不是 2xx 时返回 null
     * @throws IOException 网络错误
     */
    public String sentPostRequestWithSessionID(String sessionUrl, String logUrl, String data,
                                               Context context) throws IOException {
        // When this is null, the project field is left out of both requests.
        String project = TJUrlUtil.getItem(context);
        // A null or empty sessionUrl skips the session step and posts directly.
        if (!TextUtils.isEmpty(sessionUrl)) {
            FormBody.Builder sessionBody = new FormBody.Builder();
            if (project != null) {
                sessionBody.add(PARAM_PROJECT, project);
            }
            Request sessionRequest = new Request.Builder().url(ServerUrlConfig.routeToDebugHost(sessionUrl)).post(sessionBody.build()).build();
            // Only the status code is logged, so a non-2xx session reply does not stop the upload.
            // A network failure throws here, before the upload starts.
            Response sessionResponse = client.newCall(sessionRequest).execute();
            TJLog.d(TAG, "session response code:" + sessionResponse.code());
            // The response is closed at once to release the connection; its body is never read.
            sessionResponse.close();
        }
        Map<String, String> params = new HashMap<>();
        if (project != null) {
            params.put(PARAM_PROJECT, project);
        }
        if (data != null) {
            params.put(PARAM_DATA, data);
        }
        // For example, project "p" with null data sends only project=p.
        return post(logUrl, params);
    }

    /**
     * 以表单方式 POST，值为 null 的参数不发送。
     *
     * @return 返回内容；HTTP 状态不是 2xx 时返回 null
     * @throws IOException 网络错误
     */
    public String post(String url, Map<String, String> params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys and values are skipped because FormBody.add does not accept null.
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(ServerUrlConfig.routeToDebugHost(url)).post(body.build()).build();
        Response response = client.newCall(request).execute();
        try {
            // isSuccessful is true only for codes 200 to 299, so a 302 or a 500 is logged and
            // returns null.
            if (!response.isSuccessful()) {
                TJLog.e(TAG, "post " + url + " failed, code:" + response.code());
                return null;
            }
            ResponseBody responseBody = response.body();
            // string() reads the whole body into memory. The finally block closes the response on
            // every path, including the early null return.
            return responseBody == null ? null : responseBody.string();
        } finally {
            response.close();
        }
    }
}
