package app.core.network;

import app.network.tls.NetworkErrorCallback;

/**
 * An activity that takes the network errors of its requests.
 */
public interface RequestErrorCallback extends NetworkErrorCallback {
}
