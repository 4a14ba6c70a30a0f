/*
 * Turns a string response into an ACTION_VIEW intent and starts it from the held context,
 * returning whether an activity could be started.
 */
package app.network.callback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.api.callback.ResponseListener;

/**
 * Opens the URL that an SSO request (CommonRequestFactory.getSsoWebUrl) answered with in the
 * browser. An empty answer opens nothing.
 */
public class ActivityResponseHandler implements ResponseListener<String> {

    public final Context context;

    public ActivityResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleResponse(String response, String tag) {
        if (context == null || TextUtils.isEmpty(response)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
        // A context that is not an Activity, such as an application or service context, cannot
        // start an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
