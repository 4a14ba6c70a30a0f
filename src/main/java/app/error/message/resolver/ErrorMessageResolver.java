/*
 * Turns a VolleyError into user-facing text: a message, a title and an error-code string. Message
 * and title come from two maps of error class to string resource id, filled through the nested
 * builder. A ServerDefinedError skips the maps and supplies its own text. Lookups fall back to the
 * TransportError entry, and return null when neither entry exists. The code text joins a prefix
 * with a server code, an HTTP status or a WebKit code, in that priority.
 */
package app.error.message.resolver;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TransportError;
import com.dalsanor.transport.error.WebKitError;
import com.dalsanor.vitalitytoday.R;

import java.util.HashMap;

public class ErrorMessageResolver {
    /**
     * Keyed by exact runtime class; a subclass with no entry of its own falls back to
     * TransportError, not to a superclass entry.
     */
    public HashMap<Class<? extends VolleyError>, Integer> messageResIds = new HashMap<>();
    public HashMap<Class<? extends VolleyError>, Integer> titleResIds = new HashMap<>();

    public final Context context;

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    public String getMessage(VolleyError error) {
        if (error instanceof ServerDefinedError) {
            // Server-supplied text takes priority over any registered string.
            return error.getMessage();
        }

        Class volleyErrorClazz = error.getClass();

        if (error instanceof NetworkError) {
            volleyErrorClazz = NetworkError.class;
        }

        Integer resId = messageResIds.get(volleyErrorClazz);

        resId = (resId != null) ? resId : messageResIds.get(TransportError.class);

        // Returns null, not an empty string, when neither the class nor TransportError has an
        // entry, so callers must handle null.
        return resId != null ? context.getString(resId) : null;
    }

    public String getTitle(VolleyError error) {
        if (error instanceof ServerDefinedError) {
            return ((ServerDefinedError) error).getTitle();
        }

        Class volleyErrorClazz = error.getClass();

        if (error instanceof NetworkError) {
            volleyErrorClazz = NetworkError.class;
        }

        Integer resId = titleResIds.get(volleyErrorClazz);

        resId = (resId != null) ? resId : titleResIds.get(TransportError.class);

        return resId != null ? context.getString(resId) : null;
    }

    /**
     * Checks in order: a positive server code, then a positive HTTP status, then a WebKit code,
     * and the first that applies wins. For example, a ServerDefinedError with code 0 and a 500
     * response yields the HTTP prefix followed by 500. A null error, or one matching none of
     * these, gives an empty string.
     */
    public String getErrorCodeText(VolleyError error) {
        String errorCode = "";

        if (error != null) {
            if (error instanceof ServerDefinedError) {
                final ServerDefinedError serverError = ((ServerDefinedError) error);
                // A code of 0 or below moves on to the HTTP status check.
                if (serverError.getCode() > 0) {
                    return context.getString(R.string.tvg_error_code_prefix) + serverError.getCode();
                }
            }

            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.statusCode > 0) {
                return context.getString(R.string.http_error_code_prefix) + error.networkResponse.statusCode;
            }

            if (error instanceof WebKitError) {
                return context.getString(R.string.webkit_error_code_prefix) + ((WebKitError) error).getErrorCode();
            }
        }

        return errorCode;
    }

    /**
     * Same as getErrorCodeText.
     */
    public String getErrorCode(VolleyError error) {
        return getErrorCodeText(error);
    }

    /**
     * Holds a single resolver, and build returns that same instance, so adding entries after build
     * changes the resolver already handed out.
     */
    public static class ErrorMessageResolverBuilder {
        public ErrorMessageResolver resolver;

        public ErrorMessageResolverBuilder(Context context) {
            resolver = new ErrorMessageResolver(context);
        }

        public ErrorMessageResolverBuilder addMessage(Class<? extends VolleyError> clazz, int messageResId) {
            resolver.messageResIds.put(clazz, messageResId);
            return this;
        }

        public ErrorMessageResolverBuilder addTitle(Class<? extends VolleyError> clazz, int titleResId) {
            resolver.titleResIds.put(clazz, titleResId);
            return this;
        }

        public ErrorMessageResolver build() {
            return resolver;
        }
    }
}
