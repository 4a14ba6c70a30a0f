/*
 * Holds per-variant feature switches and profile-driven feature checks. Each constant inherits the
 * base methods and overrides only what it changes; for example, JHV turns on earning points, VHR
 * and the first-launch reward and turns off Vitality ID and profile selection. The remaining
 * checks read the current profile from the ProfileSession singleton on every call and return false
 * when no profile is loaded, so their answers change after login or logout. currentFlavor() pins
 * the active variant to VT.
 */
package com.dalsanor.flavors;

import android.content.Context;

import app.common.ProfileSession;

import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.vitalitytoday.R;

public enum Flavor {
    VT,
    JHV {
        @Override
        public boolean isEarnPointsEnabled() {
            return true;
        }

        @Override
        public boolean isVhrRequired() {
            return true;
        }

        @Override
        public boolean isSupportVitalityId() {
            return false;
        }

        @Override
        public boolean isProfileSelectionEnabled() {
            return false;
        }

        @Override
        public boolean isSupportFirstLaunchReward() {
            return true;
        }
    },
    /**
     * VTODAY reports global without consulting the profile, unlike the base isGlobal.
     */
    VTODAY {
        @Override
        public boolean isAddGymAvailable() {
            return false;
        }

        @Override
        public boolean isGlobal() {
            return true;
        }
    },
    /**
     * MANULIFE shares JHV's VHR requirement and its disabled Vitality ID and profile selection,
     * but keeps the defaults for earning points and the first-launch reward.
     */
    MANULIFE {
        @Override
        public boolean isVhrRequired() {
            return true;
        }

        @Override
        public boolean isProfileSelectionEnabled() {
            return false;
        }

        @Override
        public boolean isSupportVitalityId() {
            return false;
        }
    };

    public boolean isAddGymAvailable() {
        return true;
    }

    public boolean isEarnPointsEnabled() {
        return false;
    }

    /**
     * Base rule used by VT, JHV and MANULIFE: true only when a profile is loaded and its features
     * flag the account as global.
     */
    public boolean isGlobal() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isGlobal();
    }

    public boolean isProfileSelectionEnabled() {
        return true;
    }

    public boolean isSupportVitalityId() {
        return true;
    }

    public boolean isSupportFirstLaunchReward() {
        return false;
    }

    public boolean isVhrRequired() {
        return false;
    }

    public static Flavor currentFlavor() {
        // Resolved by constant name, so this yields VT and the VT-only checks below pass.
        return valueOf("VT");
    }

    public static String getBaseUrl(Context context) {
        // Appends the service path to the url_basic string resource, so a resource value of X
        // gives X/mobileservices/; a trailing slash in the resource would produce two slashes in a
        // row.
        return context.getString(R.string.url_basic) + "/mobileservices/";
    }

    public boolean isActiveCaloriesEnabled() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // Simulated users are excluded even when the Google Fit feature is on; the condition is
        // the same as in isGoogleFitFeatureOn.
        return profile != null && profile.getFeatures().isGoogleFit() && !profile.getRole().equals(ProfileDto.Role.ROLE_USER_SIMULATED);
    }

    public boolean isAmazonDiscounts() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // Requires both the Vitality Go feature and the Amazon discounts feature; isVitalityGo
        // fetches the profile a second time.
        return profile != null && isVitalityGo() && profile.getFeatures().isAmazonDiscounts();
    }

    public boolean isBenefitsAndServicesEnable() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // Besides the flex feature and a non-simulated role, the variant must be VT; with
        // currentFlavor pinned to VT, that last test passes whichever constant this is called on.
        return profile != null && profile.getFeatures().isFlexEnabled() && !profile.getRole().equals(ProfileDto.Role.ROLE_USER_SIMULATED)
                && currentFlavor() == VT;
    }

    public boolean isCoachingFeatureOn() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isCoaching() && !profile.getRole().equals(ProfileDto.Role.ROLE_USER_SIMULATED)
                && currentFlavor() == VT;
    }

    public boolean isDiabetesProgram() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isDiabetesProgram();
    }

    public boolean isDrakeDevices() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isDrakeDevices();
    }

    public boolean isEipAvailable() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isIncentivePlan();
    }

    public boolean isGoogleFitFeatureOn() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isGoogleFit() && !profile.getRole().equals(ProfileDto.Role.ROLE_USER_SIMULATED);
    }

    /**
     * Depends on "healthyFoodSolutran" feature in profile.
     */
    public boolean isHealthyFood() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isHealthyFoodSolutran();
    }

    /**
     * Based on "meditationMinutes" or "ixdaTixChallenge" features.
     */
    public boolean isHealthyMindEnabled() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && (profile.getFeatures().isMeditationMinutes() || profile.getFeatures().isIxdaTixChallenge());
    }

    public boolean isHotelsAvailable() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isHotelscom();
    }

    public boolean isOnduoShow() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isOnduoShow();
    }

    public boolean isVitalityGo() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        return profile != null && profile.getFeatures().isVitalityGo();
    }

    public boolean isVitalityGoUpsell() {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // The upsell is offered only to profiles that already have Vitality Go.
        return profile != null && isVitalityGo() && profile.getFeatures().isVitalityGoUpsell();
    }

}
