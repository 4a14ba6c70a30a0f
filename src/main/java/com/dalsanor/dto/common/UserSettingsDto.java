/*
 * Aggregates a user's per-feature settings objects under fixed Gson names and fills gaps by
 * merging from another instance, with settings already present taking precedence. Gym settings are
 * stored in their V1 form and handed out wrapped in a V2 object. The nested UserSettingType enum
 * lists which settings a profile should cover, driven by its feature flags.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;
import com.dalsanor.dto.meditation.MeditationSettingsDto;
import com.dalsanor.dto.ixdatix.IxdaTixSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSettingsDto implements Serializable {

    @SerializedName("gymWorkoutSettings")
    public GymParamsV1Dto gymWorkoutSettings;

    @SerializedName("healthDataSyncSettings")
    public HealthDataSettingsDto healthDataSyncSettings;

    @SerializedName("meditationSettings")
    public MeditationSettingsDto meditationSettings;

    @SerializedName("ixdaTixSettings")
    public IxdaTixSettings ixdaTixSettings;

    @SerializedName(value = "healthDataThresholdSettings")
    public HealthDataThresholdSettings healthDataThresholdSettings;

    @SerializedName("engagementStatus")
    public UserEngagementDto engagementStatus;

    public UserEngagementDto getEngagementStatus() {
        return engagementStatus;
    }

    /**
     * Returns a new GymParamsV2Dto built from the stored V1 value on each call, or null when none
     * is stored.
     */
    public GymParamsV2Dto getGymWorkoutSettings() {
        return gymWorkoutSettings != null ? new GymParamsV2Dto(gymWorkoutSettings) : null;
    }

    public HealthDataSettingsDto getHealthDataSyncSettings() {
        return healthDataSyncSettings;
    }

    public HealthDataThresholdSettings getHealthDataThresholdSettings() {
        return healthDataThresholdSettings;
    }

    public MeditationSettingsDto getMeditationSettings() {
        return meditationSettings;
    }

    public IxdaTixSettings getIxdaTixSettings() {
        return ixdaTixSettings;
    }

    /**
     * Copies each field from the argument only where this instance's field is null, so values
     * already here win; copied objects are shared by reference, not cloned, and engagement status
     * is never merged. Example: this has meditation only, the argument has gym and meditation; the
     * result keeps its own meditation and gains the argument's gym.
     */
    public void merge(UserSettingsDto userSettingsDto) {
        if (healthDataSyncSettings == null) {
            healthDataSyncSettings = userSettingsDto.healthDataSyncSettings;
        }
        if (gymWorkoutSettings == null) {
            gymWorkoutSettings = userSettingsDto.gymWorkoutSettings;
        }
        if (meditationSettings == null) {
            meditationSettings = userSettingsDto.meditationSettings;
        }
        if (healthDataThresholdSettings == null) {
            healthDataThresholdSettings = userSettingsDto.healthDataThresholdSettings;
        } else {
            // When both sides have threshold settings, the two inner threshold lists are filled
            // one by one, so a partly filled object here still gains the argument's missing list;
            // the argument's null check guards each copy.
            if (healthDataThresholdSettings.getCaloriesThresholds() == null
                    && userSettingsDto.healthDataThresholdSettings != null) {
                healthDataThresholdSettings.setCaloriesThresholds(
                        userSettingsDto.healthDataThresholdSettings.getCaloriesThresholds());
            }
            if (healthDataThresholdSettings.getStepsThresholds() == null
                    && userSettingsDto.healthDataThresholdSettings != null) {
                healthDataThresholdSettings.setStepsThresholds(
                        userSettingsDto.healthDataThresholdSettings.getStepsThresholds());
            }
        }
        if (ixdaTixSettings == null) {
            ixdaTixSettings = userSettingsDto.ixdaTixSettings;
        }
    }

    public void setEngagementStatus(UserEngagementDto engagementStatus) {
        this.engagementStatus = engagementStatus;
    }

    public void setGymWorkoutSettings(GymParamsV1Dto gymWorkoutSettings) {
        this.gymWorkoutSettings = gymWorkoutSettings;
    }

    public void setHealthDataSyncSettings(HealthDataSettingsDto healthDataSyncSettings) {
        this.healthDataSyncSettings = healthDataSyncSettings;
    }

    public void setHealthDataThresholdSettings(HealthDataThresholdSettings healthDataThresholdSettings) {
        this.healthDataThresholdSettings = healthDataThresholdSettings;
    }

    public void setMeditationSettings(MeditationSettingsDto meditationSettings) {
        this.meditationSettings = meditationSettings;
    }

    public void setIxdaTixSettings(IxdaTixSettings ixdaTixSettings) {
        this.ixdaTixSettings = ixdaTixSettings;
    }

    public enum UserSettingType {
        GYM_WORKOUT,
        HEALTH_DATA_SYNC,
        MEDITATION,
        SLEEP_WELL,
        HEALTH_DATA_THRESHOLDS,
        ENGAGEMENT_STATUS;

        /**
         * Builds an ordered array: gym and engagement status always first, then sync and
         * thresholds if the Google Fit flag is on, then meditation, then sleep-well for the
         * challenge flag. Example: only meditation enabled gives GYM_WORKOUT, ENGAGEMENT_STATUS,
         * MEDITATION. The profile and its features must be non-null.
         */
        public static UserSettingType[] getUserValues(ProfileDto profileDto) {
            List<UserSettingType> userSettingTypes = new ArrayList<>();
            userSettingTypes.add(GYM_WORKOUT);
            userSettingTypes.add(ENGAGEMENT_STATUS);
            if (profileDto.getFeatures().isGoogleFit()) {
                userSettingTypes.add(HEALTH_DATA_SYNC);
                userSettingTypes.add(HEALTH_DATA_THRESHOLDS);
            }
            if (profileDto.getFeatures().isMeditationMinutes()) {
                userSettingTypes.add(MEDITATION);
            }
            if (profileDto.getFeatures().isIxdaTixChallenge()) {
                userSettingTypes.add(SLEEP_WELL);
            }
            return userSettingTypes.toArray(new UserSettingType[userSettingTypes.size()]);
        }

    }

}
