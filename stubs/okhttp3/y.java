/*
 * Stand-in for the obfuscated name okhttp3.y (OkHttp's Response in the shrunk build used by
 * com.lzy.okhttputils callbacks). Keeps the status and message of a real okhttp3.Response, whose
 * body has already been read.
 */
package okhttp3;

public class y {
    private final int code;
    private final String message;

    public y(Response response) {
        this.code = response.code();
        this.message = response.message();
    }

    public int code() {
        return code;
    }

    /** The HTTP status message. */
    public String c() {
        return message;
    }
}
