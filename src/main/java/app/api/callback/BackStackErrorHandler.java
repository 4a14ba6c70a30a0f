/*
 * Pops one back stack entry of the activity that was current when this handler was built. It
 * intercepts an error only when that activity is gone or finishing, and it reports itself as not
 * bound to a UI.
 */
package app.api.callback;

import androidx.fragment.app.FragmentActivity;

import com.dalsanor.Application;
import com.dalsanor.transport.error.TaggedVolleyError;

public class BackStackErrorHandler implements UiErrorHandler {
    public final FragmentActivity activity;

    public BackStackErrorHandler() {
        this.activity = Application.getCurrentActivity();
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {

        try {
            // popBackStackImmediate throws IllegalStateException once the activity has saved its
            // state; that exception is caught below and the method still returns false.
            if (activity != null && !activity.isFinishing()) {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (IllegalStateException e) {
            e.getMessage();
        }
        return false;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        return activity == null || activity.isFinishing();
    }

    @Override
    public boolean isUiBinded() {
        return false;
    }
}
