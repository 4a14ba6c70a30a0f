/*
 * Handles request errors for a fragment activity by showing an error dialog and reacting to a few
 * server-defined codes. interceptError resolves a default title and message for the wrapped error,
 * runs handleServerError, then shows the dialog. handleError clears the back stack for two codes.
 * handleError, interceptError and isUiBinded each return true on every path.
 */
package app.api.callback;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.error.message.ErrorMessageFactory;
import app.error.message.resolver.ErrorMessageResolver;
import app.callback.reward.GoalCacheClearTask;
import app.dialogs.ErrorDialog;

import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;

public class ActivityErrorHandler implements UiErrorHandler {

    public final FragmentActivity activity;

    public ActivityErrorHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void handleServerError(ServerDefinedError e) {
        // Code 10000 starts a goal cache clear on the serial executor with no goals passed, so
        // such clears run one after another; other codes do nothing.
        if (e.getCode() == 10000) {
            new GoalCacheClearTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new ActiveGoalDto[0]);
        }
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        if (error.getWrappedError() instanceof ServerDefinedError) {
            final int errorCode = ((ServerDefinedError) error.getWrappedError()).getCode();
            switch (errorCode) {
                case 707:
                    // Popping with a null name and the inclusive flag removes every back stack
                    // entry; codes 707 and 708 take the same action.
                    activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                case 708:
                    activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        ErrorMessageResolver messageResolver = ErrorMessageFactory.build(
                activity,
                ErrorDataType.DEFAULT);
        final String message = messageResolver.getMessage(error.getWrappedError());
        final String title = messageResolver.getTitle(error.getWrappedError());

        if (error.getWrappedError() instanceof ServerDefinedError) {
            handleServerError((ServerDefinedError) error.getWrappedError());
        }

        // Showing a dialog through a destroyed fragment manager would throw, so the dialog is
        // skipped in that case, though the server-error side effect has already run.
        if (!activity.getSupportFragmentManager().isDestroyed()) {
            ErrorDialog
                    .newInstance(error, message, title)
                    .showDialog(activity.getSupportFragmentManager());
        }
        return true;
    }

    @Override
    public boolean isUiBinded() {
        return true;
    }
}
