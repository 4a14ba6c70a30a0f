/*
 * Starts a gym workout in stages. doInBackground stores the gym, checks the gym settings, the
 * location and that no session is active, then queues a check-in request; its answer arrives later
 * in handleResponse or handleError. A response either opens a minimum-duration confirmation dialog
 * or goes straight to onResult(true). Confirming runs trackWorkoutStart on a worker thread and
 * then finishWorkout, which shows the timer screen. workoutId and gymSettings are filled in along
 * the way and read by later stages; request errors and a declined confirmation call the subclass's
 * dismissProgress.
 */
package app.gym.workout;

import android.location.Location;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.api.callback.ActivityErrorHandler;
import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.GymRequests;
import app.common.FragmentNavigator;
import app.data.dao.GymSessionStore;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.dialogs.MinDurationDialog;
import app.gym.fragment.WorkoutTimerFragment;
import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;
import app.preferences.UserSettingsPreferences;
import app.preferences.WorkoutPreferences;
import app.session.WorkoutSessionController;
import app.session.WorkoutSessionManager;
import app.tracking.model.TimedLocation;

import com.android.volley.Request;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;
import com.dalsanor.workout.entity.StartWorkoutResult;

import net.sqlcipher.SQLException;

public abstract class StartWorkoutTask extends AsyncTask<Void, Void, StartWorkoutResult> implements MinDurationDialog.ConfirmListener,
        ResponseHandler<Long>, UiErrorHandler {

    public final FragmentActivity activity;
    public GymDto gym;
    public GymParamsV2Dto gymSettings;
    public Request<Long> request;
    /**
     * Set from the check-in response in handleResponse and passed to startSession; it stays null
     * until a response arrives.
     */
    public Long workoutId;
    public final Location location;

    public StartWorkoutTask(FragmentActivity activity, GymDto gym, Location location) {
        this.activity = activity;
        this.gym = gym;
        this.location = location;
    }

    /**
     * Returns NONE once the request is sent, so onPostExecute hits the default branch and shows
     * nothing, and FAILED when no request is sent. After a sent request, the real outcome arrives
     * later through handleResponse or handleError.
     */
    @Override
    public StartWorkoutResult doInBackground(Void... params) {
        try {
            // The gym is stored before any check, so a failed save ends the task as FAILED without
            // sending a request.
            GymSessionStore.getInstance().saveGym(activity, gym);
        } catch (SQLException ex) {
            return StartWorkoutResult.FAILED;
        }

        gymSettings = UserSettingsPreferences.getUserSettings().getGymWorkoutSettings();
        long activeSessionId = GymSessionStore.getInstance().getActiveSessionId(activity);

        // An active session id above zero means a workout is already running, so a second one is
        // refused; a null location is refused because the request needs coordinates.
        if (gymSettings == null || location == null || activeSessionId > 0) {
            return StartWorkoutResult.FAILED;
        }

        Location gymLocation = new Location("Gym Location");
        gymLocation.setLongitude(gym.getLongitude());
        gymLocation.setLatitude(gym.getLatitude());

        // Sends the device's coordinates and the configured maximum accuracy radius; whether the
        // check-in is accepted is decided by the response handlers.
        request = GymRequests.checkInGym(activity, gym, location.getLatitude(), location.getLongitude(), gymSettings.getMaxAccuracyRadius());
        // This task is both the response handler and the error handler for the request.
        SecureRequestManager.getInstance().enqueue(request, this, this);

        return StartWorkoutResult.NONE;
    }

    public final void ensureGymSaved() {
        // Looks up the gym by id and saves it only when the lookup returns null, so a stored copy
        // is not overwritten.
        GymDto gym = GymSessionStore.getInstance().loadGym(activity, this.gym.getId());
        if (gym == null) {
            GymSessionStore.getInstance().saveGym(activity, this.gym);
        }
    }

    /**
     * Runs on the thread pool from onResult. It needs workoutId from the response and a non-null
     * location, which doInBackground has already checked. The gym is made sure to be stored before
     * the session that refers to it starts.
     */
    public final void trackWorkoutStart() {
        ensureGymSaved();
        GymSessionStore.getInstance().startSession(activity, gym, workoutId);
        // The first point uses the fix's own timestamp and accuracy rather than the current time.
        GymSessionStore.getInstance().saveLocation(activity, new TimedLocation(
                location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime(), false));
        WorkoutSessionController.getInstance().startWorkoutService();
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymWorkoutTimerStarted());
        WorkoutPreferences.GymsFeatureFlag.setEnabled(true);
    }

    @Override
    public void onPostExecute(StartWorkoutResult startWorkoutResult) {
        super.onPostExecute(startWorkoutResult);
        handleResult(startWorkoutResult);
    }

    public final void handleResult(StartWorkoutResult startWorkoutResult) {
        // Nothing is shown once the activity is gone or finishing; IllegalStateException from
        // fragment work is caught below.
        if (activity != null && !activity.isFinishing()) {
            try {
                switch (startWorkoutResult) {
                    case FAILED:
                        dismissProgress();
                        // show info dialog
                        BaseDialog.Builder builder = new InfoDialog.Builder();
                        builder.setMessage(activity.getString(R.string.cannot_log_workout_title));
                        builder.build().show(activity.getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
                        break;
                    case NEED_CONFIRMATION:
                        // gymSettings was loaded in doInBackground before the request was sent, so
                        // it is set when this case runs.
                        MinDurationDialog dialog = MinDurationDialog.newWithDuration(gymSettings.getMinDuration());
                        dialog.setListener(this);
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, since the response can arrive while it is paused.
                        activity.getSupportFragmentManager().beginTransaction().add(dialog, MinDurationDialog.class.getCanonicalName()).commitAllowingStateLoss();
                        break;
                    case SUCCEED:
                        // start timer
                        finishWorkout();
                        break;
                    // NONE, returned by doInBackground after queuing the request, lands here and
                    // shows nothing.
                    default:
                        break;
                }
            } catch (IllegalStateException e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onResult(boolean confirm) {
        if (confirm) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    trackWorkoutStart();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    finishWorkout();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            dismissProgress();
        }
    }

    public final void finishWorkout() {
        dismissProgress();
        if (!activity.isFinishing()) {
            try {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so the
                // timer screen replaces the whole navigation history.
                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                WorkoutTimerFragment timerFragment = WorkoutTimerFragment.newInstance();
                FragmentNavigator.replaceFragment(activity, timerFragment, R.id.fragment_container, timerFragment.getClass().getCanonicalName(), true);
            } catch (IllegalStateException ignored) {
            }
        }

        // Runs even when the activity is finishing, so session start does not depend on the UI
        // update succeeding.
        WorkoutSessionManager.getInstance().tryStartSession(activity);
    }

    /**
     * Subclasses decide how to hide their progress UI; it is called on failure, on decline, on
     * error and before the timer screen opens.
     */
    public abstract void dismissProgress();

    @Override
    public boolean handleError(TaggedVolleyError taggedVolleyError) {
        // Progress is dismissed first; the error is then handed to ActivityErrorHandler only while
        // the activity is alive, and false is returned otherwise.
        onResult(false);
        if (activity != null && !activity.isFinishing()) {
            try {
                return new ActivityErrorHandler(activity).handleError(taggedVolleyError);
            } catch (IllegalStateException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean interceptError(TaggedVolleyError taggedVolleyError) {
        // Same activity check as handleError, but nothing is dismissed here.
        if (activity != null && !activity.isFinishing()) {
            try {
                return new ActivityErrorHandler(activity).interceptError(taggedVolleyError);
            } catch (IllegalStateException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean handleResponse(Long response, String requestCategory) {
        workoutId = response;
        // When the showWorkoutInfoDialog preference is on, the user must confirm the minimum
        // duration; when it is off, the workout starts at once.
        if (ApplicationPreferences.showWorkoutInfoDialog.isEnabled()) {
            handleResult(StartWorkoutResult.NEED_CONFIRMATION);
        } else {
            onResult(true);
        }
        return true;
    }

    @Override
    public boolean isUiBinded() {
        return false;
    }
}
