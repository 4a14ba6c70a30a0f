/*
 * Stores one user settings object as JSON under "user_settings". Saving first reads the stored
 * copy and, if there is one, merges it into the incoming object. Reading clears a value that does
 * not parse and falls back to a fresh default object.
 */
package app.preferences;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalsanor.dto.common.UserSettingsDto;

import app.preference.StringPreference;

public class UserSettingsPreferences extends PreferencesBase {
    public static Gson gson = new Gson();

    public static void saveUserSettings(UserSettingsDto userSettingsDto) {
        UserSettingsDto savedUserSettings = getUserSettings();
        if (savedUserSettings != null) {
            // The incoming DTO's merge is called with the stored copy as its argument, and the
            // result is what gets persisted.
            userSettingsDto.merge(savedUserSettings);
        }
        StringPreference userSettings = new StringPreference("user_settings_prefs", "user_settings", context);
        userSettings.setValue(gson.toJson(userSettingsDto));
    }

    public static UserSettingsDto getUserSettings() {
        StringPreference userSettings = new StringPreference("user_settings_prefs", "user_settings", context);
        if (!TextUtils.isEmpty(userSettings.getValue())) {
            try {
                return gson.fromJson(userSettings.getValue(), UserSettingsDto.class);
            } catch (Exception e) {
                // A value that does not parse is wiped, so the next read goes straight to the
                // default object.
                userSettings.setValue(null);
            }
        }
        return new UserSettingsDto();
    }
}
