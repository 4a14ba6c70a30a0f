/*
 * Routes the outcome of a gym workout submission to the user. onSessionResult stops the session
 * timer, stores the result as pending and passes it to handleResult when a non-finishing activity
 * is in front; otherwise it posts a notification keyed by the workout id. handleResult cancels
 * that notification, clears the pending result and dismisses progress. It then lets registered
 * SessionStateValidator listeners claim the state, or shows a rating prompt, error handling, a
 * workout dialog or an info dialog. resendResult replays a stored result later, and the lazily
 * created singleton also listens to the info dialogs it shows, telling them apart in onConfirmed
 * by dialog id.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.FragmentNavigator;
import app.common.NotificationHelper;
import app.common.ProgressDialogManager;
import app.common.RatingPromptManager;
import app.api.callback.ActivityErrorHandler;
import app.preferences.WorkoutPreferences;
import c.k.workout.resubmit.WorkoutResubmitter;
import app.gym.workout.FirstFailedSessionIdTask;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.dialogs.WorkoutDialog;
import app.gym.fragment.GymsListFragment;
import app.gym.fragment.GymsOnboardingFragment;
import app.gym.fragment.WorkoutTimerFragment;

import com.dalsanor.Application;
import com.dalsanor.resubmit.entity.GymSessionResult;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;
import com.dalsanor.workout.WorkoutService;
import com.dalsanor.workout.entity.GymSessionState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Workout session controller.
 *
 */
public class WorkoutSessionController implements InfoDialog.ConfirmDialogListener {
    // fields ====================================================================================
    public static volatile WorkoutSessionController instance = null;

    /**
     * Validators asked in insertion order by allListenersAccept; addListener does not check for
     * duplicates, and removeListener drops only the first matching entry.
     */
    public List<SessionStateValidator> listeners = new ArrayList<>();

    // methods ===================================================================================
    public static WorkoutSessionController getInstance() {
        // The volatile field is read once into a local and read again under the lock, so two
        // racing threads cannot both create an instance.
        WorkoutSessionController inst = instance;
        if (inst == null) {
            synchronized (WorkoutSessionController.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new WorkoutSessionController();
                }
            }
        }

