/*
 * Reports the outcome of the request for one gym session to WorkoutResubmitter and dismisses the
 * progress dialog of the foreground activity. A response resubmits the stored session id with
 * GymSessionState.SUCCEED and no error. interceptError picks ABORTED or FAILURE from the wrapped
 * server error and passes that error along, while handleError pops the whole back stack of the
 * current activity. When there is no current activity, the UI steps are skipped, but the resubmit
 * still runs with the application context.
 */
package app.api.callback;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.common.ProgressDialogManager;

import c.k.workout.resubmit.WorkoutResubmitter;

import com.dalsanor.Application;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.workout.entity.GymSessionState;

public class GymSessionCallback implements UiErrorHandler, ResponseHandler<Boolean> {

    /**
     * Session whose outcome is reported; fixed at construction and used by both the response and
     * the intercept path.
     */
    public final int sessionId;

    public GymSessionCallback(final int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean handleResponse(Boolean result, final String requestId) {
        final FragmentActivity activity = Application.getCurrentActivity();
        if (activity != null) {
            ProgressDialogManager.forActivity(activity).dismissProgress();
        }
        WorkoutResubmitter.getInstance().resubmit(Application.getAppContext(), sessionId, GymSessionState.SUCCEED, null);
        return false;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        if (Application.getCurrentActivity() != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, not
            // just the top one.
            Application.getCurrentActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return true;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // Any error that is not a ServerDefinedError, or that carries another code, is reported as
        // FAILURE, with a null server error.
        GymSessionState state = GymSessionState.FAILURE;
        ServerDefinedError serverDefinedError = null;
        if(error.getWrappedError() instanceof ServerDefinedError){
            serverDefinedError = (ServerDefinedError)error.getWrappedError();
            if(serverDefinedError.getCode() == 506) {
                // server code 506 marks the session as aborted instead of failed
                state = GymSessionState.ABORTED;
            }
        }
        WorkoutResubmitter.getInstance().resubmit(Application.getAppContext(), sessionId, state, serverDefinedError);
        FragmentActivity activity = Application.getCurrentActivity();
        if (activity != null) {
            ProgressDialogManager.forActivity(activity).dismissProgress();
        }
        return true;
    }

    @Override
    public boolean isUiBinded() {
        return false; // not bound to a UI element
    }
}
