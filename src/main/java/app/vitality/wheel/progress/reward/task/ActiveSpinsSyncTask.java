/*
 * Copies a batch of active spins and their rewards from a server response into local storage on a
 * background thread. Spins and rewards are paired by list position, so reward i belongs to spin i.
 * Each spin row is replaced, and a reward is stored only when that spin has none locally yet.
 */
package app.vitality.wheel.progress.reward.task;

import android.os.AsyncTask;

import app.data.dao.RewardDao;
import app.data.dao.SpinInfoDao;
import app.db.tables.RewardTable;
import app.db.tables.SpinTable;

import com.dalsanor.Application;
import com.dalsanor.dto.melvozo.ActiveSpinsByGoalDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;

public class ActiveSpinsSyncTask extends AsyncTask<Void, Void, Void>
{
    public static final String CLASS_NAME = ActiveSpinsSyncTask.class.getCanonicalName();

    public final ActiveSpinsByGoalDto activeSpins;

    public ActiveSpinsSyncTask(final ActiveSpinsByGoalDto activeSpins)
    {
        this.activeSpins = activeSpins;
    }

    @Override
    public Void doInBackground(final Void... voids)
    {
        for(int i = 0 ; i < activeSpins.getSpins().size() ; i++)
        {
            SpinInfoDto spin = activeSpins.getSpins().get(i);
            // When the reward list is shorter than the spin list, later spins get null and no
            // reward is written for them; with three spins and one reward, only the first spin
            // gets a reward.
            RewardDto reward = i < activeSpins.getRewards().size() ? activeSpins.getRewards().get(i) : null;
            if(RewardDao.getInstance().getBySpinId(Application.getAppContext(), spin.getId()) == null && reward != null)
            {
                reward.setSpinId(spin.getId());
                RewardDao.getInstance().insertReward(Application.getAppContext(), reward);
                Application.getAppContext().getContentResolver().notifyChange(RewardTable.contentUri, null);
            }
            // Deleting before inserting replaces an existing row with the same id instead of
            // adding a second one.
            SpinInfoDao.getInstance().deleteById(Application.getAppContext(), spin.getId());
            SpinInfoDao.getInstance().insertSpin(Application.getAppContext(), spin);
        }
        Application.getAppContext().getContentResolver().notifyChange(SpinTable.contentUri, null);
        return null;
    }
}
