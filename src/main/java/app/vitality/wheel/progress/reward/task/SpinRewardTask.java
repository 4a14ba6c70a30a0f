/*
 * Stores the reward won by a spin on a background thread, replacing any reward that spin already
 * had locally, and notifies observers of the reward table.
 */
package app.vitality.wheel.progress.reward.task;

import android.content.Context;
import android.os.AsyncTask;

import app.data.dao.RewardDao;
import app.db.tables.RewardTable;

import com.dalsanor.dto.vitalitywheel.RewardDto;

import java.lang.ref.WeakReference;

public class SpinRewardTask extends AsyncTask<Void, Void, Void>
{
    public final WeakReference<Context>contextRef;
    public final RewardDto reward;

    public SpinRewardTask(final Context context, RewardDto reward)
    {
        this.contextRef = new WeakReference<>(context);
        this.reward = reward;
    }

    @Override
    public Void doInBackground(Void... params)
    {
        // Each call re-reads the weak reference; if no context is left, the task does nothing.
        if(contextRef.get() != null)
        {
            RewardDao.getInstance().deleteBySpinId(contextRef.get(), reward.getSpinId());
            RewardDao.getInstance().insertReward(contextRef.get(), reward);
            contextRef.get().getContentResolver().notifyChange(RewardTable.contentUri, null);
        }
        return null;
    }
}
