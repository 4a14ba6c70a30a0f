/*
 * Holds the app's persisted settings as static typed preference objects, all in the
 * "application_preferences" store and all bound to the context inherited from PreferencesBase, so
 * every field is created when the class first loads. Fixed keys live in static fields. Per-entity
 * flags are built on each call by appending an id to a key prefix, and each setter and its getter
 * must use the same key and default. Cached DTOs are stored as JSON through one shared Gson and
 * come back null when absent or unparsable.
 */
package app.preferences;

import app.preference.BooleanPreference;
import app.preference.IntPreference;
import app.preference.LongPreference;
import app.preference.StringPreference;
import app.units.InputViewFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalsanor.dto.authentication.AuthConfigDto;
import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.eip.EmployerIncentiveDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;

import java.util.Locale;

public class ApplicationPreferences extends PreferencesBase {

    /**
     * This resolves to PreferencesBase's canonical class name, not the name of this class.
     */
    public static final String TAG = PreferencesBase.class.getCanonicalName();

    /**
     * Loading this class first initializes PreferencesBase, whose context is taken from
     * Application.getAppContext() at that moment. Every field below captures that context as it is
     * built, in declaration order.
     */
    public static final BooleanPreference agreementPassed = new BooleanPreference("application_preferences", "user_agreement_passed", false, context);
    public static final StringPreference temporaryToken = new StringPreference("application_preferences", "temporary_token", null, context);
    public static final LongPreference lastStatusRequestTime = new LongPreference("application_preferences", "LAST_STATUS_REQUEST_TIME", 0L, context);
    private static LongPreference backgroundLastModify = new LongPreference("application_preferences", "background_last_modify", 0L, context);
    public static final BooleanPreference showWorkoutInfoDialog = new BooleanPreference("application_preferences", "show_workout_info_dialog", true, context);
    public static final String PENDING_NOTIFICATION_MESSAGE = "pending_notification_message";
    /**
     * The key is also exposed as PENDING_NOTIFICATION_MESSAGE, so other code can name the same
     * entry this preference uses; the same holds for the type key below.
     */
    public static StringPreference pendingNotificationMessage = new StringPreference("application_preferences", PENDING_NOTIFICATION_MESSAGE, null, context);
    public static final String PENDING_NOTIFICATION_TYPE = "pending_notification_type";
    public static StringPreference pendingNotificationType = new StringPreference("application_preferences", PENDING_NOTIFICATION_TYPE, null, context);
    public static BooleanPreference showVhrDialog = new BooleanPreference("application_preferences", "show_vhr_dialog", false, context);
    public static BooleanPreference eventNotProceed = new BooleanPreference("application_preferences", "event_not_proceed", false, context);
    public static BooleanPreference requestNotProceed = new BooleanPreference("application_preferences", "request_not_proceed", false, context);
    private static final StringPreference backgroundUrl = new StringPreference("application_preferences", "background_url", null, context);
    private static final IntPreference gyftAction = new IntPreference("application_preferences", "gyft_action", -1, context);
    /**
     * The default is the ordinal of InputViewFactory's unit of measure when this class loads. The
     * setting is stored as an int ordinal, so reordering that enum changes what an already stored
     * value means.
     */
    public final static IntPreference uom = new IntPreference("application_preferences",
        "UOM", InputViewFactory.getInstance().getUnitOfMeasure().ordinal(), context);
    public static final BooleanPreference isPlainText = new BooleanPreference("application_preferences", "is_plain_text", false, context);
    public static final LongPreference brokenSpinsTimeWarp = new LongPreference("application_preferences", "broken_spins_time_warp", 0, context);
    /**
     * The default is -1, which no positive user id can collide with.
     */
    public static final LongPreference autoPopulateUserId = new LongPreference("application_preferences", "auto_populate_user_id", -1, context);
    public static final BooleanPreference justSwitchedToAutoLogin = new BooleanPreference("application_preferences", "has_user_just_switched_to_auto_login", false, context);
    public static final BooleanPreference backgroundOperationsEnabled = new BooleanPreference("application_preferences", "background_operations_enabled", true, context);
    public static final BooleanPreference meditationSyncEnabled = new BooleanPreference("application_preferences", "meditation_sync_enabled", false, context);
    public static final BooleanPreference stepsSyncEnabled = new BooleanPreference("application_preferences", "steps_sync_enabled", false, context);
    public static final StringPreference rsaDeviceTokenCookie = new StringPreference("application_preferences", "rsa_device_token_cookie", null, context);
    public static final StringPreference rsaSessionId = new StringPreference("application_preferences", "rsa_session_id", null, context);
    public static final StringPreference rsaEventId = new StringPreference("application_preferences", "rsa_event_id", null, context);
    public static final StringPreference rsaJwt = new StringPreference("application_preferences", "rsa_jwt", null, context);
    /**
     * The provider is stored as an enum constant's name, with UNKNOWN's name as the default.
     * getAuthIdentityProvider turns it back into the enum with valueOf.
     */
    public static final StringPreference authIdentityProvider = new StringPreference(
        "application_preferences",
        "auth_identity_provider",
        AuthConfigDto.IdentityProvider.UNKNOWN.name(),
        context);
    /**
     * This single default-configured Gson serves all the JSON getters and setters below;
     * RewardsPreferences keeps its own, date-formatted one.
     */
    public static final Gson gson = new Gson();
    /**
     * This is kept as a plain string rather than an enum and reads "FOREGROUND" until set.
     */
    public static final StringPreference appStatus = new StringPreference(
        "application_preferences",
        "app_status",
        "FOREGROUND",
        context);
    public static final BooleanPreference vitalityCheckSubmit = new BooleanPreference("application_preferences", "vitality_check_submit", false, context);
    public static final BooleanPreference activitiesFirstTimeDialog = new BooleanPreference("application_preferences", "activities_first_time_dialog", false, context);
    public static final BooleanPreference prepopulateUsername = new BooleanPreference("application_preferences", "prepopulate_username", true, context);

