/*
 * Keeps a list of rewards waiting to be shown, confirms rewards with one request per reward, and
 * shows the next waiting reward in a wheel-spin fragment on the current activity. The shared
 * instance is created lazily.
 */
package app.common;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.vitalitywheel.BrokenSpinDto;
import com.dalsanor.dto.vitalitywheel.RewardConfirmationDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;

import java.util.List;

import app.data.dao.RewardDao;
import app.network.tls.SecureRequestManager;
import app.callback.reward.RewardConfirmCallback;
import app.galnera.WheelSpinFragment;

public class RewardManager {
    
    public static volatile RewardManager instance;
    public List<RewardDto> pendingRewards;
    
    public static RewardManager getInstance() {
        RewardManager localInstance = instance;
        if (localInstance == null) {
            // The lock is RewardDao's class object; the volatile field is checked again under it,
            // so only one instance is made.
            synchronized (RewardDao.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new RewardManager();
                }
            }
        }
        return localInstance;
    }
    
    public void setPendingRewards(List<RewardDto> pendingRewards) {
        this.pendingRewards = pendingRewards;
    }
    
    public void confirmRewards(List<RewardDto> rewards) {
        
        // Each reward gets its own RewardConfirmCallback, used as both the error handler and the
        // response handler of its request; an empty list sends nothing.
        for (final RewardDto item : rewards) {
            Request<RewardConfirmationDto> request =
                    VitalityWheelRequestFactory
                            .confirmReward(Application.getAppContext(), item.getSpinId(),
                                    item.getId(), "REWARDS");
            RewardConfirmCallback confirmCallback = new RewardConfirmCallback(item);
            SecureRequestManager.getInstance().enqueue(request, confirmCallback, confirmCallback);
        }
    }
    
    public boolean showNextReward(boolean popBackStack) {
        
        FragmentActivity activity = Application.getCurrentActivity();
        boolean showed = false;
        List<RewardDto> rewards = pendingRewards;
        // Shows nothing and returns false when no rewards are waiting or the activity is missing
        // or finishing; the list is changed in place, so the list given to setPendingRewards
        // shrinks too.
        if (rewards != null && rewards.size() > 0 && activity != null && !activity.isFinishing()) {
            
            RewardDto reward = rewards.get(0);
            rewards.remove(0);
            
            SpinInfoDto info = new SpinInfoDto();
            info.setId(reward.getSpinId());
            
            try {
                if (popBackStack) {
                    activity.getSupportFragmentManager().popBackStack();
                }
                FragmentNavigator.showFragment(activity,
                        WheelSpinFragment.createWithReward(info, BrokenSpinDto.BrokenStep.REWARD, reward));
                showed = true;
            } catch (IllegalStateException e) {
                // If the transaction throws IllegalStateException, the reward is put back at the
                // end of the list rather than the front, and false is returned.
                rewards.add(reward);
            }
        }
        return showed;
    }
}
