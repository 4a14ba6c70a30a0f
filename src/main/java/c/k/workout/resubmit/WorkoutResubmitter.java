package c.k.workout.resubmit;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.api.callback.GymSessionCallback;
import app.api.request.GymRequests;
import app.common.CursorUtils;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.data.dao.GymSessionStore;
import app.location.LocationTracker;
import app.network.tls.SecureRequestManager;
import app.preferences.UserSettingsPreferences;
import app.preferences.WorkoutPreferences;
import app.session.WorkoutSessionController;
import app.tracking.model.TimedLocation;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.utils.PermissionsManager;
import com.dalsanor.workout.WorkoutAlarmReceiver;
import com.dalsanor.workout.WorkoutResubmitService;
import com.dalsanor.workout.WorkoutService;
import com.dalsanor.workout.entity.GymSessionData;
import com.dalsanor.workout.entity.GymSessionState;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Records the checked locations of the running gym workout (fed by the workout service's
 * LocationTracker) and submits the workout once it has lasted the minimum duration. The answer
 * comes back through GymSessionCallback: a failed workout stays stored as FAILURE and is sent again
 * by resubmit(), which the home screen, the workout dialog and WorkoutResubmitService call.
 */
public class WorkoutResubmitter implements LocationTracker.LocationResultListener {

    public static volatile WorkoutResubmitter instance;

    public FragmentActivity activity;
    public LocationTracker tracker;
    public Context serviceContext;
    /**
     * Sessions whose submission waits for an answer, so none is sent twice at once.
     */
    public final Set<Integer> submitting = new HashSet<>();

    public static WorkoutResubmitter getInstance() {
        WorkoutResubmitter local = instance;
        if (local == null) {
            synchronized (WorkoutResubmitter.class) {
                local = instance;
                if (local == null) {
                    instance = local = new WorkoutResubmitter();
                }
            }
        }
        return local;
    }

    /**
     * Called when the home screen is created: a workout still stored as active gets its tracking
     * service back.
     */
    public void register(FragmentActivity activity) {
        attach(activity);
        if (GymSessionStore.getInstance().getActiveSessionId(activity) > 0) {
            WorkoutSessionController.getInstance().startWorkoutService();
        }
    }

    /**
     * Called by the workout service on each start: the tracker's fixes are recorded here, and the
     * next check alarm is set so a killed service is started again.
     */
    public void register(Context context, LocationTracker sessionTracker) {
        serviceContext = context.getApplicationContext();
        if (tracker != sessionTracker) {
            if (tracker != null) {
                tracker.disconnect();
            }
            tracker = sessionTracker;
            tracker.setListener(this);
            tracker.startContinuous();
        }
        GymSessionData session = GymSessionStore.getInstance().getActiveSession(serviceContext);
        GymParamsV2Dto params = gymParams();
        if (session == null) {
            return;
        }
        if (isLongEnough(session, params)) {
            // The workout lasted long enough while no fix came in: it is sent with what was recorded.
            finish(serviceContext, session);
        } else if (params != null && params.getCheckInterval() > 0) {
            WorkoutAlarmReceiver.scheduleCheck(serviceContext, params, session.getWorkoutStartTime());
        }
    }

    public void attach(FragmentActivity activity) {
        this.activity = activity;
    }

