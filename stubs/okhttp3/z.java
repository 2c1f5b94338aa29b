/*
 * Stand-in for the obfuscated name okhttp3.z (OkHttp's Response in the shrunk build used by
 * com.okhttp.manager.a callbacks). Keeps the status of a real okhttp3.Response and its body text,
 * which was read once, so g().e() (body().string()) can still return it.
 */
package okhttp3;

public class z {
    private final int code;
    private final Body body;

    public z(Response response, String bodyText) {
        this.code = response.code();
        this.body = new Body(bodyText);
    }

    public int code() {
        return code;
    }

    /** body() */
    public Body g() {
        return body;
    }

    /** Stands in for the obfuscated ResponseBody. */
    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        /** string() */
        public String e() {
            return text;
        }
    }
}
