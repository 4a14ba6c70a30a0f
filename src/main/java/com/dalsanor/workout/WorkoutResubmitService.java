package com.dalsanor.workout;

import c.k.workout.resubmit.WorkoutResubmitter;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Gcm task service that triggers the resubmission of workout results.
 */
public class WorkoutResubmitService extends GcmTaskService {

    /**
     * Resubmission runs on the task's thread and success is always reported, so GcmNetworkManager
     * never reschedules this task.
     */
    @Override
    public int onRunTask(TaskParams taskParams) {
        WorkoutResubmitter.getInstance().resubmit();
        return GcmNetworkManager.RESULT_SUCCESS;
    }

}
