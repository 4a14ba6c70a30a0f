/*
 * Callback that receives a parsed response together with its request tag.
 */
package app.net.request;

public interface ResponseListener<T> {
    void onResult(T response, String tag);

    void onResponse(T response, String tag);
}
