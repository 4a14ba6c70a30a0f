/*
 * A response handler that also receives the parsed model through onSuccess.
 */
package app.api.callback;

public interface ModelResponseHandler<T> extends ResponseHandler<T> {

    void onSuccess(T model);
}
