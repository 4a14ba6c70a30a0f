/*
 * Receives a tagged Volley error through a single callback method.
 */
package app.network.tls;

import com.dalsanor.transport.error.TaggedVolleyError;

public interface ErrorCallback {

    void handleError(TaggedVolleyError volleyError);
}
