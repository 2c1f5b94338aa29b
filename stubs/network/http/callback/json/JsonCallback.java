/*
 * Stand-in for the outside HTTP library class network.http.callback.json.JsonCallback (not on
 * Maven Central): an OkGo callback whose body is the response JSON parsed with fastjson into the
 * type argument the subclass gives. The other libraries' JSON callbacks extend this one.
 */
package network.http.callback.json;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.JsonConvert;
import com.lzy.okgo.model.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return JsonConvert.convert(response, JsonConvert.resolveType(getClass(), JsonCallback.class));
    }

    @Override
    public void onSuccess(Response<T> response) {
    }
}
