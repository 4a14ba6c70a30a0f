package app.security.runtime;

import org.json.JSONException;

/**
 * Raised when a protection payload can't be built.
 */
public class Protection extends JSONException {

    public Protection(String message) {
        super(message);
    }
}
