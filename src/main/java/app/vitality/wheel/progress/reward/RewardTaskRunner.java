/*
 * Starts reward tasks through one lazily created shared instance: redeemReward runs
 * RewardConfirmTask and claimReward runs SpinRewardTask for the given reward. Both use AsyncTask's
 * thread pool executor, so several tasks can run in parallel instead of one after another.
 */
package app.vitality.wheel.progress.reward;

import android.content.Context;
import android.os.AsyncTask;

import app.vitality.wheel.progress.reward.task.RewardConfirmTask;
import app.vitality.wheel.progress.reward.task.SpinRewardTask;

import com.dalsanor.dto.vitalitywheel.RewardDto;

public class RewardTaskRunner {
    public static volatile RewardTaskRunner instance;

    public static RewardTaskRunner getInstance() {
        RewardTaskRunner rewardTaskRunner = instance;
        if (rewardTaskRunner == null) {
            // Double-checked locking: the lock is taken only while no instance exists, and the
            // volatile field makes the published instance visible to all threads.
            synchronized (RewardTaskRunner.class) {
                rewardTaskRunner = instance;
                if (rewardTaskRunner == null) {
                    rewardTaskRunner = new RewardTaskRunner();
                    instance = rewardTaskRunner;
                }
            }
        }
        return rewardTaskRunner;
    }

    public void redeemReward(Context context, RewardDto rewardDto) {
        new RewardConfirmTask(context, rewardDto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void claimReward(Context context, RewardDto rewardDto) {
        new SpinRewardTask(context, rewardDto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
