/*
 * Extends the plain resolver so that the message string acts as a String.format template filled
 * with a default text, a detail text or server-supplied fields. The builder's constructor swaps in
 * a formatter, so the inherited addMessage and addTitle fill this object's maps. getMessage picks
 * a message id and a detail id by error class, falling back to TransportError. It then resolves
 * them and the default text, and formats.
 */
package app.error.message.resolver;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TransportError;

import java.util.HashMap;

public class ErrorMessageFormatter extends ErrorMessageResolver {
    /**
     * Detail string ids keyed by exact error class, with the TransportError entry used when a
     * class has none.
     */
    public HashMap<Class<? extends VolleyError>, Integer> detailResIds = new HashMap<>();
    /**
     * Must be set before getMessage is called, since getMessage resolves it for every error,
     * including server-defined ones where it is not passed to the template.
     */
    public int defaultMessageResId;

    public ErrorMessageFormatter(Context context) {
        super(context);
    }

    @Override
    public String getMessage(VolleyError error) {
        String resultMessage;

        Class volleyErrorClazz = error.getClass();

        // Maps any NetworkError subclass to NetworkError so that one entry covers them all.
        if (error instanceof NetworkError) {
            volleyErrorClazz = NetworkError.class;
        }

        Integer messageResId = messageResIds.get(volleyErrorClazz);
        Integer detailResId = detailResIds.get(volleyErrorClazz);

        messageResId = (messageResId != null) ? messageResId : messageResIds.get(TransportError.class);
        detailResId = (detailResId != null) ? detailResId : detailResIds.get(TransportError.class);

        // With no message id, the template is empty, so the formatted result is an empty string.
        String message = messageResId != null ? context.getString(messageResId) : "";
        String defaultMessage = context.getString(defaultMessageResId);

        String detailMessage = detailResId != null ? context.getString(detailResId) : "";

        // Server-defined errors pass three arguments in order: title, server message, detail.
        // Others pass two: default text, then detail. String.format ignores arguments beyond the
        // template's placeholders.
        if (error instanceof ServerDefinedError) {
            String title = ((ServerDefinedError) error).getTitle();
            // A null title becomes empty, so the template does not print the word null.
            title = title != null ? title : "";
            resultMessage = String.format(message, title, error.getMessage(), detailMessage);
        } else {
            resultMessage = String.format(message, defaultMessage, detailMessage);
        }

        return resultMessage;
    }

    public void setDefaultMessageResId(int defaultMessageResId) {
        this.defaultMessageResId = defaultMessageResId;
    }

    public void putDetailResId(Class<? extends VolleyError> clazz, int detailResId) {
        this.detailResIds.put(clazz, detailResId);
    }

    public static class ErrorMessageFormatterBuilder extends ErrorMessageResolverBuilder {

        public ErrorMessageFormatterBuilder(Context context) {
            super(context);
            // Replaces the plain resolver the base constructor made, so the base builder's methods
            // write into this formatter.
            this.resolver = new ErrorMessageFormatter(context);
        }

        public ErrorMessageFormatterBuilder addDetail(Class<? extends VolleyError> clazz, int detailResId) {
            ((ErrorMessageFormatter) resolver).putDetailResId(clazz, detailResId);
            return this;
        }

        public ErrorMessageFormatterBuilder setDefaultMessageResId(int messageResId) {
            ((ErrorMessageFormatter) resolver).setDefaultMessageResId(messageResId);
            return this;
        }

        @Override
        public ErrorMessageFormatter build() {
            // The cast holds because the constructor stored an ErrorMessageFormatter.
            return (ErrorMessageFormatter) resolver;
        }
    }

}
