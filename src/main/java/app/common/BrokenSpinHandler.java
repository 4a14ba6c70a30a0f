/*
 * Takes the head of a caller-owned list of broken spins and opens the wheel-spin screen for it. A
 * timestamp kept in application preferences throttles how often this happens.
 */
package app.common;

import androidx.fragment.app.FragmentActivity;

import app.preferences.ApplicationPreferences;
import app.galnera.WheelSpinFragment;

import com.dalsanor.dto.vitalitywheel.BrokenSpinDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;

import java.util.ArrayList;

/**
 * Shows queued broken spins one at a time, at most once an hour.
 */
public class BrokenSpinHandler {

    public static BrokenSpinHandler INSTANCE = new BrokenSpinHandler();

    public static BrokenSpinHandler getInstance() {
        return INSTANCE;
    }

    public boolean showNextBrokenSpin(FragmentActivity fragmentActivity, ArrayList<BrokenSpinDto> data) {

        // Needs a non-empty list and at least 3,600,000 ms since the last shown spin; if the last
        // one was shown 59 minutes ago, this returns false and the list is left untouched.
        if (data != null && data.size() > 0 && System.currentTimeMillis() - ApplicationPreferences.brokenSpinsTimeWarp.getValue() >= 60L * 60L * 1000L) {
            // An entry with a non-positive id is still removed and reported as handled. It shows
            // nothing and does not restart the hourly timer.
            if (data.get(0).getId() > 0L) {
                SpinInfoDto spinInfo = new SpinInfoDto();
                spinInfo.setId(data.get(0).getId());
                ApplicationPreferences.brokenSpinsTimeWarp.setValue(System.currentTimeMillis());
                FragmentNavigator.showFragment(fragmentActivity, WheelSpinFragment.createForBrokenStep(spinInfo, data.get(0).getBrokenStep()));
            }
            data.remove(0);
            return true;
        }

        return false;
    }
}
