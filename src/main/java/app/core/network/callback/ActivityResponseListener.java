package app.core.network.callback;

import android.content.Context;

/**
 * Opens an SSO answer's URL in the browser (see app.network.callback.ActivityResponseHandler).
 */
public class ActivityResponseListener extends app.network.callback.ActivityResponseHandler {

    public ActivityResponseListener(Context context) {
        super(context);
    }
}
