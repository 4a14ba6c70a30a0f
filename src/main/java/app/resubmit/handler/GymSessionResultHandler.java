package app.resubmit.handler;

import com.dalsanor.resubmit.entity.GymSessionResult;
import com.dalsanor.resubmit.entity.PendingResult;

public class GymSessionResultHandler implements ResultHandler<GymSessionResult> {

    @Override
    public void handle(PendingResult<GymSessionResult> pendingResult) {
        // Gym session results are not resubmitted automatically
    }
}
