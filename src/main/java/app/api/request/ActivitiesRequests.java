/*
 * Builds the GET request that loads activity cards from the ACTIVITIES host and maps the response
 * into CardsDto through a snake_case Gson. The request gets the default headers and is wrapped in
 * a VitalityRequest backed by the SecureRequestManager singleton. It then passes through
 * configureRequest and goes back to the caller.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalsanor.dto.acitivities.CardsDto;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.net.request.BaseRequest;
import app.net.request.GetRequest;
import app.network.tls.SecureRequestManager;

public class ActivitiesRequests extends ApiRequestHelper {

    /**
     * Uses snake_case keys with no date format, so dates fall back to Gson's default handling.
     * This instance is separate from MelvoZoRequests.snakeCaseGson.
     */
    public static final Gson snakeCaseGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Each call builds a new request object and adds no query parameters; the method puts it in no
     * queue, so the caller must submit the returned Request.
     */
    public static Request<CardsDto> loadActivityCards(Context context) {
        BaseRequest baseRequest = new GetRequest(
                context,
                context.getString(R.string.url_path_activities_cards));

        baseRequest.setGson(snakeCaseGson);
        baseRequest.setTag("LOAD_ACTIVITIES_CARDS");
        baseRequest.setHost("ACTIVITIES");
        applyDefaultHeaders(baseRequest, context);

        final Request request = new VitalityRequest<>(baseRequest, CardsDto.class, SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

}
