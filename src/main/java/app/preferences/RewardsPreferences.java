/*
 * Stores rewards state in "active_rewards_preferences": the current goal id, per-goal
 * congratulation flags, and the home-widget ObvoVelDto cached per signed-in profile as JSON. Reads
 * and writes of the cached DTO look up the profile from ProfileSession first, so without a profile
 * the getter returns null and the setter stores nothing.
 */
package app.preferences;

import app.common.ProfileSession;
import app.preference.BooleanPreference;
import app.preference.LongPreference;
import app.preference.StringPreference;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.obvovel.ObvoVelDto;

import java.util.Locale;

public class RewardsPreferences extends PreferencesBase {

    private static final String SHARED_PREFERENCES_NAME = "active_rewards_preferences";
    public static final String KEY_CURRENT_GOAL_ID = "current_goal_id";
    public static final String KEY_HOME_WIDGETS = "home_widgets_%d";
    /**
     * %1$s prints the goal id's toString digits, so goal 12 gives "congratulation_shown_12".
     */
    public static final String KEY_CONGRATULATION_SHOWN = "congratulation_shown_%1$s";

    public static LongPreference activePreferences = new LongPreference(SHARED_PREFERENCES_NAME, KEY_CURRENT_GOAL_ID, -1L, context);
    /**
     * Dates in the cached JSON are written and parsed as yyyy-MM-dd, so any time of day is
     * dropped.
     */
    public static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .create();

    /**
     * Reads false for any goal whose flag was never set.
     */
    public static boolean isCongratulationShown(long goalId) {
        BooleanPreference booleanPreference = new BooleanPreference(SHARED_PREFERENCES_NAME, String.format(KEY_CONGRATULATION_SHOWN, goalId), false, context);
        return booleanPreference.getValue();
    }

    public static void setCongratulationShown(long goalId, boolean shown) {
        BooleanPreference booleanPreference = new BooleanPreference(SHARED_PREFERENCES_NAME, String.format(KEY_CONGRATULATION_SHOWN, goalId), false, context);
        booleanPreference.setValue(shown);
    }

    public static ObvoVelDto getObvoVel() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null) {
            StringPreference stringPreference =
                    new StringPreference(SHARED_PREFERENCES_NAME, String.format(Locale.US, KEY_HOME_WIDGETS, profile.getEntityNo()), context);
            if (stringPreference.getValue() != null) {
                try {
                    return gson.fromJson(stringPreference.getValue(), ObvoVelDto.class);
                } catch (Exception e) {
                    // A value that fails to parse is erased, so later reads return null at once
                    // instead of failing again.
                    stringPreference.setValue(null);
                }
            }
        }
        return null;
    }

    public static void setObvoVel(ObvoVelDto obvoVelDto) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null) {
            StringPreference stringPreference =
                    new StringPreference(SHARED_PREFERENCES_NAME, String.format(Locale.US, KEY_HOME_WIDGETS, profile.getEntityNo()), context);
            // A null DTO is stored as the JSON text "null", which getObvoVel reads back as null.
            stringPreference.setValue(gson.toJson(obvoVelDto));
        }
    }

    /**
     * The active goal the user last had in front (the goal id under KEY_CURRENT_GOAL_ID).
     */
    public static class GoalAnalytics {
        public static void track(long goalId) {
            // Any later call overwrites the single stored goal id.
            activePreferences.setValue(goalId);
        }

        public static long getGoalId() {
            // Returns -1 until track has been called.
            return activePreferences.getValue();
        }
    }
}
