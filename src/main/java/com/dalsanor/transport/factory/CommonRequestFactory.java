/*
 * Builds ready-to-queue Volley requests for the app's general server calls. These cover push token
 * registration, goals, feedback, health results, user settings, SSO links, employer incentive
 * data, banners, the dashboard, points history and CMS content. Each method that builds a request
 * itself follows one pattern: create a GET, plain or paged base request from a URL path string
 * resource, apply the inherited default headers, set a tag and a host, and add parameters. It then
 * wraps the request in a Vitality type chosen by the expected response and passes it through the
 * inherited configureRequest before returning it. Calls that need only a yes or no result use
 * VitalityConfirmationRequest, JSON bodies use VitalityRequest with a class or a Gson TypeToken
 * type, and CMS content uses VitalityPlainStringRequest.
 */
package com.dalsanor.transport.factory;

import android.content.Context;
import android.os.Build;

import app.network.tls.SecureRequestManager;
import app.net.request.BasicRequest;
import app.net.request.BaseRequest;
import app.net.request.GetRequest;
import app.net.request.PagedRequestBuilder;
import app.api.request.ApiRequestHelper;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.common.FeedbackTopicDto;
import com.dalsanor.dto.common.GoalDetailsDto;
import com.dalsanor.dto.common.GoalsDto;
import com.dalsanor.dto.common.PointsHistoryItemDto;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.dto.eip.EmployerIncentiveWrapperDto;
import com.dalsanor.dto.healthresult.HealthResultsDto;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.transport.request.VitalityPlainStringRequest;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * All methods are static and keep no state of their own; applyDefaultHeaders, configureRequest and
 * the gson used in getEipData come from the ApiRequestHelper base.
 */
