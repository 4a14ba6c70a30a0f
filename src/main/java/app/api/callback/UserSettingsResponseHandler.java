/*
 * Applies a user settings response in four steps. It saves the response to preferences, pushes the
 * health data sync interval and package lists to HealthDataManager, copies the engagement flags
 * into the session profile, and passes gym workout settings to the current activity when that
 * activity is a GymParamsHolder. The returned flag is true when an engagement flag changed or gym
 * parameters were pushed.
 */
package app.api.callback;

import app.common.ProfileSession;
import app.gym.fragment.GymParamsHolder;
import app.preferences.UserSettingsPreferences;

import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserSettingsDto;

public class UserSettingsResponseHandler implements ResponseHandler<UserSettingsDto> {

    public UserSettingsResponseHandler(boolean showProgress) {

    }

    @Override
    public boolean handleResponse(UserSettingsDto response, String url) {

        UserSettingsPreferences.saveUserSettings(response);

        // A null response would throw here. Without sync settings, HealthDataManager is left
        // untouched.
        if (response.getHealthDataSyncSettings() != null) {
            app.healthdata.HealthDataManager.getInstance().setSyncIntervalMs(response.getHealthDataSyncSettings().getSyncLimitBackgroundMs());
            app.healthdata.HealthDataManager.getInstance().setExtraPackages(response.getHealthDataSyncSettings().getGoogleFitBlacklist());
            app.healthdata.HealthDataManager.getInstance().setAllowedPackages(response.getHealthDataSyncSettings().getGoogleFitWhitelist());
        }

        boolean result = false;
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        if (profileDto != null && response.getEngagementStatus() != null) {
            // The comparison has to run before the setters below. For example, a stored isEngaged
            // of false and a response value of true set result to true.
            if (profileDto.isEngaged() != response.getEngagementStatus().isEngaged()
                    || profileDto.isVitalityCheck() != response.getEngagementStatus().isVitalityCheck()) {
                result = true;
            }
            profileDto.setEngaged(response.getEngagementStatus().isEngaged());
            profileDto.setVitalityCheck(response.getEngagementStatus().isVitalityCheck());
        }

        if (Application.getCurrentActivity() instanceof GymParamsHolder &&
                response.getGymWorkoutSettings() != null) {
            ((GymParamsHolder) Application.getCurrentActivity()).setParams(response.getGymWorkoutSettings());
            result = true;
        }

        return result;
    }
}
