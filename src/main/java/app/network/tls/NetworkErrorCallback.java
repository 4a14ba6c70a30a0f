package app.network.tls;

/**
 * Implemented by an activity that shows network errors itself (e.g. a no-internet view).
 */
public interface NetworkErrorCallback extends ErrorCallback {
}
