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

    public static final StringPreference pendingGymSessionResult = new StringPreference("workout_preferences", "pending_gym_session_result", context);
    public static final BooleanPreference workoutAlarmRegistered = new BooleanPreference("workout_preferences", "workout_alarm_registered", false, context);
    public static final FloatPreference lastVisiblePresencePercentage = new FloatPreference("workout_preferences", "last_visible_presence_percentage", 0f, context);
    public static final BooleanPreference resubmission = new BooleanPreference("workout_preferences", "resubmission", false, context);
    public static final BooleanPreference firstTimeWorkout = new BooleanPreference("workout_preferences", "first_time_workout", true, context);

    public static void savePendingGymSessionResult(GymSessionResult gymSessionResult) {
        pendingGymSessionResult.setValue(gson.toJson(gymSessionResult));
    }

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
}
