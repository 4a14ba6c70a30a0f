/*
 * Persists a Volley error per tag in the "errors_preferences" store so it can be rebuilt later.
 * saveError records the class name and message, plus the code for a ServerDefinedError. loadError
 * reflectively instantiates that class and restores the code and message. clearError removes one
 * tag's three entries, and clearAllErrors empties the whole store.
 */
package app.preferences;

import app.preference.IntPreference;
import app.preference.StringPreference;

import com.android.volley.VolleyError;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;

public class ErrorPreferences extends PreferencesBase {

    private static final String SHARED_PREFERENCES_NAME = "errors_preferences";

    private static final String ERROR_CLASS_KEY_PREFIX = "error_class_";
    private static final String ERROR_CODE_KEY_PREFIX = "error_code_";
    private static final String ERROR_MESSAGE_KEY_PREFIX = "error_message_";

    /**
     * Keys join a prefix and the tag, so tag "login" writes "error_class_login". Saving a
     * non-server error leaves any earlier code entry for that tag in place.
     */
    public static void saveError(String tag, VolleyError error) {
        new StringPreference(SHARED_PREFERENCES_NAME, ERROR_CLASS_KEY_PREFIX + tag, context)
                .setValue(error.getClass().getName());
        new StringPreference(SHARED_PREFERENCES_NAME, ERROR_MESSAGE_KEY_PREFIX + tag, context)
                .setValue(error.getMessage());
        if (error instanceof ServerDefinedError) {
            new IntPreference(SHARED_PREFERENCES_NAME, ERROR_CODE_KEY_PREFIX + tag, -1, context)
                    .setValue(((ServerDefinedError) error).getCode());
        }
    }

    public static TaggedVolleyError loadError(String tag) {
        String errorClassName = new StringPreference(SHARED_PREFERENCES_NAME, ERROR_CLASS_KEY_PREFIX + tag, context)
                .getValue();
        if (errorClassName != null) {
            try {
                // The saved class needs an accessible no-argument constructor; otherwise the
                // caught exceptions lead to the null return below. The message is restored only
                // for a ServerDefinedError, so other errors come back without it.
                VolleyError error = (VolleyError) Class.forName(errorClassName).newInstance();
                if (error instanceof ServerDefinedError) {
                    ((ServerDefinedError) error).setCode(new IntPreference(
                            SHARED_PREFERENCES_NAME, ERROR_CODE_KEY_PREFIX + tag, -1, context).getValue());
                    ((ServerDefinedError) error).setMessage(new StringPreference(
                            SHARED_PREFERENCES_NAME, ERROR_MESSAGE_KEY_PREFIX + tag, context).getValue());
                }
                // The rebuilt error is wrapped together with the tag it was loaded under.
                return new TaggedVolleyError(error, tag);
            } catch (ClassNotFoundException e) {
                e.getMessage();
            } catch (InstantiationException e) {
                e.getMessage();
            } catch (IllegalAccessException e) {
                e.getMessage();
            }
        }
        return null;
    }

    public static void clearError(String tag) {
        new StringPreference(SHARED_PREFERENCES_NAME, ERROR_CLASS_KEY_PREFIX + tag, context).remove();
        new StringPreference(SHARED_PREFERENCES_NAME, ERROR_MESSAGE_KEY_PREFIX + tag, context).remove();
        new IntPreference(SHARED_PREFERENCES_NAME, ERROR_CODE_KEY_PREFIX + tag, -1, context).remove();
    }

    public static void clearAllErrors() {
        // Clears every tag at once, since all error entries share this one store.
        clearPreferences(SHARED_PREFERENCES_NAME);
    }

}
