package app.galnera;

import android.view.View;

import com.dalsanor.dto.vitalitywheel.RewardDto;

import java.util.HashMap;

/**
 * Implemented by the fragment that hosts the spin screens (WheelSpinFragment). The wheel, the
 * skill question and the gift card reach it through getParentFragment().
 */
public interface RewardSpinCallbacks {

    /**
     * The wheel has been flung and will stop on this reward.
     */
    void setReward(RewardDto reward);

    /**
     * The wheel has landed; the views are the shared elements keyed by their transition names.
     */
    void onRewardRevealed(HashMap<String, View> sharedViews);

    /**
     * The skill question was answered right: go on to the won reward.
     */
    void confirmReward();

    /**
     * The reward was confirmed and the user goes back to the rewards list.
     */
    void returnToRewards();

    /**
     * The user swapped the won reward for this one.
     */
    void onRewardSelected(RewardDto reward);
}
