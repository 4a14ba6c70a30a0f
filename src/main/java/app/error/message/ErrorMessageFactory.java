/*
 * Builds an error-text resolver for one kind of screen, chosen by the ErrorDataType passed in.
 * Each case makes a new builder, registers string resource ids keyed by error class, and returns
 * what the builder built. Callers then ask that resolver for texts about a given VolleyError. The
 * LIST case returns the formatting subclass, which fills a message template with a default text
 * and a detail line; every other case returns a plain resolver. An entry under TransportError is
 * the fallback for any error class that has no entry of its own.
 */
package app.error.message;

import android.content.Context;

import app.error.message.resolver.ErrorMessageFormatter.ErrorMessageFormatterBuilder;
import app.error.message.resolver.ErrorMessageResolver;
import app.error.message.resolver.ErrorMessageResolver.ErrorMessageResolverBuilder;

import com.android.volley.NetworkError;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TransportError;
import com.dalsanor.vitalitytoday.R;

public class ErrorMessageFactory {

    public static ErrorMessageResolver build(Context context, ErrorDataType dataType) {
        ErrorMessageResolverBuilder builder;
        switch (dataType) {
            case LIST:
                // In the formatter, message strings are used as String.format templates, and the
                // default text and the detail text are passed to them as arguments.
                ErrorMessageFormatterBuilder formatterBuilder = new ErrorMessageFormatterBuilder(context);

                formatterBuilder.setDefaultMessageResId(R.string.content);

                // Lookup is by exact class, except that any NetworkError subclass is looked up as
                // NetworkError; other unlisted classes take the TransportError detail.
                formatterBuilder.addDetail(NetworkError.class, R.string.check_connection_try_again_later);
                formatterBuilder.addDetail(ServerDefinedError.class, R.string.please_try_again_later);
                formatterBuilder.addDetail(TransportError.class, R.string.please_try_again_later);

                formatterBuilder.addMessage(NetworkError.class, R.string.internet_connection_error);
                formatterBuilder.addMessage(ServerDefinedError.class, R.string.server_error);
                formatterBuilder.addMessage(TransportError.class, R.string.transport_error);
                return formatterBuilder.build();
            case WEB_VIEW_REFRESHABLE:
                builder = new ErrorMessageResolverBuilder(context);

                // Only TransportError is registered, so every error except a ServerDefinedError,
                // which returns its own message, resolves to this text through the fallback.
                builder.addMessage(TransportError.class, R.string.webview_error_message_pull_to_refresh);

                return builder.build();
            case WEB_VIEW:
                builder = new ErrorMessageResolverBuilder(context);

                builder.addMessage(TransportError.class, R.string.webview_error_message);

                return builder.build();
            case LOGIN:
                // This is the only branch that maps titles, which getTitle reads.
                builder = new ErrorMessageResolverBuilder(context);

                builder.addMessage(TransportError.class, R.string.general_error_description);
                builder.addMessage(NetworkError.class, R.string.network_error_description);

                builder.addTitle(TransportError.class, R.string.general_error_title);
                builder.addTitle(NetworkError.class, R.string.network_error_title);

                return builder.build();
            case SLEEP_WELL:
                builder = new ErrorMessageResolverBuilder(context);

                builder.addMessage(TransportError.class, R.string.sleep_attempt_connection_failure);

                return builder.build();
            // Covers any data type not listed above.
            default:
                builder = new ErrorMessageResolverBuilder(context);

                // Any NetworkError subclass gets the no-internet text; every other non-server
                // error falls back to the TransportError entry.
                builder.addMessage(NetworkError.class, R.string.error_no_internet);
                builder.addMessage(TransportError.class, R.string.server_connection_error);

                return builder.build();
        }
    }


}
