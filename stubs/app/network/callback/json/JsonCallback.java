/*
 * Stand-in for the outside HTTP library class app.network.callback.json.JsonCallback (not on
 * Maven Central): the same JSON callback as network.http.callback.json.JsonCallback.
 */
package app.network.callback.json;

public abstract class JsonCallback<T> extends network.http.callback.json.JsonCallback<T> {
}