    /**
     * Each entity gets its own key: entityNo 42 gives "wheel_spun_notified_42". The default is
     * true, so an entity never set reads as already notified.
     */
    public static void setWheelSpunNotified(long entityNo, boolean notified) {
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", "wheel_spun_notified_" + entityNo, true, context);
        booleanPreference.setValue(notified);
    }

    public static boolean isWheelSpunNotified(long entityNo) {
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", "wheel_spun_notified_" + entityNo, true, context);
        return booleanPreference.getValue();
    }

    /**
     * Same per-entity pattern under "reward_confirmed_<entityNo>", again defaulting to true, so an
     * unconfirmed-by-default check needs an explicit false.
     */
    public static void setRewardConfirmed(long entityNo, boolean confirmed) {
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", "reward_confirmed_" + entityNo, true, context);
        booleanPreference.setValue(confirmed);
    }

    public static boolean isRewardConfirmed(long entityNo) {
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", "reward_confirmed_" + entityNo, true, context);
        return booleanPreference.getValue();
    }

    /**
     * Stores a day number per entity under "stars_animation_<entityNo>"; getStarsAnimation returns
     * 0 until this is called.
     */
    public static void setStarsAnimation(long entityNo, int day) {
        IntPreference intPreference = new IntPreference("application_preferences", "stars_animation_" + entityNo, 0, context);
        intPreference.setValue(day);
    }

    public static int getStarsAnimation(long entityNo) {
        IntPreference intPreference = new IntPreference("application_preferences", "stars_animation_" + entityNo, 0, context);
        return intPreference.getValue();
    }

    private static final String EXPIRATION_NOTIFIED_PREFIX = "expiration_notified_";

    /**
     * Unlike the wheel and reward flags, this defaults to false: vitalityNo 3 reads
     * "expiration_notified_3" as false until set.
     */
    public static void setExpirationNotified(long vitalityNo, boolean confirmed) {
        String key = EXPIRATION_NOTIFIED_PREFIX + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        booleanPreference.setValue(confirmed);
    }

    public static boolean isExpirationNotified(long vitalityNo) {
        String key = EXPIRATION_NOTIFIED_PREFIX + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        return booleanPreference.getValue();
    }

    /**
     * No separator follows this prefix, so vitalityNo 7 yields the key
     * "first_launch_congrat_shown7". Getter and setter both build it the same way.
     */
    private static final String HAS_FIRST_LAUNCH_CONGRAT_BEEN_SHOWN_PREFIX = "first_launch_congrat_shown";

    public static void setFirstLaunchCongratShown(long vitalityNo, boolean confirmed) {
        String key = HAS_FIRST_LAUNCH_CONGRAT_BEEN_SHOWN_PREFIX + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        booleanPreference.setValue(confirmed);
    }

    public static boolean isFirstLaunchCongratShown(long vitalityNo) {
        String key = HAS_FIRST_LAUNCH_CONGRAT_BEEN_SHOWN_PREFIX + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        return booleanPreference.getValue();
    }

    /**
     * This also has no trailing separator: vitalityNo 7 yields "google_fit_on_boarding_shown7",
     * read by isGoogleFitOnBoardingShown with the same false default.
     */
    private static final String GOOGLE_FIT_ON_BOARDING_SHOWN = "google_fit_on_boarding_shown";

    public static void setGoogleFitOnBoardingShown(long vitalityNo, boolean shown) {
        String key = GOOGLE_FIT_ON_BOARDING_SHOWN + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        booleanPreference.setValue(shown);
    }

    /**
     * A single global flag under the fixed key "show_notification_", with no id appended; it reads
     * true until set to false.
     */
    public static boolean isNotificationShown() {
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", "show_notification_", true, context);
        return booleanPreference.getValue();
    }

