package app.network.tls.request;

import app.network.ResponseListener;

/**
 * A request manager receives the results of every request type, so it takes them untyped.
 */
@SuppressWarnings("rawtypes")
public interface RequestResultListener extends ResponseListener {
}
