/*
 * Builds the active rewards requests for current goals, spins, goal history, single goals,
 * eligibility and weekly-target activation, plus the dashboard home widgets load. Two shared Gson
 * instances are set on the base requests. dateGson reads yyyy-MM-dd dates with field names as
 * declared, while snakeCaseGson adds snake_case naming for the spins and activation calls. Each
 * builder applies a tag and default headers, and in most cases the ACTIVE_REWARD host. It wraps
 * the base request in a VitalityRequest backed by the SecureRequestManager singleton and passes it
 * through configureRequest.
 */
package app.api.request;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalsanor.dto.melvozo.ActivationStatusDto;
import com.dalsanor.dto.melvozo.ActiveGoalDetailsDto;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.ActiveGoalsHistoryDto;
import com.dalsanor.dto.melvozo.ActiveSpinsByGoalDto;
import com.dalsanor.dto.melvozo.EligibilityDto;
import com.dalsanor.dto.obvovel.ObvoVelDto;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import app.net.request.BaseRequest;
import app.net.request.BasicRequest;
import app.net.request.GetRequest;
import app.net.request.PagedRequestBuilder;
import app.network.tls.SecureRequestManager;

import java.util.ArrayList;

public class MelvoZoRequests extends ApiRequestHelper {

    /**
     * Dates use yyyy-MM-dd, unlike ActivitiesRequests.snakeCaseGson, which sets no date format.
     */
    public static final Gson snakeCaseGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd")
            .create();
    /**
     * Same date format as snakeCaseGson, but keeps the Java field names as JSON keys.
     */
    public static final Gson dateGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .create();

    /**
     * Request tags and the host key. ACTIVE_TILE holds the home widgets tag that loadObvoVel
     * uses.
     */
    private static final String ACTIVATE_WEEKLY_TARGET = "ACTIVATE_WEEKLY_TARGET",
            HOST_ACTIVE_REWARDS = "ACTIVE_REWARD",
            LOAD_ELIGIBILITY = "LOAD_ACTIVE_REWARDS_ELIGIBILITY",
            ACTIVE_TILE = "LOAD_HOME_WIDGETS",
            GOAL_HISTORY = "LOAD_ACTIVE_REWARDS_GOALS",
            GOAL = "LOAD_ACTIVE_REWARDS_GOAL",
            CURRENT_GOALS = "LOAD_ACTIVE_REWARDS_CURRENT_GOALS";

    private static final String PARAM_INCLUDE_EVENTS = "includeEvents";
    private static final String PARAM_GOAL_ID = "goalId";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_OFFSET = "offset";
    /**
     * Only loadSpinsByGoal uses this key; loadGoalById sends its id under goalId instead.
     */
    private static final String PARAM_GOAL_ID_SNAKECASE = "goal_id";

    private static final String PARAM_GOAL_TYPE = "goalType";

    /**
     * Fixed page size sent with every goals history request. With offset 100 the query carries
     * limit=50 and offset=100.
     */
    private static final int LIMIT = 50;

    /**
     * includeEvents is sent as the string true or false.
     */
    public static Request<ActiveGoalDetailsDto> loadCurrentGoals(Context context, boolean isIncludeEvents) {
        BaseRequest baseRequest = new GetRequest(context, context.getString(R.string.url_path_active_rewards_active_goals));

        baseRequest.setGson(dateGson);
        baseRequest.setTag(CURRENT_GOALS);
        baseRequest.setHost(HOST_ACTIVE_REWARDS);
        applyDefaultHeaders(baseRequest, context);
        baseRequest.addParam(PARAM_INCLUDE_EVENTS, String.valueOf(isIncludeEvents));

        final Request request = new VitalityRequest<>(baseRequest,
                ActiveGoalDetailsDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());

        configureRequest(request);
        return request;
    }

    /**
     * Both the query key and the response mapping are snake_case here. No host is set.
     */
    public static Request<ActiveSpinsByGoalDto> loadSpinsByGoal(Context context, long goalId) {
        BaseRequest baseRequest = new GetRequest(context, context.getString(R.string.url_path_active_rewards_spins_by_goal));
        baseRequest.setGson(snakeCaseGson);
        baseRequest.setTag("LOAD_ACTIVE_REWARDS_SPINS");
        applyDefaultHeaders(baseRequest, context);
        baseRequest.addParam(PARAM_GOAL_ID_SNAKECASE, String.valueOf(goalId));

        final Request request = new VitalityRequest<>(baseRequest,
                ActiveSpinsByGoalDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());

        configureRequest(request);
        return request;
    }

