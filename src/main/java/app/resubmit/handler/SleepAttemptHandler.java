/*
 * Resubmits stored sleep-attempt results whose status is FAILED, and records the server's outcome.
 * handle sends the tracking result through SecureRequestManager with this object as both response
 * and error callback. handleResponse or interceptError then removes the id from the shared
 * in-flight map and cancels the request. Each callback then rewrites the pending result and
 * persists it through ResubmitManager, except on error 10401, where the result is deleted.
 */
package app.resubmit.handler;

import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.IxdaTixRequests;
import app.ixdatix.IxdaTixManager;
import app.ixdatix.sync.IxdaTixSyncLauncher;
import app.resubmit.ResubmitManager;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.ixdatix.IxdaTixSubmissionResultDto;
import com.dalsanor.resubmit.entity.PendingResult;
import com.dalsanor.resubmit.entity.SleepAttemptResult;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;

import java.util.HashMap;
import java.util.Map;

public class SleepAttemptHandler implements ResultHandler<SleepAttemptResult>, UiErrorHandler, ResponseHandler<IxdaTixSubmissionResultDto> {

    /**
     * Shared by all instances and keyed by pending-result id; an id stays here while its request
     * is in flight, so repeated resubmit passes skip it.
     */
    public static Map<Long, PendingResult> pendingResults = new HashMap<Long, PendingResult>();

    /**
     * Set by handle and read by the callbacks, so an instance tracks the result it last submitted.
     */
    public PendingResult<SleepAttemptResult> pendingResult;
    public Request<IxdaTixSubmissionResultDto> request;

    @Override
    public synchronized void handle(PendingResult<SleepAttemptResult> pendingResult) {

        // Only results that are not already in flight and whose stored status is FAILED are sent.
        if (pendingResults.get(pendingResult.getId()) == null) {
            if (pendingResult.getPendingResult().getStatus() == SleepAttemptResult.IxdaTixStatus.FAILED) {
                pendingResults.put(pendingResult.getId(), pendingResult);
                this.pendingResult = pendingResult;

                request = IxdaTixRequests.submitIxdaTix(Application.getAppContext(), pendingResult.getPendingResult().getTrackingResult());
                // Appends the id to the request's tag so requests for different results get
                // distinct tags, e.g. tag T and id 42 give T42; a null tag becomes the text null
                // followed by the id.
                request.setTag(request.getTag() + "" + pendingResult.getId());
                SecureRequestManager.getInstance().enqueue(request, this, this);
            }
        }
    }

    @Override
    public synchronized boolean interceptError(TaggedVolleyError error) {
        // The id leaves the in-flight map first, so a later pass may send this result again.
        pendingResults.remove(pendingResult.getId());
        SecureRequestManager.getInstance().cancelRequest(request);

        // Server error 10401: the stored result is dropped instead of being retried
        if (error.getWrappedError() instanceof ServerDefinedError && (((ServerDefinedError) error.getWrappedError()).getCode() == 10401)) {
            ResubmitManager.getInstance().deleteResult(pendingResult.getId());
        } else {
            // The error itself becomes a new result with unknown status; the tracking result and
            // uri are copied from the stored one so a later resubmission can resend it.
            SleepAttemptResult result = IxdaTixManager.getInstance().buildResult(DpmStatus.unknown, null, error.getWrappedError());
            result.setTrackingResult(pendingResult.getPendingResult().getTrackingResult());
            result.setUri(pendingResult.getPendingResult().getUri());
            pendingResult.setPendingResult(result);

            // A FAILED outcome is marked for automatic resubmission; any other outcome counts as
            // submitted and is shown to the user.
            if (result.getStatus() == SleepAttemptResult.IxdaTixStatus.FAILED) {
                pendingResult.setState(PendingResult.PendingResultState.AUTORESUBMIT);
            } else {
                pendingResult.setState(PendingResult.PendingResultState.SUBMITTED);

                IxdaTixManager.getInstance().showResultMessage(result);
            }
            ResubmitManager.getInstance().updateResult(pendingResult);
        }

        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return true;
    }

    @Override
    public boolean isUiBinded() {
        return false;
    }

    @Override
    public synchronized boolean handleResponse(IxdaTixSubmissionResultDto response, String clientTag) {
        // On success, the same in-flight cleanup as the error path runs before the result is
        // rebuilt.
        pendingResults.remove(pendingResult.getId());
        SecureRequestManager.getInstance().cancelRequest(request);

        // The sync launcher drops its entry for this uri and stores the attempt returned by the
        // server.
        IxdaTixSyncLauncher.getInstance().removeByUri(pendingResult.getPendingResult().getUri());
        IxdaTixSyncLauncher.getInstance().saveAttempt(response.getSleepAttempt());

        // The result takes the server's status, reason and attempt date, and keeps the original
        // tracking result and uri.
        SleepAttemptResult result = IxdaTixManager.getInstance().buildResult(response.getSleepAttempt().getStatus(), response.getReason(), null);
        result.setTrackingResult(pendingResult.getPendingResult().getTrackingResult());
        result.setUri(pendingResult.getPendingResult().getUri());
        result.setAttemptDate(response.getSleepAttempt().getAttemptDate());

        pendingResult.setPendingResult(result);
        // Marked SUBMITTED whatever status the server reported, so it is no longer picked up for
        // resubmission.
        pendingResult.setState(PendingResult.PendingResultState.SUBMITTED);
        ResubmitManager.getInstance().updateResult(pendingResult);

        IxdaTixManager.getInstance().showResultMessage(result);

        return true;
    }
}
