/*
 * Rebuilds the current user's reward table from a server dashboard while keeping rewards that
 * exist only locally. doInBackground reads rewarded and locally confirmed rewards and merges them
 * into the dashboard's reward list. It then applies one batch that deletes all of the user's rows
 * and inserts the merged list, one row per reward from buildInsertOperation. Rewards not yet
 * confirmed on the server go to RewardManager afterwards, and onPostExecute can queue rewarded
 * ones for display.
 */
package app.vitality.wheel.progress.reward.task;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import app.common.ProfileSession;
import app.common.RewardManager;
import app.data.dao.RewardDao;
import app.db.tables.RewardTable;

import com.dalsanor.Application;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDashboardDto;

import java.util.ArrayList;
import java.util.List;

public class RewardsSyncTask extends AsyncTask<Void, Void, Void>
{
    public final static String CLASS_NAME = RewardsSyncTask.class.getName();

    /**
     * The merge changes its reward list in place, so the caller's object ends up holding the
     * merged list.
     */
    public final VitalityWheelDashboardDto dashboard;
    /**
     * When true, onPostExecute reloads rewarded rewards and shows the next one.
     */
    public final boolean notifyOnFinish;

    public RewardsSyncTask(final VitalityWheelDashboardDto dashboard, final boolean notifyOnFinish)
    {
        this.dashboard = dashboard;
        this.notifyOnFinish = notifyOnFinish;
    }

    @Override
    public Void doInBackground(final Void... params)
    {
        // Without a profile or a reward list, nothing is merged, written or confirmed, but
        // onPostExecute still runs.
        if(ProfileSession.getInstance().getProfile() != null && dashboard != null && dashboard.getRewards() != null)
        {
            final long userId = ProfileSession.getInstance().getProfile().getEntityNo();
            final ContentResolver resolver = Application.getAppContext().getContentResolver();
            List<RewardDto> rewardedRewards = RewardDao.getInstance().getRewardsByStatus(Application.getAppContext(), SpinInfoDto.Status.REWARDED);
            // Kept as its own list because the merge removes entries from it; whatever is left is
            // sent for confirmation.
            final List<RewardDto> confirmedRewards = RewardDao.getInstance().getRewardsByStatus(Application.getAppContext(), SpinInfoDto.Status.LOCAL_CONFIRMED);
            List<RewardDto> localRewards = new ArrayList<>();
            localRewards.addAll(rewardedRewards);
            localRewards.addAll(confirmedRewards);

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The delete goes first in the batch so the inserts replace the user's rows as a whole
            // instead of adding to them.
            operations.add(ContentProviderOperation.newDelete(RewardTable.contentUri).withSelection("user_id=?", new String[]{String.valueOf(userId)}).build());

            // Merge locally stored rewards into the server's list; confirmed ones stay queued for confirmation
            for (RewardDto localReward : localRewards)
            {
                // Matching relies on RewardDto equality, so a local and a remote reward can match
                // while carrying different ids.
                int index = dashboard.getRewards().indexOf(localReward);
                RewardDto remoteReward = index >= 0 ? dashboard.getRewards().get(index) : null;
                // A reward the server does not list is appended so it survives the delete and
                // reinsert. When the server's copy is at CONFIRMED or later, the local one leaves
                // the confirmation queue because nothing is left to confirm.
                if(remoteReward == null)
                    dashboard.getRewards().add(localReward);
                else if(remoteReward.getStatus().ordinal() < SpinInfoDto.Status.CONFIRMED.ordinal())
                {
                    // Below CONFIRMED, by enum declaration order, local state wins. With the same
                    // id, only the local status is copied onto the server's entry; with a
                    // different id, the local reward takes the entry's place.
                    if(remoteReward.getId() == localReward.getId())
                        remoteReward.setStatusString(localReward.getStatusString());
                    else
                    {
                        // Server reward A and local reward B are equal but have different ids: B
                        // replaces A in the list and takes A's rewarded date.
                        localReward.setRewardedDate(remoteReward.getRewardedDate());
                        dashboard.getRewards().remove(remoteReward);
                        dashboard.getRewards().add(localReward);
                    }
                }
                else
                    confirmedRewards.remove(localReward);
            }

            // Each entry of the merged list becomes one insert, queued after the delete.
            for(RewardDto reward : dashboard.getRewards())
                operations.add(buildInsertOperation(reward, userId));
            try
            {
                // If the batch throws, the error is logged and the change notification is skipped,
                // but confirmation below still runs.
                resolver.applyBatch("com.dalsanor.vitalitytoday", operations);
                resolver.notifyChange(RewardTable.contentUri, null);
            }
            catch(RemoteException e)
            {
                Log.e(CLASS_NAME, "Reward batch failed", e);
            }
            catch(OperationApplicationException e)
            {
                Log.e(CLASS_NAME, "Reward batch failed", e);
            }
            // Only local rewards that the server has not already confirmed reach this call.
            RewardManager.getInstance().confirmRewards(confirmedRewards);
        }
        return null;
    }

    @Override
    public void onPostExecute(final Void param)
    {
        super.onPostExecute(param);
        if(this.notifyOnFinish)
        {
            // This reads the table as the batch left it; if the batch failed, it shows the rewards
            // stored before it.
            List<RewardDto> localRewards = RewardDao.getInstance().getRewardsByStatus(Application.getAppContext(), SpinInfoDto.Status.REWARDED);
            RewardManager.getInstance().setPendingRewards(localRewards);
            RewardManager.getInstance().showNextReward(true);
        }
    }

    /**
     * Maps one reward to an insert row for the user. Optional dates become epoch milliseconds and
     * are left out when null, and the card color is normalised on the reward object itself.
     */
    public final ContentProviderOperation buildInsertOperation(final RewardDto reward, final long userId)
    {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RewardTable.contentUri);
        builder.withValue("user_id", userId);
        builder.withValue("_id", reward.getId());
        builder.withValue("actualBalance", reward.getActualBalance());
        builder.withValue("amount", reward.getAmount());
        if(reward.getAwardedDate() != null)
            builder.withValue("awarded_date", reward.getAwardedDate().getTime());
        builder.withValue("blocked", reward.isBlocked());
        // A missing color gets a fixed default, and a leading '#' is added when absent, so
        // 'ffffff' is stored as '#ffffff'.
        if(reward.getCardColor() == null)
            reward.setCardColor("4e5255");
        if(reward.getCardColor().charAt(0) != '#')
            reward.setCardColor("#" + reward.getCardColor());
        builder.withValue("card_color", reward.getCardColor());
        builder.withValue("currency", reward.getCurrency());
        if(reward.getRewardedFor() != null)
            builder.withValue("html_text", reward.getRewardedFor().getHtmlText());
        builder.withValue("image_url", reward.getImageUrl());
        builder.withValue("info", reward.getInfo());
        builder.withValue("label", reward.getLabel());
        builder.withValue("label_color", reward.getLabelColor());
        builder.withValue("provider", reward.getProviderString());
        builder.withValue("redeemed", reward.isRedeemed());
        if(reward.getRedemptionDate() != null)
            builder.withValue("redemption_date", reward.getRedemptionDate().getTime());
        builder.withValue("redemption_url", reward.getRedemptionUrl());
        if(reward.getRewardedDate() != null)
            builder.withValue("rewarded_date", reward.getRewardedDate().getTime());
        builder.withValue("spin_id", reward.getSpinId());
        builder.withValue("status", reward.getStatusString());
        builder.withValue("terms_and_conditions", reward.getTermsAndConditions());
        builder.withValue("title", reward.getTitle());

        return builder.build();
    }
}