    public static void setNotificationShown(boolean confirmed) {
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", "show_notification_", true, context);
        booleanPreference.setValue(confirmed);
    }

    public static boolean isGoogleFitOnBoardingShown(long vitalityNo) {
        String key = GOOGLE_FIT_ON_BOARDING_SHOWN + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        return booleanPreference.getValue();
    }

    /**
     * Same concatenation as above, with no separator: vitalityNo 7 yields
     * "google_fit_popup_shown7", defaulting to false.
     */
    private static final String GOOGLE_FIT_POPUP_SHOWN = "google_fit_popup_shown";

    public static void setGoogleFitPopupShown(long vitalityNo, boolean shown) {
        String key = GOOGLE_FIT_POPUP_SHOWN + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        booleanPreference.setValue(shown);
    }

    public static boolean isGoogleFitPopupShown(final long vitalityNo) {
        String key = GOOGLE_FIT_POPUP_SHOWN + vitalityNo;
        BooleanPreference booleanPreference = new BooleanPreference("application_preferences", key, false, context);
        return booleanPreference.getValue();
    }

    public static NewsFeedDto getStickyFeed(Long replId) {
        // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale, so replId 5 always
        // reads "sticky_feed_5". A null replId formats as "null" and gets a key of its own.
        StringPreference stringPreference = new StringPreference("application_preferences", String.format(Locale.ENGLISH, "sticky_feed_%d", replId), context);
        String value = stringPreference.getValue();
        if (value != null) {
            try {
                // Malformed JSON yields null instead of an exception; the bad string stays stored
                // and fails again on the next read.
                return gson.fromJson(value, NewsFeedDto.class);
            } catch (JsonSyntaxException e) {
                return null;
            }

        }
        return null;
    }

    public static void setDashboardInfo(DashboardDto dashboardDto, Long replId) {
        final StringPreference stringPreference = new StringPreference(
            "application_preferences",
            String.format(Locale.ENGLISH, "dashboard_info_%d", replId),
            context);
        // Overwrites the per-replId cache. Gson serializes a null DTO as the string "null", which
        // getDashboardInfo reads back as null.
        stringPreference.setValue(gson.toJson(dashboardDto));
    }

    /**
     * Reads the key that setDashboardInfo writes; a missing or unparsable value yields null.
     */
    public static DashboardDto getDashboardInfo(Long replId) {
        final StringPreference stringPreference = new StringPreference(
            "application_preferences",
            String.format(Locale.ENGLISH, "dashboard_info_%d", replId),
            PreferencesBase.context);
        final String value = stringPreference.getValue();
        if (value != null) {
            try {
                return gson.fromJson(value, DashboardDto.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
        return null;
    }

    public static void setStickyFeed(NewsFeedDto feede, Long replId) {
        StringPreference stringPreference = new StringPreference("application_preferences", String.format(Locale.ENGLISH, "sticky_feed_%d", replId), context);
        // Writes the key that getStickyFeed reads, so replId must match between the two calls.
        stringPreference.setValue(gson.toJson(feede));
    }

    public static EmployerIncentiveDto getEmployerIncentive(Long replId) {
        // Follows the sticky-feed pattern under "employer_incentive_<replId>": null when absent or
        // when the JSON does not parse.
        StringPreference stringPreference = new StringPreference("application_preferences", String.format(Locale.ENGLISH, "employer_incentive_%d", replId), context);
        String value = stringPreference.getValue();
        if (value != null) {
            try {
                return gson.fromJson(value, EmployerIncentiveDto.class);
            } catch (JsonSyntaxException e) {
                return null;
            }

        }
        return null;
    }

    public static void setEmployerIncentive(EmployerIncentiveDto employerIncentiveDto, Long replId) {
        StringPreference stringPreference = new StringPreference("application_preferences", String.format(Locale.ENGLISH, "employer_incentive_%d", replId), context);
        stringPreference.setValue(gson.toJson(employerIncentiveDto));
    }

    public static void setAuthIdentityProvider(final AuthConfigDto.IdentityProvider identityProvider) {
        // Calling name() makes a null provider throw NullPointerException before anything is
        // stored.
        authIdentityProvider.setValue(identityProvider.name());
    }

    public static AuthConfigDto.IdentityProvider getAuthIdentityProvider() {
        // valueOf throws IllegalArgumentException if the stored string matches no IdentityProvider
        // constant.
        return AuthConfigDto.IdentityProvider.valueOf(authIdentityProvider.getValue());
    }

    /**
     * The token sent while no profile is signed in (temporaryToken).
     */
    public static class TokenStore {
        /**
         * All three TokenStore methods go through temporaryToken, so they read and write the same
         * stored entry.
         */
        public static String getToken() {
            return temporaryToken.getValue();
        }

        public static void setToken(String token) {
            temporaryToken.setValue(token);
        }

        /**
         * This is another name for setToken, with identical effect.
         */
        public static void set(String token) {
            setToken(token);
        }
    }
}
