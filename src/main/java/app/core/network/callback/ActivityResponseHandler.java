package app.core.network.callback;

import android.content.Context;

/**
 * Opens an SSO answer's URL in the browser (see app.network.callback.ActivityResponseHandler).
 */
public class ActivityResponseHandler extends app.network.callback.ActivityResponseHandler {

    public ActivityResponseHandler(Context context) {
        super(context);
    }
}