        return inst;
    }

    /**
     * Shows cancel dialog if there is an activity visible at the moment.
     */
    public void showCancelDialog() {
        // getCurrentActivity already returns null for a finishing activity, so no dialog is built
        // for one.
        FragmentActivity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Reuses a dialog already attached under the same tag, so repeated calls do not stack a
        // second cancel dialog.
        InfoDialog dialog = (InfoDialog) activity.getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName());
        if (dialog == null) {
            BaseDialog.Builder b = new InfoDialog.Builder();
            b.setTitle(activity.getString(R.string.cancel_workout));
            b.setMessage(activity.getString(R.string.cancel_workout_message));
            // This id marks the dialog as the cancel dialog. onConfirmed uses it to finish
            // the session instead of only popping the back stack.
            b.setId(GymSessionState.CANCELED_BY_USER.ordinal());
            b.setAutoDismissOnPause(true);
            b.setNegativeButtonName(activity.getString(android.R.string.cancel));

            dialog = (InfoDialog) b.build();
        }

        // Set on a reused dialog as well, so its confirmation still reaches onConfirmed.
        dialog.setListener(this);

        if (!dialog.isVisible()) {
            dialog.show(activity.getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
        }
    }

    /**
     * Handles the stored workout result again if an activity is available.
     */
    public void resendResult() {
        FragmentActivity activity = getCurrentActivity();
        // Read before the activity check; when there is no usable activity the stored result stays
        // in place for a later call.
        GymSessionResult backup = WorkoutPreferences.getPendingGymSessionResult();

        if (activity == null || activity.isFinishing() || backup == null) {
            return;
        }

        try {
            // handleResult clears the stored result before it shows anything, so a failure inside
            // it would lose the result unless the catch below saves it again.
            handleResult(activity, backup.getState(), backup.getWorkoutId(), backup.getError());
        } catch (IllegalStateException ignored) {
            // Keeps the result for a later replay and falls back to a notification.
            WorkoutPreferences.savePendingGymSessionResult(backup);
            showErrorToast(backup.getState(), backup.getWorkoutId());
        }
    }

    public void startWorkoutService() {
        Context ctx = Application.getAppContext();
        Intent serviceIntent = new Intent(ctx, WorkoutService.class);

        // From Android O onward, background service starts are restricted, so the service is
        // started as a foreground service there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(serviceIntent);
        } else {
            ctx.startService(serviceIntent);
        }
    }

    @Override
    public void onConfirmed(InfoDialog dialog) {
        // Taken straight from Application without the finishing filter, so it is checked again
        // before the back stack is popped.
        FragmentActivity t = Application.getCurrentActivity();

        // Any IllegalStateException from the pop or from finishSession is swallowed, so a
        // confirmation that arrives after the activity saved its state has no effect.
        try {
            // Result dialogs carry the ordinal of SUCCEED or ABORTED, the only states that reach
            // showResultDialog, so only the cancel dialog matches here.
            if (dialog.getDialogId() == GymSessionState.CANCELED_BY_USER.ordinal()) {
                // dialog.getActivity() may be null; finishSession still tracks the event and
                // clears pending data, and skips only the back stack pop.
                finishSession(dialog.getActivity());
            } else {
                if (t != null && !t.isFinishing()) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back
                    // stack.
                    t.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        } catch (IllegalStateException ignored) {}
    }

    /**
     * Prepares session to resubmit by starting {@link FirstFailedSessionIdTask}
     */
    public void submitWorkout(FragmentActivity t) {
        submitPendingWorkout(t);
    }

    /**
     * Looks for a failed workout session in the background, then shows onboarding, the failed
     * workout result or the session screen.
     *
     * @param t activity context for dialog
     */
    public final void submitPendingWorkout(final FragmentActivity t) {
        FirstFailedSessionIdTask findLastFailed = new FirstFailedSessionIdTask(t) {
            @Override
            public void onPostExecute(Integer id) {
                // Runs on the main thread, so the fragment transactions below are made there.
                super.onPostExecute(id);

                // Onboarding takes priority over any failed session found.
                if (WorkoutPreferences.OnboardingFlag.get()) {
                    FragmentNavigator.showFragmentClearingStack(t, GymsOnboardingFragment.newInstance());
                } else {
                    // For example, id 42 with the gyms feature off sets resubmission and calls
                    // onSessionResult(42, FAILURE, null); since the error is null and resubmission
                    // is true, handleResult shows the stored-locally WorkoutDialog for 42.
                    if (id.intValue() > 0 && !WorkoutPreferences.GymsFeatureFlag.get()) {
                        WorkoutPreferences.resubmission.set(true);
                        WorkoutSessionController.getInstance().onSessionResult(id.intValue(), GymSessionState.FAILURE, null);
                    } else {
                        showSessionScreen(t);
                    }
                }
            }
        };

        // Runs on the thread pool, so the lookup is not queued behind other AsyncTasks on the
        // serial default executor.
        findLastFailed.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void showSessionScreen(FragmentActivity t) {
        if (t == null) {
            return;
        }

        // With the gyms feature on, a session is running, so the timer screen is shown instead of
        // the gym list.
        if (WorkoutPreferences.GymsFeatureFlag.get()) {
            FragmentNavigator.showFragmentClearingStack(t, WorkoutTimerFragment.newInstance());
        } else {
            FragmentNavigator.showFragmentClearingStack(t, new GymsListFragment());
        }
    }

    /**
     * Tracks the cancellation, clears pending workout data and clears the fragment back stack.
     *
     * @param t activity context for fragment transaction
     */
    public void finishSession(FragmentActivity t) {
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymWorkoutStopped("CANCELED_BY_USER"));
        // Drops pending resubmission data, so a cancelled session is not sent again.
        WorkoutResubmitter.getInstance().clearPending(Application.getAppContext());
        // WorkoutSessionManager.onActivityResumed checks this flag, so with it off the next resume
        // releases the timer instead of starting it.
        WorkoutPreferences.GymsFeatureFlag.setEnabled(false);

        if (t != null && !t.isFinishing()) {
            t.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Call on workout session end, hides the pull-out timer and stores the workout result.
     *
     * @param workoutId  ID of workout session, also used as a notification ID
     * @param state      state of the workout session
     * @param error      server-defined error (optional)
     */
    public void onSessionResult(int workoutId, GymSessionState state, ServerDefinedError error) {
        // Stops the tick handler and hides the pull-out timer, if either exists.
        WorkoutSessionManager.getInstance().releaseSession();
        WorkoutPreferences.GymsFeatureFlag.setEnabled(false);
        // Saved before any display attempt, so the result survives for resendResult when no
        // activity can show it; handleResult clears it again once it is handled.
        WorkoutPreferences.savePendingGymSessionResult(new GymSessionResult(state, workoutId, error));

        FragmentActivity t = getCurrentActivity();
        if (t != null && !t.isFinishing()) {
            try {
                handleResult(t, state, workoutId, error);
            } catch (IllegalStateException ignored) {
                // handleResult had already cleared the stored result, so it is saved again for a
                // later replay.
                WorkoutPreferences.savePendingGymSessionResult(new GymSessionResult(state, workoutId, error));
                showErrorToast(state, workoutId);
            }
        } else {
            // The result stays stored, and the notification uses the workout id, so a later
            // handleResult can cancel it.
            showErrorToast(state, workoutId);
        }
    }

    public void removeListener(SessionStateValidator listener) {
        listeners.remove(listener);
    }

    /**
     * Adds listener of submit process.
     *
     * @param listener listener to set
     */
    public void addListener(SessionStateValidator listener) {
        listeners.add(listener);
    }

    public final void handleResult(FragmentActivity t, GymSessionState state, int workoutId, ServerDefinedError error) {
        // Removes a notification that showErrorToast may have posted earlier for the same workout
        // id.
        NotificationHelper.getInstance().cancelNotification(workoutId);
        // Cleared before any UI work, so callers that catch IllegalStateException from this method
        // must store the result again themselves.
        WorkoutPreferences.clearPendingGymSessionResult();

        ProgressDialogManager.forActivity(t).dismissProgress();

        // A claiming listener suppresses every dialog below, but the notification cancel, the
        // clearing and the progress dismissal have already happened.
        if (allListenersAccept(state)) {
            return;
        }

        switch (state) {
            case SUCCEED:
                RatingPromptManager.getInstance().onWorkoutLogged(t);
                break;
            case ABORTED:
                break;
            case FAILURE:
                // For these three server codes the error goes to ActivityErrorHandler, tagged with
                // the submit-workout URL path, and no workout dialog is shown.
                if (error != null && (error.getCode() == 506
                        || error.getCode() == 300
                        || error.getCode() == 109)) {
                    TaggedVolleyError volleyError = new TaggedVolleyError(error, t.getString(R.string.url_path_gyms_submit_workout));
                    ActivityErrorHandler handler = new ActivityErrorHandler(t);
                    handler.interceptError(volleyError);

                    return;
                }

                // The resubmission flag chooses both the message and the boolean flag passed to
                // the workout dialog.
                if (WorkoutPreferences.resubmission.get()) {
                    WorkoutDialog.newInstance(workoutId, t.getString(R.string.workout_stored_locally_message), true).
                        show(t.getSupportFragmentManager(), WorkoutDialog.class.getCanonicalName());
                } else {
                    WorkoutDialog.newInstance(workoutId, t.getString(R.string.workout_failed_message), false).
                        show(t.getSupportFragmentManager(), WorkoutDialog.class.getCanonicalName());
                }

                return;
            // Any other state, such as CANCELED_BY_USER, shows nothing.
            default:
                return;
        }

        String title = t.getString(state.getShortMessageId());
        // A non-empty server message is preferred over the state's long message.
        String message = (error != null && !TextUtils.isEmpty(error.getMessage())) ? error.getMessage()
                : t.getString(state.getLongMessageId());

        // The state ordinal becomes the dialog id, which onConfirmed compares with the cancel id.
        showResultDialog(title, message, state.ordinal(), t.getSupportFragmentManager());
    }

    public final boolean allListenersAccept(GymSessionState state) {
        // Starts false, so with no listeners registered nothing is claimed and the dialogs are
        // shown.
        boolean result = false;

        // Combine results with OR; once a listener accepts, the rest are not asked
        for (Iterator<SessionStateValidator> l = listeners.iterator(); l.hasNext(); ) {
            SessionStateValidator listener = l.next();
            // For example, with listeners A returning false, B returning true and C, A and B are
            // asked, C is skipped by the short-circuit, and the result is true.
            result = result || listener.accepts(state);
        }

        return result;
    }

    public final void showResultDialog(String title, String message, int id, FragmentManager fm) {
        BaseDialog.Builder b = new InfoDialog.Builder();
        b.setTitle(title);
        b.setMessage(message);
        b.setId(id);

        InfoDialog dialog = (InfoDialog) b.build();
        // Confirmation of a result dialog reaches onConfirmed, which pops the back stack.
        dialog.setListener(this);

        // show commits a fragment transaction, which fails after the activity has saved its state;
        // in that case the dialog is dropped silently.
        try {
            dialog.show(fm, InfoDialog.class.getCanonicalName());
        } catch (IllegalStateException ignored) {}
    }

    /**
     * Shows a notification with the short message of the workout result.
     *
     * @param state     state of the workout session
     * @param workoutId ID of workout session, used as notification ID
     */
    public final void showErrorToast(GymSessionState state, int workoutId) {
        // Uses the application context, so this works when no activity is in front; the workout id
        // doubles as the notification id.
        NotificationHelper.getInstance().showNotification(Application.getAppContext().getString(state.getShortMessageId()), workoutId);
    }

    public final FragmentActivity getCurrentActivity() {
        FragmentActivity t = Application.getCurrentActivity();
        // A finishing activity is treated the same as no activity.
        if (t != null && !t.isFinishing()) {
            return t;
        }

        return null;
    }

}
