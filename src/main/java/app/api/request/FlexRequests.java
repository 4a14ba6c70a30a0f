/*
 * Builds the FLEX host requests: two paged loads, one for benefits and one for marketplace cards,
 * plus a call that reports a UI event by id. Each one gets default headers and a tag, is wrapped
 * in a VitalityRequest backed by the SecureRequestManager singleton, and passes through
 * configureRequest before being returned.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.dalsanor.dto.flex.BenefitsDto;
import com.dalsanor.dto.flex.MarketplaceCardsDto;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.net.request.BaseRequest;
import app.net.request.BasicRequest;
import app.net.request.PagedRequestBuilder;
import app.network.tls.SecureRequestManager;

public class FlexRequests extends ApiRequestHelper {

    private static final String HOST_FLEX = "FLEX";

    /**
     * Builds on PagedRequestBuilder and adds no limit or offset itself, unlike
     * MelvoZoRequests.loadGoalsHistory.
     */
    public static Request<BenefitsDto> loadFlexBenefits(Context context) {
        BaseRequest baseRequest = new PagedRequestBuilder(context, context.getString(R.string.url_path_flex_benefits));
        applyDefaultHeaders(baseRequest, context);
        baseRequest.setTag("LOAD_FLEX_BENEFITS");
        baseRequest.setHost(HOST_FLEX);

        final Request request = new VitalityRequest<>(baseRequest, BenefitsDto.class, SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    public static Request<MarketplaceCardsDto> loadMarketplaceCards(Context context) {
        BaseRequest baseRequest = new PagedRequestBuilder(context, context.getString(R.string.url_path_flex_marketplace_card));
        applyDefaultHeaders(baseRequest, context);
        baseRequest.setTag("LOAD_MARKETPLACE");
        baseRequest.setHost(HOST_FLEX);
        // Besides the path, filter=Marketplace is the only parameter difference from
        // loadFlexBenefits.
        baseRequest.addParam("filter", "Marketplace");

        final Request request = new VitalityRequest<>(baseRequest, MarketplaceCardsDto.class,
                SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * The response type is Void, so no data is mapped from the reply. eventId is sent under the
     * camelCase key eventId with no null check.
     */
    public static Request<Void> consumeUiEvent(Context context, String eventId) {
        BaseRequest baseRequest = new BasicRequest(context, context.getString(R.string.url_path_flex_marketplace_consume_event));
        applyDefaultHeaders(baseRequest, context);
        baseRequest.setTag("CONSUME_UI_EVENTS");
        baseRequest.setHost(HOST_FLEX);
        baseRequest.addParam("eventId", eventId);

        final Request request = new VitalityRequest<>(baseRequest, Void.class, SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }
}
