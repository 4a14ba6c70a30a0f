/*
 * Gathers step data from the stored sync start up to now and hands it to IxdaTixManager for
 * submission. It first cancels the tracking alarm and stops the tracking service. It then asks
 * HealthDataManager for detailed, per-minute step readings from the GoogleFit provider. The first
 * reading, or only the requested range if there is none, becomes the single activity of a tracking
 * result. The canceled flag is copied into that result, and the silent flag decides both whether a
 * progress dialog appears and what startSubmission is told.
 */
package app.ixdatix.sync.task;

import android.os.AsyncTask;

import app.common.ProgressDialogManager;
import app.preferences.HealthyMindPreferences;
import app.ixdatix.IxdaTixManager;
import app.healthdata.HealthDataManager;

import com.dalsanor.Application;
import com.dalsanor.dto.ixdatix.IxdaTixActivityDto;
import com.dalsanor.dto.ixdatix.IxdaTixTrackingResultDto;
import com.dalsanor.healthdata.dto.SyncRangeDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataRequestConfig;
import com.dalsanor.healthdata.provider.HealthDataRequestConfigImpl;
import com.dalsanor.healthdata.provider.HealthDataType;
import com.dalsanor.healthymind.ixdatix.tracking.IxdaTixAlarmReceiver;
import com.dalsanor.healthymind.ixdatix.tracking.IxdaTixService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyncHealthDataTask extends AsyncTask<Void, Void, IxdaTixTrackingResultDto> {

    public final boolean canceled;
    public final boolean silent;

    public SyncHealthDataTask(boolean canceled, boolean silent) {
        this.canceled = canceled;
        this.silent = silent;
    }

    @Override
    public IxdaTixTrackingResultDto doInBackground(Void... args) {
        // Tracking is halted first, so it is already stopped when the end of the range is fixed
        // below.
        IxdaTixAlarmReceiver.cancelAlarm(Application.getAppContext());
        IxdaTixService.stop(Application.getAppContext());

        // Read once, so the result names the cycle that was current when the sync began.
        long cycleId = HealthyMindPreferences.CurrentCycleIds.get();

        SyncRangeDto syncRange = new SyncRangeDto();
        // The start comes from the stored TimeSource value in milliseconds, and the end is fixed
        // at this moment.
        syncRange.setSyncFrom(new Date(HealthyMindPreferences.TimeSource.get()));
        syncRange.setSyncTo(new Date());

        HealthDataRequestConfig.HealthDataRequestConfigBuilder configBuilder =
                new HealthDataRequestConfigImpl.HealthDataRequestConfigImplBuilder();
        configBuilder.setAnalyticsEnabled(false);
        configBuilder.setDetailed(true);
        configBuilder.setSyncRange(syncRange);
        configBuilder.setHealthDataType(HealthDataType.STEPS);
        configBuilder.setTimeBucket(TimeUnit.MINUTES);

        IxdaTixTrackingResultDto result = new IxdaTixTrackingResultDto();
        result.setEndTime(syncRange.getSyncTo());
        result.setStartTime(syncRange.getSyncFrom());
        result.setSleepCycleId(cycleId);
        result.setCanceled(canceled);

        List<HealthDataReadingDto> readings = HealthDataManager.getInstance()
                .fetchData(HealthDataProviderType.GoogleFit, configBuilder.build());

        List<IxdaTixActivityDto> activities = new ArrayList<>();

        IxdaTixActivityDto activity = new IxdaTixActivityDto();
        activity.setStartTime(syncRange.getSyncFrom());
        activity.setEndTime(syncRange.getSyncTo());

        // Only the first reading is used. Its total-steps string is parsed as an int, so a
        // non-numeric value throws NumberFormatException. The reading's own start and end replace
        // the requested range.
        if (readings != null && readings.size() > 0) {
            activity.setNumericValue(Integer.parseInt(readings.get(0).getWorkout().getTotalSteps()));
            activity.setStartTime(readings.get(0).getStartTime());
            activity.setEndTime(readings.get(0).getEndTime());
        } else if (readings == null) {
            activity.setAccess(IxdaTixActivityDto.Access.NO_PERMISSIONS);
        }

        activities.add(activity);

        result.setActivities(activities);

        return result;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // onPreExecute runs on the UI thread before doInBackground, so a non-silent sync shows its
        // dialog before any work starts.
        if (!silent) {
            ProgressDialogManager.forActivity(Application.getCurrentActivity()).showProgress();
        }
    }

    @Override
    public void onPostExecute(IxdaTixTrackingResultDto result) {
        super.onPostExecute(result);

        // Runs on the UI thread; the second argument is true exactly when the sync was not silent.
        IxdaTixManager.getInstance().startSubmission(result, !silent);
    }

}