    public void detach(FragmentActivity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void onLocationResult(Location location) {
        onLocationChanged(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        Context context = serviceContext != null ? serviceContext : Application.getAppContext();
        GymSessionStore store = GymSessionStore.getInstance();
        GymSessionData session = store.getActiveSession(context);
        if (session == null) {
            // Nothing to record any more: the workout ended or the user left.
            stopTracking(context);
            return;
        }
        GymParamsV2Dto params = gymParams();
        // Fixes less precise than the gym settings allow are not counted as checks.
        if (params == null || params.getMaxAccuracyRadius() <= 0 || location.getAccuracy() <= params.getMaxAccuracyRadius()) {
            store.saveLocation(context, new TimedLocation(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), location.getTime(), false));
        }
        if (isLongEnough(session, params)) {
            finish(context, session);
        }
    }

    /**
     * minDuration is in seconds; 1800 s applies without gym settings, as in WorkoutService.
     */
    public final boolean isLongEnough(GymSessionData session, GymParamsV2Dto params) {
        long minDuration = params != null ? params.getMinDuration() : 1800L;
        return System.currentTimeMillis() - session.getWorkoutStartTime() >= minDuration * 1000L;
    }

    /**
     * Ends the tracking and sends the workout with all its recorded checks.
     */
    public final void finish(Context context, GymSessionData session) {
        GymSessionStore store = GymSessionStore.getInstance();
        store.updateSessionState(context, GymSessionState.PENDING, session.getId());
        stopTracking(context);
        submit(context, store.loadLocations(context, session.getId()), session);
    }

    @Override
    public void onPermissionDenied() {
        // The permission is asked for on the visible screen; its denial ends the workout there.
        if (activity instanceof AppCompatActivity && !activity.isFinishing()) {
            PermissionsManager.getInstance().requestPermission((AppCompatActivity) activity, PermissionsManager.PermissionInfo.LOCATION);
        }
    }

    /**
     * Sends the workout with its checked locations; GymSessionCallback reports the outcome to
     * resubmit(context, id, state, error).
     */
    public final void submit(Context context, List<TimedLocation> checkUps, GymSessionData session) {
        if (session.getGym() == null || !submitting.add(session.getId())) {
            return;
        }
        Request<Boolean> request = GymRequests.submitGymWorkout(context, session.getGym(), checkUps,
                session.getCheckinId() > 0 ? session.getCheckinId() : null);
        GymSessionCallback callback = new GymSessionCallback(session.getId());
        SecureRequestManager.getInstance().enqueue(request, callback, callback);
    }

    /**
     * The answer to a submitted workout. A failed one stays stored for the resubmission path;
     * anything else is done with. The controller shows the result or a notification.
     */
    public void resubmit(Context context, int sessionId, GymSessionState state, ServerDefinedError error) {
        submitting.remove(sessionId);
        if (state == GymSessionState.FAILURE) {
            GymSessionStore.getInstance().updateSessionState(context, GymSessionState.FAILURE, sessionId);
            scheduleResubmission(context);
        } else {
            GymSessionStore.getInstance().deleteSession(context, sessionId);
        }
        WorkoutSessionController.getInstance().onSessionResult(sessionId, state, error);
    }

    /**
     * Sends again every failed workout of the signed-in user.
     */
    public void resubmit() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null && profile.getEntityNo() != null) {
            resubmit(Application.getAppContext(), profile.getEntityNo());
        }
    }

    /**
     * Sends again every failed workout stored for this user; the stored rows are read off the main
     * thread.
     */
    public void resubmit(Context context, final Long entityNo) {
        if (entityNo == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, List<GymSessionData>>() {
            @Override
            public List<GymSessionData> doInBackground(Void... params) {
                return loadSessions(appContext, GymSessionState.FAILURE, entityNo);
            }

            @Override
            public void onPostExecute(List<GymSessionData> sessions) {
                for (GymSessionData session : sessions) {
                    submit(appContext, session.getLocationDataList(), session);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final List<GymSessionData> loadSessions(Context context, GymSessionState state, long entityNo) {
        GymSessionStore store = GymSessionStore.getInstance();
        List<GymSessionData> sessions = new ArrayList<>();
        Cursor cursor = store.queryByState(context, state);
        try {
            while (cursor != null && cursor.moveToNext()) {
                if (CursorUtils.getLong(cursor, "user_id") != entityNo) {
                    continue;
                }
                GymSessionData session = CursorMapper.getInstance().mapGymSessionData(cursor);
                session.setGym(store.loadGym(context, CursorUtils.getString(cursor, "gym_id")));
                session.setLocationDataList(store.loadLocations(context, session.getId()));
                sessions.add(session);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return sessions;
    }

    /**
     * The user cancelled the running workout: the server is told, and the session and its alarm
     * and service are dropped.
     */
    public void clearPending(Context context) {
        GymSessionStore store = GymSessionStore.getInstance();
        GymSessionData session = store.getActiveSession(context);
        if (session != null) {
            if (session.getGym() != null) {
                Request<Boolean> request = GymRequests.cancelGymWorkout(context, session.getGym(),
                        session.getCheckinId() > 0 ? session.getCheckinId() : null);
                SecureRequestManager.getInstance().enqueue(request, null, null);
            }
            store.deleteSession(context, session.getId());
        }
        WorkoutPreferences.clearPendingGymSessionResult();
        stopTracking(context);
    }

    /**
     * Drops one stored workout (the workout dialog's clear button).
     */
    public void clearWorkout(Context context, int workoutId) {
        submitting.remove(workoutId);
        GymSessionStore.getInstance().deleteSession(context, workoutId);
        WorkoutPreferences.clearPendingGymSessionResult();
    }

    /**
     * Drops every stored workout of the user, running or failed (sign-out, location denied).
     */
    public void clear(Context context) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null && profile.getEntityNo() != null) {
            List<GymSessionData> sessions = loadSessions(context, GymSessionState.ACTIVE, profile.getEntityNo());
            sessions.addAll(loadSessions(context, GymSessionState.FAILURE, profile.getEntityNo()));
            for (GymSessionData session : sessions) {
                GymSessionStore.getInstance().deleteSession(context, session.getId());
            }
        }
        submitting.clear();
        WorkoutPreferences.clearPendingGymSessionResult();
        stopTracking(context);
    }

    public final void stopTracking(Context context) {
        if (tracker != null) {
            tracker.setListener(null);
            tracker.disconnect();
            tracker = null;
        }
        WorkoutAlarmReceiver.cancelAlarm(context);
        WorkoutService.stop(context);
    }

    public final void scheduleResubmission(Context context) {
        OneoffTask.Builder taskBuilder = new OneoffTask.Builder();
        taskBuilder.setService(WorkoutResubmitService.class);
        taskBuilder.setTag("WorkoutResubmitService");
        // 0 is GcmNetworkManager's NETWORK_STATE_CONNECTED.
        taskBuilder.setRequiredNetwork(0);
        taskBuilder.setUpdateCurrent(true);
        taskBuilder.setExecutionWindow(60L, 3600L);
        GcmNetworkManager.getInstance(context).schedule(taskBuilder.build());
    }

    public final GymParamsV2Dto gymParams() {
        return UserSettingsPreferences.getUserSettings() != null
                ? UserSettingsPreferences.getUserSettings().getGymWorkoutSettings() : null;
    }
}
