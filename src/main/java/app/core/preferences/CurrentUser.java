package app.core.preferences;

import com.dalsanor.dto.common.UserSettingsDto;

import app.preferences.UserSettingsPreferences;

/**
 * The signed-in user's stored settings.
 */
public final class CurrentUser {

    /**
     * Never null: an empty UserSettingsDto when nothing is stored.
     */
    public static UserSettingsDto getSettings() {
        return UserSettingsPreferences.getUserSettings();
    }
}
