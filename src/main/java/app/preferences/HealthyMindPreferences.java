/*
 * Keeps sleep-well and meditation state in the "healthy_mind_preferences" store: fixed onboarding
 * and timer flags, the timer start time, the current cycle id, and per-entity congratulation
 * flags. The three nested classes only read those static fields through static methods and never
 * write them.
 */
package app.preferences;

import app.preference.BooleanPreference;
import app.preference.LongPreference;

import com.google.gson.Gson;

public class HealthyMindPreferences extends PreferencesBase {
    /**
     * The field names say ixdaTix while the stored keys say sleep_well. The keys are what persist,
     * so changing one orphans every value saved under the old string.
     */
    public static final BooleanPreference ixdaTixOnboardingPassed = new BooleanPreference("healthy_mind_preferences", "sleep_well_onboarding_passed", false, context);
    public static final BooleanPreference meditationOnboardingPassed = new BooleanPreference("healthy_mind_preferences", "meditation_onboarding_passed", false, context);
    public static final BooleanPreference ixdaTixNotificationsEnabled = new BooleanPreference("healthy_mind_preferences", "sleep_well_notifications_enabled", true, context);
    public static final BooleanPreference ixdaTixTimerStarted = new BooleanPreference("healthy_mind_preferences", "sleep_well_timer_started", false, context);
    /**
     * Both the start time and the cycle id read -1 when nothing has been stored.
     */
    public static final LongPreference ixdaTixStartTime = new LongPreference("healthy_mind_preferences", "sleep_well_start_time", -1, context);
    public static final LongPreference ixdaTixCurrentCycleId = new LongPreference("healthy_mind_preferences", "sleep_well_current_cycle_id", -1, context);

    private static final Gson gson = new Gson();

    /**
     * Uses the key "meditation_congrat_shown_<entityNo>", defaulting to false;
     * isMeditationCongratShown builds the same key.
     */
    public static void setMeditationCongratShown(long entityNo, boolean shown) {
        BooleanPreference booleanPreference = new BooleanPreference("healthy_mind_preferences", "meditation_congrat_shown_" + entityNo, false, context);
        booleanPreference.setValue(shown);
    }

    public static boolean isMeditationCongratShown(final long entityNo) {
        BooleanPreference booleanPreference = new BooleanPreference("healthy_mind_preferences", "meditation_congrat_shown_" + entityNo, false, context);
        return booleanPreference.getValue();
    }

    /**
     * The nested methods are static, so they can be called with or without this instance.
     */
    public static final CurrentCycleIds instance = new CurrentCycleIds();

    /**
     * The sleep-well cycle in progress (-1 while none is known).
     */
    public static class CurrentCycleIds {
        /**
         * getCurrentCycleId and getCycleId both delegate here, so all three return the same stored
         * id.
         */
        public static long get() {
            return ixdaTixCurrentCycleId.getValue();
        }

        public static long getCurrentCycleId() {
            return get();
        }

        public static long getCycleId() {
            return get();
        }
    }

    /**
     * Whether the sleep-well timer is running.
     */
    public static class SleepFeatureFlag {
        /**
         * Reports the timer-started flag itself, and isTimerEnabled returns the same value.
         */
        public static boolean isEnabled() {
            return ixdaTixTimerStarted.getValue();
        }

        public static boolean isTimerEnabled() {
            return isEnabled();
        }
    }

    /**
     * When the running sleep-well timer started, in ms (-1 while never set).
     */
    public static class TimeSource {
        /**
         * Returns ixdaTixStartTime as stored, -1 before any start time is written.
         */
        public static long get() {
            return ixdaTixStartTime.getValue();
        }
    }
}
