package app.session;

import android.app.Activity;
import android.os.AsyncTask;

import app.common.ProfileSession;
import app.data.dao.GymSessionStore;
import app.preferences.UserSettingsPreferences;
import app.preferences.WorkoutPreferences;
import app.timer.PullOutTimer;
import app.timer.TickHandler;

import com.dalsanor.Application;
import com.dalsanor.dto.common.GymParamsV2Dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton, managing workout sessions together with {@link PullOutTimer} and other timer-related classes when
 * gyms feature is enabled.
 *
 */
public class WorkoutSessionManager implements TickHandler.ElapsedListener {
    // fields ====================================================================================
    public static volatile WorkoutSessionManager instance = null;

    public List<TickHandler.TimerListener> listeners = new ArrayList<>();
    public PullOutTimer recorder;
    public TickHandler tracker;
    public SessionWindow window;
    // Set when the panel should be shown as soon as the recorder exists
    public volatile boolean pendingStart;

    // methods ===================================================================================
    public static WorkoutSessionManager getInstance() {
        // Double-checked locking. The field is volatile so other threads see a fully built
        // instance, and the local copy avoids a second volatile read on the fast path.
        WorkoutSessionManager inst = instance;
        if (inst == null) {
            synchronized (WorkoutSessionManager.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new WorkoutSessionManager();
                }
            }
        }

        return inst;
    }

    /**
     * Tries to start workout session processing using data from {@code activity} when the gyms feature is
     * enabled, otherwise releases the session.
     *
     * @param activity activity that should accept progress bar of {@link PullOutTimer}
     */
    public void onActivityResumed(Activity activity) {
        if (WorkoutPreferences.GymsFeatureFlag.get()) {
            tryStartSession(activity);
        } else {
            releaseSession();
        }
    }

    /**
     * Starts session processing if a user profile is present.
     *
     * @param context activity that should accept progress bar of {@link PullOutTimer}
     */
    public void tryStartSession(Activity context) {
        if (ProfileSession.getInstance().getProfile() != null) {
            loadSessionWindow(context);
        }

    }

    /**
     * Stops current workout session.
     */
    public void releaseSession() {
        // Nulling both fields turns later ticks, notifyRecorder, resumeOrDefer and pauseRecording
        // into no-ops until the next load. The loaded window is kept, so addListener still replays
        // it.
        if (tracker != null) {
            tracker.stop();
            tracker = null;
        }

        if (recorder != null) {
            recorder.hideButtons();
            recorder = null;
        }
    }

    /**
     * Passes the last visible presence percentage to the recorder.
     */
    public void notifyRecorder() {
        if (recorder != null) {
            recorder.updateTimer(WorkoutPreferences.lastVisiblePresencePercentage.get());
        }
    }

    /**
     * Show {@link PullOutTimer} immediately or remember to do this later.
     */
    public void resumeOrDefer() {
        if (recorder != null) {
            recorder.showPanel();
        } else {
            // Read once in onWindowLoaded after the recorder has been built.
            pendingStart = true;
        }
    }

    public final void loadSessionWindow(Activity activity) {
        new LoadSettingsTask(new WindowCallback() {
            @Override
            public void onWindowLoaded(SessionWindow window) {
                // Runs on the main thread from onPostExecute. A window with -1 in either field is
                // dropped, and any existing recorder and tracker stay as they are.
                if (window == null || window.getEndTime() == -1 || window.getStartTime() == -1) {
                    return;
                }

                // Stored before listeners are told, so a listener added later gets the same values
                // from addListener.
                WorkoutSessionManager.this.window = window;

                // endTime holds the active session start and startTime holds the minimum duration,
                // as LoadSettingsTask sets them. They are passed in that order.
                releaseSession();
                recorder = new PullOutTimer(window.getEndTime(), window.getStartTime());
                recorder.bindViews(activity);
                tracker = new TickHandler(window.getEndTime());
                tracker.start(WorkoutSessionManager.this);

                notifyRecorder();

                // A show request that came before the recorder existed is carried out now, once.
                if (pendingStart) {
                    pendingStart = false;
                    resumeOrDefer();
                }

                for (TickHandler.TimerListener listener : listeners) {
                    listener.onProgress(window.getEndTime(), window.getStartTime());
                }
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onTick(int progress) {
        if (recorder != null) {
            recorder.refreshTimer();
        }

        for (TickHandler.TimerListener listener : listeners) {
            listener.onFinish();
        }
    }

    public void removeListener(TickHandler.TimerListener listener) {
        listeners.remove(listener);
    }

    public void pauseRecording() {
        if (recorder != null) {
            recorder.hidePanel();
        }
    }

    public void addListener(TickHandler.TimerListener listener) {
        listeners.add(listener);

        SessionWindow window = this.window;
        // A listener added after a load gets the current values at once instead of waiting for the
        // next load.
        if (window != null) {
            listener.onProgress(window.getEndTime(), window.getStartTime());
        }
    }

    // inner classes =============================================================================
    /**
     * Callback for window load operation.
     *
     */
    public interface WindowCallback {
        // methods ===============================================================================
        void onWindowLoaded(SessionWindow window);
    }

    /**
     * Container of workout session load data.
     *
     */
    public static class SessionWindow {
        // fields ================================================================================
        public long endTime;
        public long startTime;

        // methods ===============================================================================
        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * This task loads the start of the active gym session and the minimum workout duration
     * (1800 when no gym workout settings are present).
     *
     */
    public static final class LoadSettingsTask extends AsyncTask<Void, Void, SessionWindow> {
        // fields ================================================================================
        public final WindowCallback callback;

        // inheritance ===========================================================================
        /**
         * Constructor.
         *
         * @param callback callback for received session window
         */
        public LoadSettingsTask(WindowCallback callback) {
            this.callback = callback;
        }

        // methods ===============================================================================
        @Override
        public SessionWindow doInBackground(Void... params) {
            SessionWindow result = new SessionWindow();

            // Runs on a background thread, so the store and preference reads stay off the main
            // thread.
            result.setEndTime(GymSessionStore.getInstance().getActiveSessionStart(Application.getAppContext()));

            GymParamsV2Dto gymWorkoutSettings = UserSettingsPreferences.getUserSettings().getGymWorkoutSettings();
            if (gymWorkoutSettings != null) {
                // Falls back to 1800 when the user has no gym workout settings.
                result.setStartTime(gymWorkoutSettings.getMinDuration());
            } else {
                result.setStartTime(1800L);
            }

            return result;
        }

        @Override
        public void onPostExecute(SessionWindow result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the callback may touch views.
            if (callback != null) {
                callback.onWindowLoaded(result);
            }
        }
    }
}
