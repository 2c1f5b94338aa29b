/*
 * Stand-in for the outside HTTP library class network.http.client.callback.HttpCallback (not on
 * Maven Central): the JSON callback used with network.http.client.HttpClient.
 */
package network.http.client.callback;

public abstract class HttpCallback<T> extends network.http.callback.json.JsonCallback<T> {
}
