/*
 * Stand-in for the outside HTTP library class network.http.client.TaskHttpClient (not on Maven
 * Central): builds OkHttp 3 clients and posts forms through OkGo.
 */
package network.http.client;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TaskHttpClient {

    /** A client whose connect, read and write time-outs are all timeoutMillis. */
    public static OkHttpClient createClient(long timeoutMillis) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Form POST of params. */
    public static <T> void post(String url, HttpParams params, AbsCallback<T> callback) {
        OkGo.<T>post(url).params(params).execute(callback);
    }
}
