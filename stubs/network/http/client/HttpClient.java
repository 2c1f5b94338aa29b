/*
 * Stand-in for the outside HTTP library class network.http.client.HttpClient (not on Maven
 * Central): a GET with query parameters, run through OkGo / OkHttp 3.
 */
package network.http.client;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

public class HttpClient {

    public static <T> void request(String url, HttpParams params, AbsCallback<T> callback) {
        OkGo.<T>get(url).params(params).execute(callback);
    }
}
