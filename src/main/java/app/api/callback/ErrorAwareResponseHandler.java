/*
 * Joins UI error handling with response handling and adds an onFinished completion hook.
 */
package app.api.callback;

public interface ErrorAwareResponseHandler<T> extends UiErrorHandler, ResponseHandler<T> {

    void onFinished();
}
