/*
 * A UI error handler with an extra entry point for authentication-related errors.
 */
package app.api.callback;

import com.dalsanor.transport.error.TaggedVolleyError;

public interface ErrorRouter extends UiErrorHandler {

    boolean handleAuthError(TaggedVolleyError error);
}
