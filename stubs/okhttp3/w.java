/*
 * Stand-in for the obfuscated name okhttp3.w (OkHttp's Request in the shrunk build the first
 * commit was taken from). Wraps a real okhttp3.Request for com.lzy.okhttputils callbacks.
 */
package okhttp3;

public class w {
    private final Request request;

    public w(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }
}
