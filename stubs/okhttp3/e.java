/*
 * Stand-in for the obfuscated name okhttp3.e (OkHttp's Call in the shrunk build the first commit
 * was taken from). Wraps a real okhttp3.Call; callbacks of com.lzy.okhttputils and
 * com.okhttp.manager.a receive it.
 */
package okhttp3;

public class e {
    private final Call call;

    public e(Call call) {
        this.call = call;
    }

    public Call call() {
        return call;
    }
}
