package app.api.callback;

import com.dalsanor.transport.error.TaggedVolleyError;

/**
 * The lowest-level error callback, which all UI and routing handlers share.
 */
public interface ErrorHandler {

    /**
     * Returns TRUE if the error has been handled at this level.
     */
    boolean handleError(TaggedVolleyError error);
}
