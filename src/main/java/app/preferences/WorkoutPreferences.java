/*
 * Workout preferences in the "workout_preferences" store: a pending gym session result kept as
 * JSON, alarm and running flags, a presence percentage, a resubmission flag and a first-time flag.
 * The two nested classes are thin accessors over some of these same keys, so writes through either
 * path are seen by both.
 */
package app.preferences;

import com.google.gson.Gson;
import com.dalsanor.resubmit.entity.GymSessionResult;

import app.preference.BooleanPreference;
import app.preference.FloatPreference;
import app.preference.StringPreference;

/**
 * Single place for workout related preferences
 */
public class WorkoutPreferences extends PreferencesBase {

    public static final Gson gson = new Gson();

    /**
     * Holds the Gson serialization of one GymSessionResult; setting it to null marks that nothing
     * is pending.
     */
    public static final StringPreference pendingGymSessionResult = new StringPreference("workout_preferences", "pending_gym_session_result", context);
    public static final BooleanPreference workoutAlarmRegistered = new BooleanPreference("workout_preferences", "workout_alarm_registered", false, context);
    public static final FloatPreference lastVisiblePresencePercentage = new FloatPreference("workout_preferences", "last_visible_presence_percentage", 0f, context);
    public static final BooleanPreference resubmission = new BooleanPreference("workout_preferences", "resubmission", false, context);
    /**
     * Defaults to true, so OnboardingFlag.get reports true until something stores false.
     */
    public static final BooleanPreference firstTimeWorkout = new BooleanPreference("workout_preferences", "first_time_workout", true, context);

    public static void savePendingGymSessionResult(GymSessionResult gymSessionResult) {
        pendingGymSessionResult.setValue(gson.toJson(gymSessionResult));
    }

    /**
     * Returns null when no value is stored or after clearPendingGymSessionResult; otherwise the
     * JSON is parsed back into a new object.
     */
    public static GymSessionResult getPendingGymSessionResult() {
        String val = pendingGymSessionResult.getValue();
        if (val != null) {
            return gson.fromJson(val, GymSessionResult.class);
        }
        return null;
    }

    public static void clearPendingGymSessionResult() {
        pendingGymSessionResult.setValue(null);
    }

    /**
     * Whether a gym workout is running (set when its timer starts, cleared when the session ends)
     * and whether its check alarm is registered.
     */
    public static class GymsFeatureFlag {
        /**
         * Lives in the same store as the outer fields, so clearing that store also resets this
         * flag to false.
         */
        public static final BooleanPreference workoutRunning = new BooleanPreference("workout_preferences", "workout_running", false, context);

        public static boolean get() {
            return isEnabled();
        }

        public static boolean isEnabled() {
            return workoutRunning.getValue();
        }

        public static void setEnabled(boolean enabled) {
            workoutRunning.setValue(enabled);
        }

        /**
         * Reads the outer workoutAlarmRegistered field, so this and the outer field are one stored
         * value.
         */
        public static boolean isRegistered() {
            return workoutAlarmRegistered.getValue();
        }

        public static void setRegistered(boolean registered) {
            workoutAlarmRegistered.setValue(registered);
        }
    }

    /**
     * Whether the gyms onboarding is still to be shown (until the user has gone through it once).
     */
    public static class OnboardingFlag {
        /**
         * Returns true until setEnabled(false) is called, because the underlying default is true.
         */
        public static boolean get() {
            return firstTimeWorkout.getValue();
        }

        public static void setEnabled(boolean enabled) {
            firstTimeWorkout.setValue(enabled);
        }
    }
}
