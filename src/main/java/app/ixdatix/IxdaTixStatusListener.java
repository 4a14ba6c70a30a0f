package app.ixdatix;

import com.dalsanor.resubmit.entity.SleepAttemptResult.IxdaTixStatus;

public interface IxdaTixStatusListener {

    /**
     * Called once per processed result with its status. IxdaTixManager ignores the returned
     * value.
     */
    boolean onStatusChanged(IxdaTixStatus status);
}
