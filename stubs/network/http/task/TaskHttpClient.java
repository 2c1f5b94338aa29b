/*
 * Stand-in for the outside HTTP library class network.http.task.TaskHttpClient (not on Maven
 * Central): form POSTs, GETs and file downloads through OkGo / OkHttp 3. All members are static
 * (callers also reach them through a null-typed reference).
 */
package network.http.task;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;

public class TaskHttpClient {

    public static <T> void post(String url, HttpParams params, AbsCallback<T> callback) {
        OkGo.<T>post(url).params(params).execute(callback);
    }

    /** Posts every parameter in one form, the same as post. */
    public static <T> void postAll(String url, HttpParams params, AbsCallback<T> callback) {
        post(url, params, callback);
    }

    /** GET with params in the query string. */
    public static <T> void get(String url, HttpParams params, AbsCallback<T> callback) {
        OkGo.<T>get(url).params(params).execute(callback);
    }

    public static void download(String url, FileCallback callback) {
        OkGo.<File>get(url).execute(callback);
    }
}
