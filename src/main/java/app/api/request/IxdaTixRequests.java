/*
 * Builds Volley requests for the IxdaTix cycle feature and for meditation status, all against the
 * HEALTHY_MIND host. Every method sets the inherited gson instance, a tag, that host and the
 * default headers on a base request. It then wraps that request in a VitalityRequest typed to the
 * expected DTO and runs configureRequest before returning it for the caller to queue. Reads use
 * GetRequest, the submission sends its result object through CachedJsonRequest, and the two cycle
 * actions use BasicRequest with a sleepCycleId parameter.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.dalsanor.dto.meditation.MeditationStatusDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixCyclesHistoryDto;
import com.dalsanor.dto.ixdatix.IxdaTixStatusDto;
import com.dalsanor.dto.ixdatix.IxdaTixSubmissionResultDto;
import com.dalsanor.dto.ixdatix.IxdaTixTrackingResultDto;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.network.tls.SecureRequestManager;
import app.net.request.BaseRequest;
import app.net.request.BasicRequest;
import app.net.request.CachedJsonRequest;
import app.net.request.GetRequest;

public class IxdaTixRequests extends ApiRequestHelper {

    /**
     * Takes no parameters. The response is parsed into IxdaTixStatusDto with the shared gson
     * instance set on the line below.
     */
    public static Request<IxdaTixStatusDto> getIxdaTixStatus(Context context) {
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_sleep_well_status));
        request.setGson(gson);
        request.setTag("SUBMIT_SLEEP_WELL_STATUS");
        request.setHost("HEALTHY_MIND");
        applyDefaultHeaders(request, context);
        // VitalityRequest receives the DTO class, and every method here repeats this wrapper
        // pattern with its own response type.
        VitalityRequest<IxdaTixStatusDto> volleyRequest = new VitalityRequest<>(request, IxdaTixStatusDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    public static Request<IxdaTixSubmissionResultDto> submitIxdaTix(Context context, IxdaTixTrackingResultDto result) {
        // result is the payload handed to CachedJsonRequest, and the response is parsed into
        // IxdaTixSubmissionResultDto, a different type from what is sent.
        BaseRequest request = new CachedJsonRequest(context, context.getString(R.string.url_path_sleep_well_submit), result);
        request.setGson(gson);
        request.setTag("SUBMIT_SLEEP_WELL_ATTEMPT");
        request.setHost("HEALTHY_MIND");
        applyDefaultHeaders(request, context);
        VitalityRequest<IxdaTixSubmissionResultDto> volleyRequest = new VitalityRequest<>(request, IxdaTixSubmissionResultDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    public static Request<IxdaTixCycleDto> claimIxdaTixPoints(Context context, long cycleId) {
        // A BasicRequest carrying one form parameter, with the response parsed into an
        // IxdaTixCycleDto.
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_sleep_well_claim_points));
        request.setGson(gson);
        request.setTag("CLAIM_POINTS");
        request.setHost("HEALTHY_MIND");
        // The Java parameter is cycleId, but it is sent under the name sleepCycleId, the same key
        // startNextCycle uses.
        request.addParam("sleepCycleId", String.valueOf(cycleId));
        applyDefaultHeaders(request, context);
        VitalityRequest<IxdaTixCycleDto> volleyRequest = new VitalityRequest<>(request, IxdaTixCycleDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    /**
     * Like claimIxdaTixPoints, this returns a IxdaTixCycleDto, so the caller gets a cycle
     * object back from either call.
     */
    public static Request<IxdaTixCycleDto> startNextCycle(Context context, long sleepCycleId) {
        BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_sleep_well_start_next));
        request.setGson(gson);
        request.setTag("START_NEXT_CYCLE");
        request.setHost("HEALTHY_MIND");
        request.addParam("sleepCycleId", String.valueOf(sleepCycleId));
        applyDefaultHeaders(request, context);
        VitalityRequest<IxdaTixCycleDto> volleyRequest = new VitalityRequest<>(request, IxdaTixCycleDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }

    /**
     * Same host and inherited gson as the cycle requests, but with a meditation status URL parsed
     * into MeditationStatusDto.
     */
    public static Request<MeditationStatusDto> getMeditationStatus(Context context) {
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_meditation_status));
        applyDefaultHeaders(request, context);
        request.setTag("MEDITATION_STATUS");
        request.setHost("HEALTHY_MIND");
        request.setGson(gson);
        VitalityRequest<MeditationStatusDto> vr = new VitalityRequest<>(request, MeditationStatusDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(vr);
        return vr;
    }

    /**
     * Takes no parameters. The whole history comes back as a single IxdaTixCyclesHistoryDto.
     */
    public static Request<IxdaTixCyclesHistoryDto> getIxdaTixCyclesHistory(Context context) {
        BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_sleep_well_cycles_history));
        request.setGson(gson);
        request.setTag("LOAD_CYCLES_HISTORY");
        request.setHost("HEALTHY_MIND");
        applyDefaultHeaders(request, context);
        VitalityRequest<IxdaTixCyclesHistoryDto> volleyRequest = new VitalityRequest<>(request, IxdaTixCyclesHistoryDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(volleyRequest);
        return volleyRequest;
    }
}
