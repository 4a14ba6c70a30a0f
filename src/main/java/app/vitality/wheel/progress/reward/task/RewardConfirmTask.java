/*
 * Removes one confirmed reward from local storage on a background thread, holding the context only
 * weakly.
 */
package app.vitality.wheel.progress.reward.task;

import android.content.Context;
import android.os.AsyncTask;

import app.data.dao.RewardDao;

import com.dalsanor.dto.vitalitywheel.RewardDto;

import java.lang.ref.WeakReference;

public class RewardConfirmTask extends AsyncTask<Void, Void, Void>
{
    public final WeakReference<Context>contextRef;
    public final RewardDto reward;

    public RewardConfirmTask(final Context context, RewardDto reward)
    {
        this.contextRef = new WeakReference<>(context);
        this.reward = reward;
    }

    @Override
    public Void doInBackground(Void... params)
    {
        // If the context is gone before the task runs, nothing is deleted, and no change
        // notification is sent in any case.
        if(contextRef.get() != null)
            RewardDao.getInstance().deleteById(contextRef.get(), reward.getId());
        return null;
    }
}
