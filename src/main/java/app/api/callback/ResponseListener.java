package app.api.callback;

/**
 * Receives a parsed response along with the URL it came from.
 */
public interface ResponseListener<T> {

    /**
     * Called when a response has been received.
     * @param response - data that was received.
     */
    boolean handleResponse(T response, String url);
}
