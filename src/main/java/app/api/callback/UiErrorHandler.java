package app.api.callback;

import com.dalsanor.transport.error.TaggedVolleyError;

/**
 * Interface which handles common classes of errors that occur in UI part.
 */
public interface UiErrorHandler extends ErrorHandler {

    /**
     * returns TRUE is error was intercepted and it is needed to prevent default behavior.
     * If no need to intercept error then returns FALSE.
     */
    boolean interceptError(TaggedVolleyError error);

    /**
     * Indicates that handler is binded with Fragment or Activity and it is not dead.
     */
    boolean isUiBinded();
}