public class CommonRequestFactory extends ApiRequestHelper
{
	/**
	 * Sends the token as push_token under the PUSH_NOTIFICATIONS host and wraps it in a
	 * VitalityConfirmationRequest, so the caller gets a Boolean rather than a parsed body.
	 */
	public static Request<Boolean> registerPushToken(Context context, String pushToken)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_push_token));
		applyDefaultHeaders(request, context);
		request.setHost("PUSH_NOTIFICATIONS");
		request.setTag("REGISTER_PUSH_TOKEN");
		request.addParam("push_token", pushToken);
		// The same SecureRequestManager singleton fills both of the last two constructor
		// arguments, here and in every other builder in this file.
		VitalityConfirmationRequest vitalityRequest = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<GoalDetailsDto> getGoalDetails(Context context, long goalId)
	{
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_goal_details));
		applyDefaultHeaders(request, context);

		request.setTag("LOAD_GOAL_DETAILS");
		request.setHost("GOALS");
		// goalId is sent as its decimal text, so 42 becomes "42"; selectGoal and deselectGoal use
		// the same goal_id key under the GOALS host.
		request.addParam("goal_id", String.valueOf(goalId));

		VitalityRequest<GoalDetailsDto> vitalityRequest = new VitalityRequest<>(request, GoalDetailsDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<LinkedList<FeedbackTopicDto>> getFeedbackTopics(Context context)
	{
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_feedback_topics));
		request.setTag("LOAD_FEEDBACK_TOPICS");
		request.setHost("FEEDBACK");
		applyDefaultHeaders(request, context);

		// The anonymous TypeToken subclass keeps the generic element type, which LinkedList.class
		// alone would lose to erasure, so Gson can build FeedbackTopicDto elements.
		Type topicType = new TypeToken<LinkedList<FeedbackTopicDto>>()
		{
		}.getType();
		VitalityRequest<LinkedList<FeedbackTopicDto>> vitalityRequest = new VitalityRequest<>(request, topicType, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<GoalsDto> getGoals(Context context)
	{
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_goals));
		applyDefaultHeaders(request, context);
		request.setTag("LOAD_LIST_OF_GOALS");
		request.setHost("GOALS");
		VitalityRequest<GoalsDto> vitalityRequest = new VitalityRequest<>(
			request, GoalsDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<HealthResultsDto> getHealthResults(Context context)
	{
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_health_results));
		applyDefaultHeaders(request, context);
		request.setTag("HEALTH_RESULT");
		request.setHost("VITALITY_HEALTH_REVIEW");
		VitalityRequest<HealthResultsDto> vitalityRequest = new VitalityRequest<>(
			request, HealthResultsDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<UserSettingsDto> getUserSettings(Context context, UserSettingsDto.UserSettingType[] userSettings)
	{
		// Passes -1 as the weight, which getUserSettingsByFilter treats as absent because it sends
		// weightKg only when the value is above zero.
		return getUserSettingsForWeight(context, -1, userSettings);
	}

	public static Request<String> getSsoWebUrl(Context context, String extSystemName, boolean isWebView)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_sso_redesign));
		applyDefaultHeaders(request, context);
		request.setTag("LOAD_SSO_WEB_URL");
		request.setHost("SSO");
		request.addParam("target", extSystemName);
		// isWebView picks the type parameter: true sends WEBVIEW and false sends EXTERNAL_BROWSER.
		String param = isWebView ? "WEBVIEW" : "EXTERNAL_BROWSER";
		request.addParam("type", param);
		VitalityRequest<String> vitalityRequest = new VitalityRequest<>(
			request, String.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<UserSettingsDto> getUserSettingsForWeight(Context context, double weightKg, UserSettingsDto.UserSettingType[] userSettings)
	{
		// Turns the setting types into one filter string first, then delegates the request
		// building to getUserSettingsByFilter with the given weight.
		String filter = joinUserSettingTypes(userSettings);
		return getUserSettingsByFilter(context, weightKg, filter);
	}

	public static Request<Boolean> selectGoal(Context context, long goalId)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_goal_select));
		applyDefaultHeaders(request, context);
		request.setTag("SELECT_GOAL");
		request.setHost("GOALS");
		request.addParam("goal_id", String.valueOf(goalId));
		VitalityConfirmationRequest vitalityRequest = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static String joinUserSettingTypes(UserSettingsDto.UserSettingType[] userSettings)
	{
		StringBuilder sb = new StringBuilder();
		if (userSettings != null)
		{
			// The loop stops one short of the end so that every name except the last is followed
			// by a separator; for [A, B, C] it appends "A|" and "B|", then C, giving "A|B|C". A
			// null array yields an empty string.
			for (int i = 0; i < userSettings.length - 1; i++)
			{
				sb.append(userSettings[i].name());
				sb.append("|");
			}
			sb.append(userSettings[userSettings.length - 1]);
		}
		return sb.toString();
	}

	public static Request<EmployerIncentiveWrapperDto> getEipData(Context context)
	{
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_eip_data_request));
		applyDefaultHeaders(request, context);
		// The only request in this file that is handed the base class's gson explicitly before it
		// is wrapped.
		request.setGson(gson);
		request.setTag("LOAD_EIP_DATA");
		request.setHost("EIP");

		VitalityRequest<EmployerIncentiveWrapperDto> successRequest = new VitalityRequest<>(request,
			EmployerIncentiveWrapperDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(successRequest);
		return successRequest;
	}

	public static Request<UserSettingsDto> getUserSettingsByFilter(Context context, double weightKg, String filter)
	{
		// Uses PagedRequestBuilder as the base request rather than GetRequest or BasicRequest.
		BaseRequest request = new PagedRequestBuilder(context, context.getString(R.string.url_path_user_settings));
		request.setTag("USER_SETTINGS");
		request.setHost("USER_PROFILE");
		// filter is always added, even when it is the empty string that joinUserSettingTypes
		// returns for a null array.
		request.addParam("filter", filter);
		// weightKg is sent only when positive, formatted by String.valueOf(double): 72.5 becomes
		// "72.5" and 70 becomes "70.0", while the -1 from getUserSettings skips the parameter.
		if (weightKg > 0)
		{
			request.addParam("weightKg", String.valueOf(weightKg));
		}
		applyDefaultHeaders(request, context);
		VitalityRequest<UserSettingsDto> userSettingsRequest = new VitalityRequest<>(
			request, UserSettingsDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(userSettingsRequest);
		return userSettingsRequest;
	}

	public static Request<String> deleteBanner(Context context, Long bannerId)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_delete_banner));
		request.setTag("DELETE_BANNER");
		request.setHost("BANNER");
		// For a Long argument String.valueOf resolves to the Object overload, so a null bannerId
		// is sent as the text "null" instead of throwing.
		request.addParam("bannerId", String.valueOf(bannerId));
		applyDefaultHeaders(request, context);
		VitalityRequest<String> deleteBannerRequest = new VitalityRequest<>(
			request, String.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(deleteBannerRequest);
		return deleteBannerRequest;
	}

	public static Request<String> hideBanner(Context context, BannerType bannerType)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_hide_banner));
		request.setTag("HIDE_BANNER");
		request.setHost("BANNER");
		// Sends the constant's name, which can only be VITALITY_CHECK because BannerType has just
		// that value.
		request.addParam("bannerType", bannerType.name());
		applyDefaultHeaders(request, context);
		VitalityRequest<String> hideBannerRequest = new VitalityRequest<>(
			request, String.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(hideBannerRequest);
		return hideBannerRequest;
	}

	public static Request<Boolean> submitFeedback(Context context,
		String topic, FeedbackEntryPoint entryPoint,  String comments)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_submit_feedback));
		applyDefaultHeaders(request, context);
		request.setTag("FEEDBACK_SUBMISSION");
		request.setHost("FEEDBACK");

		request.addParam("topic", topic);
		// FeedbackEntryPoint does not override toString, so this sends the constant name,
		// FROM_RATE_ME or FROM_NAVIGATION.
		request.addParam("entry_point", entryPoint.toString());
		request.addParam("comments", comments);
		// The device description is the manufacturer, model and device name from android.os.Build,
		// joined by single spaces.
		request.addParam("device_descr", Build.MANUFACTURER + " " + Build.MODEL
			+ " " + Build.DEVICE);

		VitalityConfirmationRequest vitalityRequest;
		vitalityRequest = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(),
			SecureRequestManager.getInstance());

		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<DashboardDto> getDashboard(Context context)
	{
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_dashboard));
		applyDefaultHeaders(request, context);
		request.setTag("LOAD_INFO");
		request.setHost("DASHBOARD");
		// The plaintext parameter is always sent as "false".
		request.addParam("plaintext", String.valueOf(false));
		VitalityRequest<DashboardDto> vitalityRequest = new VitalityRequest<>(request,
			DashboardDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<List<PointsHistoryItemDto>> getPointsHistory(Context context, boolean isPrevious)
	{
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_log_event_display_points_history));
		applyDefaultHeaders(request, context);
		request.setTag("LOAD_HISTORY");
		request.setHost("EVENTS_HISTORY");
		request.addParam("previous", String.valueOf(isPrevious));
		// The body is deserialized as an ArrayList through this TypeToken but handed to callers
		// typed as List.
		Type typeOfArrayList = new TypeToken<ArrayList<PointsHistoryItemDto>>()
		{
		}.getType();

		VitalityRequest<List<PointsHistoryItemDto>> vitalityRequest = new VitalityRequest<List<PointsHistoryItemDto>>
			(request, typeOfArrayList, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<Boolean> deselectGoal(Context context, long goalId)
	{
		// Mirrors selectGoal with the deselect URL path and the DESELECT_GOAL tag.
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_goal_deselect));
		applyDefaultHeaders(request, context);
		request.setTag("DESELECT_GOAL");
		request.setHost("GOALS");
		request.addParam("goal_id", String.valueOf(goalId));
		VitalityConfirmationRequest vitalityRequest = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<String> browseCms(Context context, String id, boolean isAccessTokenMode)
	{
		// isAccessTokenMode selects both the URL path and the tag: true gives url_path_browse_cms
		// with LOAD_CMS_DATA, and false gives the unauthorized path with
		// LOAD_CMS_DATA_UNAUTHORIZED.
		int urlRes = isAccessTokenMode ? R.string.url_path_browse_cms : R.string.url_path_browse_cms_unauthorized;
		BaseRequest request = new GetRequest(context, context.getString(urlRes));
		applyDefaultHeaders(request, context);
		request.setTag(isAccessTokenMode ? "LOAD_CMS_DATA" : "LOAD_CMS_DATA_UNAUTHORIZED");
		request.setHost("CMS");
		request.addParam("id", id);
		// The only builder here that returns a VitalityPlainStringRequest rather than a
		// VitalityRequest with a target class.
		VitalityPlainStringRequest resultRequest = new VitalityPlainStringRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(resultRequest);
		return resultRequest;
	}

	/**
	 * submitFeedback sends the constant name of this enum as entry_point.
	 */
	public enum FeedbackEntryPoint
	{
		FROM_RATE_ME, FROM_NAVIGATION;
	}

	/**
	 * hideBanner sends the constant name of this enum as bannerType.
	 */
	public enum BannerType
	{
		VITALITY_CHECK;
	}

	/**
	 * Same as getSsoWebUrl: asks the server for the URL that opens the target signed in.
	 */
	public static Request<String> createUrlRequest(Context context, String extSystemName, boolean isWebView)
	{
		return getSsoWebUrl(context, extSystemName, isWebView);
	}

	/**
	 * Same as getSsoWebUrl.
	 */
	public static Request<String> createStringRequest(Context context, String extSystemName, boolean isWebView)
	{
		return getSsoWebUrl(context, extSystemName, isWebView);
	}
}
