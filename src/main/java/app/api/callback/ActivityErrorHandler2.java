package app.api.callback;

import android.content.Context;

import app.network.callback.ActivityResponseHandler;

/**
 * Opens an SSO answer's URL in the browser (see app.network.callback.ActivityResponseHandler).
 * T is the request's result type as the callers name it; the answer is always the URL string.
 */
public class ActivityErrorHandler2<T> extends ActivityResponseHandler {

    public ActivityErrorHandler2(Context context) {
        super(context);
    }
}
