/*
 * Builds the GET request for the coaching status, routed to the HFIT host and mapped into
 * CoachingStatusDto. It is wrapped and configured like the other request builders in this package.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.dalsanor.dto.common.CoachingStatusDto;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.net.request.BaseRequest;
import app.net.request.GetRequest;
import app.network.tls.SecureRequestManager;

public class CoachingRequests extends ApiRequestHelper {

    private static final String HOST_HEALTH_FIT = "HFIT";

    /**
     * Sends no parameters. Default headers are applied before the tag and host are set.
     */
    public static Request<CoachingStatusDto> loadCoachingStatus(Context context) {
        BaseRequest baseRequest = new GetRequest(context, context.getString(R.string.url_path_hfit_coaching_status));
        applyDefaultHeaders(baseRequest, context);

        baseRequest.setTag("LOAD_COACHING_STATUS");
        baseRequest.setHost(HOST_HEALTH_FIT);

        final Request request = new VitalityRequest<>(baseRequest, CoachingStatusDto.class,
                SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }


}
