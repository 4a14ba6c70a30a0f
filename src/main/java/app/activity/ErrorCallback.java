package app.activity;

/**
 * An activity that ends the session when a request fails on an auth or maintenance error.
 */
public interface ErrorCallback extends c.k.w.callbacks.ErrorCallback {
}
