/*
 * Stand-in for the outside HTTP library class network.http.request.TaskHttpClient (not on Maven
 * Central): form POSTs, GETs and file downloads through OkGo / OkHttp 3. All members are static
 * (callers also reach them through a null-typed reference).
 */
package network.http.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;

public class TaskHttpClient {

    /** Form POST of params (used for the bookmark sync posts). */
    public static <T> void request(String url, HttpParams params, AbsCallback<T> callback) {
        OkGo.<T>post(url).params(params).execute(callback);
    }

    public static <T> void get(String url, AbsCallback<T> callback) {
        OkGo.<T>get(url).execute(callback);
    }

    public static void downloadFile(String url, FileCallback callback) {
        OkGo.<File>get(url).execute(callback);
    }
}