    /**
     * The caller owns paging: offset passes through unchanged next to the fixed limit of 50. The
     * goal type is sent via toString, so a null type throws before any request is built.
     */
    public static Request<ActiveGoalsHistoryDto> loadGoalsHistory(final Context context,
                                                                  ActiveGoalDto.ActiveGoalType activeGoalType,
                                                                  int offset) {
        BaseRequest baseRequest = new PagedRequestBuilder(context, context.getString(R.string.url_path_active_rewards_activity_history));

        baseRequest.setGson(dateGson);
        baseRequest.setTag(GOAL_HISTORY);
        baseRequest.setHost(HOST_ACTIVE_REWARDS);
        applyDefaultHeaders(baseRequest, context);
        baseRequest.addParam(PARAM_GOAL_TYPE, activeGoalType.toString());
        baseRequest.addParam(PARAM_LIMIT, String.valueOf(LIMIT));
        baseRequest.addParam(PARAM_OFFSET, String.valueOf(offset));

        final Request request = new VitalityRequest<>(baseRequest,
                ActiveGoalsHistoryDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Reads the activity event history path with the goalId key and maps the reply into a single
     * ActiveGoalDto.
     */
    public static Request<ActiveGoalDto> loadGoalById(Context context, long goalId) {
        BaseRequest baseRequest = new GetRequest(context, context.getString(R.string.url_path_active_rewards_activity_event_history));

        baseRequest.setGson(dateGson);
        baseRequest.setTag(GOAL);
        baseRequest.setHost(HOST_ACTIVE_REWARDS);
        applyDefaultHeaders(baseRequest, context);
        baseRequest.addParam(PARAM_GOAL_ID, String.valueOf(goalId));

        final Request request = new VitalityRequest<>(baseRequest,
                ActiveGoalDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());

        configureRequest(request);
        return request;
    }

    /**
     * Sends no parameters; the reply is read with snakeCaseGson into ActivationStatusDto.
     */
    public static Request<ActivationStatusDto> activateWeeklyTarget(Context context) {
        BaseRequest baseRequest = new BasicRequest(context, context.getString(R.string.url_path_active_rewards_activate));

        baseRequest.setGson(snakeCaseGson);
        baseRequest.setTag(ACTIVATE_WEEKLY_TARGET);
        baseRequest.setHost(HOST_ACTIVE_REWARDS);
        applyDefaultHeaders(baseRequest, context);

        final Request request = new VitalityRequest<>(baseRequest,
                ActivationStatusDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());

        configureRequest(request);
        return request;
    }

    public static Request<ArrayList<EligibilityDto>> loadEligibility(Context context) {
        BaseRequest baseRequest = new GetRequest(context, context.getString(R.string.url_path_active_rewards_eligibility));

        baseRequest.setGson(dateGson);
        baseRequest.setTag(LOAD_ELIGIBILITY);
        baseRequest.setHost(HOST_ACTIVE_REWARDS);
        applyDefaultHeaders(baseRequest, context);

        // Gson needs the full generic type from a TypeToken. With ArrayList.class alone, the list
        // elements would not be built as EligibilityDto.
        java.lang.reflect.Type type = new TypeToken<ArrayList<EligibilityDto>>() {}.getType();
        final Request request = new VitalityRequest<ArrayList<EligibilityDto>>(baseRequest,
                type,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());

        configureRequest(request);
        return request;
    }

    /**
     * Loads home widgets from the DASHBOARD host rather than ACTIVE_REWARD, under the ACTIVE_TILE
     * tag.
     */
    public static Request<ObvoVelDto> loadObvoVel(Context context) {
        BaseRequest baseRequest = new GetRequest(context, context.getString(R.string.url_path_home_widgets));

        applyDefaultHeaders(baseRequest, context);
        baseRequest.setGson(dateGson);
        baseRequest.setTag(ACTIVE_TILE);
        baseRequest.setHost("DASHBOARD");

        final Request request = new VitalityRequest<>(baseRequest,
                ObvoVelDto.class,
                SecureRequestManager.getInstance(),
                SecureRequestManager.getInstance());
        configureRequest(request);
        return request;
    }

    /**
     * Same as loadEligibility.
     */
    public static Request<ArrayList<EligibilityDto>> createEligibilityRequest(Context context) {
        return loadEligibility(context);
    }
}
