/*
 * Each constant supplies the screens for one Healthy Mind activity and decides which of them to
 * open. showHealthyMindFragment reads the constant's onboarding flag from HealthyMindPreferences
 * and opens the onboarding fragment until that flag is passed. After onboarding, SLEEP_WELL also
 * needs Google Fit to be synced in HealthDataManager and available on the device; otherwise it
 * opens a Google Fit connect fragment. MEDITATION has no such check. getActivityNameId gives the
 * string resource used as the activity's display name.
 */
package com.dalsanor.healthymind.entity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.FragmentNavigator;
import app.common.GoogleFitHelper;
import app.healthdata.HealthDataManager;
import app.meditation.MeditationFragment;
import app.meditation.MeditationOnboardingFragment;
import app.preferences.HealthyMindPreferences;
import app.ixdatix.history.GoogleFitConnectFragment;
import app.ixdatix.history.IxdaTixFragment;
import app.ixdatix.history.IxdaTixOnboardingFragment;

import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.vitalitytoday.R;

/**
 * Represents Healthy Mind activity types
 */
public enum HealthyMindActivityType {

    SLEEP_WELL {
        @Override
        public Fragment createHealthyMindFragment() {
            return IxdaTixFragment.newInstance();
        }

        @Override
        public Fragment createHealthyMindOnboardingFragment() {
            return IxdaTixOnboardingFragment.newInstance();
        }

        @Override
        public boolean isOnboardingPassed() {
            return HealthyMindPreferences.ixdaTixOnboardingPassed.isPassed();
        }

        @Override
        public void showHealthyMindFragment(final FragmentActivity activity) {
            // Onboarding comes first, so a user who has not passed it never reaches the Google Fit
            // check or the main screen.
            if (!isOnboardingPassed()) {
                FragmentNavigator.showFragment(activity, createHealthyMindOnboardingFragment());
            } else if (HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)
                    && GoogleFitHelper.isAvailable(activity)) {
                FragmentNavigator.showFragment(activity, createHealthyMindFragment());
            } else {
                // The connect fragment receives this constant, so it is given the activity that
                // was requested.
                FragmentNavigator.showFragment(activity, GoogleFitConnectFragment.newInstance(this));
            }
        }

        @Override
        public int getActivityNameId() {
            return R.string.sleeping_well;
        }

    },
    MEDITATION {
        @Override
        public Fragment createHealthyMindFragment() {
            return MeditationFragment.newInstance();
        }

        @Override
        public Fragment createHealthyMindOnboardingFragment() {
            return MeditationOnboardingFragment.newInstance();
        }

        @Override
        public boolean isOnboardingPassed() {
            return HealthyMindPreferences.meditationOnboardingPassed.isPassed();
        }

        @Override
        public void showHealthyMindFragment(final FragmentActivity activity) {
            if (!isOnboardingPassed()) {
                FragmentNavigator.showFragment(activity, createHealthyMindOnboardingFragment());
            } else {
                FragmentNavigator.showFragment(activity, createHealthyMindFragment());
            }
        }

        @Override
        public int getActivityNameId() {
            return R.string.meditation;
        }

    };

    /**
     * Each of these abstract methods is overridden by both constants, so adding a constant means
     * implementing all five.
     */
    public abstract Fragment createHealthyMindFragment();
    public abstract Fragment createHealthyMindOnboardingFragment();
    public abstract boolean isOnboardingPassed();
    /**
     * Navigation goes through FragmentNavigator with the given activity, so the activity must be
     * able to host fragments.
     */
    public abstract void showHealthyMindFragment(FragmentActivity activity);
    public abstract int getActivityNameId();

}
