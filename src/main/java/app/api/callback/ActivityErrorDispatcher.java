/*
 * Routes request errors to the hosting activity. It extends the dialog-showing activity handler
 * with an authentication path that forwards selected errors to the activity, but only when the
 * activity implements ErrorCallback or NetworkErrorCallback. Both constructor branches turn a null
 * activity into the application's current one, so the inherited field and this one hold the same
 * activity. interceptError sends network errors to the shared SecureRequestManager before the
 * inherited dialog logic can run.
 */
package app.api.callback;

import androidx.fragment.app.FragmentActivity;

import app.activity.ErrorCallback;
import app.common.ProgressDialogManager;
import app.network.tls.NetworkErrorCallback;
import app.network.tls.SecureRequestManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.dalsanor.Application;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.ServerMaintenanceError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

public class ActivityErrorDispatcher extends ActivityErrorHandler implements ErrorRouter {

    /**
     * This shadows the inherited field. Both this copy and the inherited handler fall back to the
     * current activity when the argument is null.
     */
    public FragmentActivity activity;

    public ActivityErrorDispatcher(FragmentActivity activity) {
        // super must be the first statement, so the fallback is computed inline here; it matches
        // the assignment below.
        super(activity != null ? activity : Application.getCurrentActivity());
        this.activity = activity;
        if (this.activity == null) {
            this.activity = Application.getCurrentActivity();
        }
    }

    @Override
    public boolean handleAuthError(TaggedVolleyError error) {

        // A missing or finishing activity cannot take a callback, so the error is reported as
        // unhandled.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (error.getWrappedError() instanceof ServerDefinedError) {

            final int errorCode = ((ServerDefinedError) error.getWrappedError()).getCode();

            // Codes 109, 113 and 300 report with flag true and code 114 with flag false. Each of
            // these returns true even when the activity lacks the callback, and any other code
            // falls through to the false at the end.
            switch (errorCode) {
                case 109:
                case 113:
                case 300:
                    if (activity instanceof ErrorCallback) {
                        ((ErrorCallback) activity).onComplete(true, error);
                    }
                    return true;
                case 114:
                    if (activity instanceof ErrorCallback) {
                        ((ErrorCallback) activity).onComplete(false, error);
                    }
                    return true;
            }

        } else if (error.getWrappedError() instanceof AuthFailureError) {

            // The auth failure is replaced in place by a server-defined error with code 901 and a
            // localized title and message, so the callback receives that error instead of the
            // original.
            error.setError(
                    new ServerDefinedError(
                            901,
                            activity.getString(R.string.upgrade_required_error_title),
                            activity.getString(R.string.upgrade_required_error_message),
                            ""));

            if (activity instanceof ErrorCallback) {
                ((ErrorCallback) activity).onComplete(true, error);
            }

        } else if (error.getWrappedError() instanceof ServerMaintenanceError) {

            if (activity instanceof ErrorCallback) {
                ((ErrorCallback) activity).onComplete(false, error);
            }

        } else if (error.getWrappedError() instanceof NetworkError) {

            if (activity instanceof NetworkErrorCallback) {
                ProgressDialogManager.forActivity(activity).dismissProgress();
                ((NetworkErrorCallback) activity).handleError(error);
            }
        }

        // The auth-failure, maintenance and network branches all end here, so they return false
        // even after invoking a callback.
        return false;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // Network errors skip the inherited error dialog and go to the shared manager instead.
        if (error.getWrappedError() instanceof NetworkError) {
            SecureRequestManager.getInstance().handleVolleyError(error);
            return true;
        }
        return super.interceptError(error);
    }

    @Override
    public boolean isUiBinded() {
        return true;
    }
}
