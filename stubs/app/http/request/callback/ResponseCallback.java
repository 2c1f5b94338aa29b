/*
 * Stand-in for the outside HTTP library class app.http.request.callback.ResponseCallback (not on
 * Maven Central): the response JSON parsed into the type argument, as
 * network.http.callback.json.JsonCallback does.
 */
package app.http.request.callback;

public abstract class ResponseCallback<T> extends network.http.callback.json.JsonCallback<T> {
}
