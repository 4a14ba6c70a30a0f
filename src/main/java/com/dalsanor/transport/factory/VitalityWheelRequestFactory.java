/*
 * Builds Volley requests for the rewards wheel. These cover device eligibility, wheel status,
 * data, rewards, progress and dashboard, the skill question flow, spin notification, and reward
 * confirm, delete and archive. Several builders choose between two URL path resources at call time
 * with isMelvoZoEnabled, which reads a feature flag from the current ProfileSession profile, so
 * the same call can hit different endpoints depending on the session profile. The Type enum
 * applies the same switch through getUrlResourceId. Each request gets default headers, a tag and,
 * in most methods, a host. It is then wrapped in a VitalityRequest or VitalityConfirmationRequest
 * and passed through the inherited configureRequest.
 */
package com.dalsanor.transport.factory;

import android.content.Context;

import app.network.tls.SecureRequestManager;
import app.net.request.GetRequest;
import app.net.request.BasicRequest;
import app.net.request.BaseRequest;
import app.api.request.ApiRequestHelper;
import app.common.ProfileSession;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.devices.EligibilityDto;
import com.dalsanor.dto.vitalitywheel.BenefitProgressDto;
import com.dalsanor.dto.vitalitywheel.RewardConfirmationDto;
import com.dalsanor.dto.vitalitywheel.GalneRaResultDto;
import com.dalsanor.dto.vitalitywheel.GalneRaWrapperDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDashboardDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDataDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.transport.request.VitalityRequest;
import com.dalsanor.vitalitytoday.R;

public class VitalityWheelRequestFactory extends ApiRequestHelper
{
	/**
	 * The request manager keys its listeners by tag, so this request needs one like the others.
	 */
	public static Request<EligibilityDto> getEligibility(Context context)
	{

		// Sets no host, unlike every other builder in this class.
		GetRequest eligibilityRequest = new GetRequest(
			context, context.getString(R.string.url_path_devices_eligibility));
		applyDefaultHeaders(eligibilityRequest, context);
		eligibilityRequest.setTag("DEVICES_ELIGIBILITY");

		VitalityRequest<EligibilityDto> eligibilityResultRequest = new VitalityRequest<>(
			eligibilityRequest, EligibilityDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(eligibilityResultRequest);
		return eligibilityResultRequest;
	}

	/**
	 * Same result as isMelvoZoEnabled. Type.getUrlResourceId calls this method.
	 */
	public static boolean isMelvoZoMode()
	{
		return isMelvoZoEnabled();
	}

	public static Request<VitalityWheelStatusDto> getWheelStatus(Context context)
	{
		// Defaults includeInstantWinReward to false, so the classic path sends
		// includeInstantReward=false.
		return getWheelStatus(context, false);
	}

	public static Request<VitalityWheelStatusDto> getWheelStatus(Context context, boolean includeInstantWinReward)
	{
		// With the flag on, the active rewards status path is used and includeInstantWinReward is
		// not sent at all, so that argument affects only the classic wheel status path.
		int urlRes = isMelvoZoEnabled()
			? R.string.url_path_active_rewards_status
			: R.string.url_path_vitality_wheel_status;

		BaseRequest request = new GetRequest(context, context.getString(urlRes));
		applyDefaultHeaders(request, context);
		request.setTag("LOAD_STATUS");
		request.setHost("REWARDS");
		if (!isMelvoZoEnabled())
		{
			request.addParam("includeInstantReward", String.valueOf(includeInstantWinReward));
		}
		VitalityRequest<VitalityWheelStatusDto> vitalityRequest;
		vitalityRequest = new VitalityRequest<>(request,
			VitalityWheelStatusDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<GalneRaWrapperDto> getGalneRa(Context context, long spinId)
	{
		// Always uses the active rewards skill question path, whatever isMelvoZoEnabled returns.
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_active_rewards_get_skill_question));
		applyDefaultHeaders(request, context);
		request.setTag("LOAD_SKILL_QUESTION");
		request.setHost("REWARDS");
		request.addParam("spin_id", String.valueOf(spinId));
		VitalityRequest<GalneRaWrapperDto> vitalityRequest = new VitalityRequest<>(request,
			GalneRaWrapperDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<VitalityWheelDataDto> getWheelData(Context context, long spinId)
	{
		int urlRes;
		// With the flag on, this picks the active rewards wheel data path; with it off, the
		// classic wheel data path.
		if (isMelvoZoEnabled())
		{
			urlRes = R.string.url_path_active_rewards_wheel_data;
		}
		else
		{
			urlRes = R.string.url_path_vitality_wheel_data;
		}

		BaseRequest request = new GetRequest(context, context.getString(urlRes));
		request.setTag("WHEEL_DATA_LOAD");
		request.setHost("REWARDS");
		applyDefaultHeaders(request, context);
		request.addParam("spin_id", String.valueOf(spinId));
		VitalityRequest<VitalityWheelDataDto> vitalityRequest = new VitalityRequest<>(request,
			VitalityWheelDataDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<GalneRaResultDto> submitGalneRaAnswer(Context context, long spinId, String answer)
	{
		// Like getGalneRa, always uses the active rewards path, and sends the answer string
		// unchanged next to spin_id.
		BaseRequest request = new BasicRequest(context, context.getString(
			R.string.url_path_active_rewards_submit_skill_question));
		applyDefaultHeaders(request, context);
		request.setTag("SUBMIT_SKILL_QUESTION_ANSWER");
		request.setHost("REWARDS");
		request.addParam("spin_id", String.valueOf(spinId));
		request.addParam("answer", answer);
		VitalityRequest<GalneRaResultDto> vitalityRequest = new VitalityRequest<>(request,
			GalneRaResultDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<VitalityWheelDashboardDto> getWheelRewards(Context context)
	{
		int urlRes;
		// Same flag switch as getWheelData, between the active rewards path and the classic wheel
		// rewards path.
		if (isMelvoZoEnabled())
		{
			urlRes = R.string.url_path_active_rewards_rewards;
		}
		else
		{
			urlRes = R.string.url_path_vitality_wheel_rewards;
		}

		BaseRequest request = new GetRequest(context, context.getString(urlRes));
		applyDefaultHeaders(request, context);
		request.setTag("LOAD_REWARDS");
		request.setHost("REWARDS");

		VitalityRequest<VitalityWheelDashboardDto> vitalityRequest = new VitalityRequest<>(request,
			VitalityWheelDashboardDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	/**
	 * Returns the concrete VitalityConfirmationRequest type rather than Request<Boolean>, as
	 * archiveReward does.
	 */
	public static VitalityConfirmationRequest deleteReward(Context context, long rewardId)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_delete_reward));
		request.setHost("ACTIVE_REWARD");
		// REWARD_CONFIRMATION is also the tag of confirmReward and archiveReward.
		request.setTag("REWARD_CONFIRMATION");
		applyDefaultHeaders(request, context);
		// rewardId goes out under the spin_id key, the same key archiveReward and the spin methods
		// use.
		request.addParam("spin_id", String.valueOf(rewardId));
		VitalityConfirmationRequest vitalityRequest;
		vitalityRequest = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<VitalityWheelDashboardDto> getWheelDashboard(Context context, Type type)
	{
		// The URL comes from type.getUrlResourceId, so REWARDS switches to the active rewards path
		// when the flag is on, while DASHBOARD and ACTIVE_REWARDS always use their single path.
		BaseRequest request = new GetRequest(context, context.getString(type.getUrlResourceId()));
		applyDefaultHeaders(request, context);
		// Shares the LOAD_REWARDS tag and REWARDS host with getWheelRewards.
		request.setTag("LOAD_REWARDS");
		request.setHost("REWARDS");
		VitalityRequest<VitalityWheelDashboardDto> vitalityRequest;
		vitalityRequest = new VitalityRequest<>(request,
			VitalityWheelDashboardDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<BenefitProgressDto> getWheelProgress(Context context, long spinId)
	{
		// Always uses the classic wheel progress path, with no flag check.
		BaseRequest request = new GetRequest(context, context.getString(R.string.url_path_vitality_wheel_progress));
		applyDefaultHeaders(request, context);
		request.addParam("spin_id", String.valueOf(spinId));
		request.setTag("LOAD_SPIN_PROGRESS");
		request.setHost("REWARDS");
		VitalityRequest<BenefitProgressDto> vitalityRequest = new VitalityRequest<BenefitProgressDto>(request,
			BenefitProgressDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<GalneRaWrapperDto> notifyWheelSpun(Context context, long spinId, String host)
	{
		// The flag picks the active rewards notify path or the classic one.
		int urlRes = isMelvoZoEnabled()
			? R.string.url_path_active_rewards_notify_wheel_spun
			: R.string.url_path_notify_wheel_spun;

		BaseRequest request = new BasicRequest(context, context.getString(urlRes));
		// The host comes from the caller instead of being fixed, here and in confirmReward.
		request.setHost(host);
		request.setTag("NOTIFY_WHEEL_SPIN");
		applyDefaultHeaders(request, context);
		request.addParam("spin_id", String.valueOf(spinId));
		VitalityRequest<GalneRaWrapperDto> vitalityRequest = new VitalityRequest<>(
			request, GalneRaWrapperDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static Request<RewardConfirmationDto> confirmReward(Context context, long spinId, long rewardId, String host)
	{
		// Same flag switch between the active rewards and classic confirm paths.
		int urlRes = isMelvoZoEnabled()
			? R.string.url_path_active_rewards_confirm_reward
			: R.string.url_path_confirm_reward;

		BaseRequest request = new BasicRequest(context, context.getString(urlRes));
		request.setHost(host);
		request.setTag("REWARD_CONFIRMATION");
		applyDefaultHeaders(request, context);
		request.addParam("spin_id", String.valueOf(spinId));
		// Both ids are sent as decimal text, so spinId 7 and rewardId 12 become spin_id=7 and
		// reward_id=12.
		request.addParam("reward_id", String.valueOf(rewardId));
		VitalityRequest<RewardConfirmationDto> vitalityRequest = new VitalityRequest<>(request,
			RewardConfirmationDto.class, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static VitalityConfirmationRequest archiveReward(Context context, long spinId)
	{
		BaseRequest request = new BasicRequest(context, context.getString(R.string.url_path_archive_reward));
		// Uses the fixed ACTIVE_REWARD host, as deleteReward does.
		request.setHost("ACTIVE_REWARD");
		request.setTag("REWARD_CONFIRMATION");
		applyDefaultHeaders(request, context);
		request.addParam("spin_id", String.valueOf(spinId));
		VitalityConfirmationRequest vitalityRequest;
		vitalityRequest = new VitalityConfirmationRequest(request, SecureRequestManager.getInstance(), SecureRequestManager.getInstance());
		configureRequest(vitalityRequest);
		return vitalityRequest;
	}

	public static boolean isMelvoZoEnabled()
	{
		// Reads the profile on every call, so the result follows whatever profile the session
		// holds at that moment.
		ProfileDto profileDto = ProfileSession.getInstance().getProfile();
		if (profileDto != null)
		{
			return profileDto.getFeatures().isMelvoZo();
		}
		// When the session holds no profile this returns false, so every flag switch in this class
		// falls back to the classic wheel paths.
		return false;
	}

	public enum Type
	{
		DASHBOARD(R.string.url_path_vitality_wheel_dashboard),
		REWARDS(R.string.url_path_vitality_wheel_rewards, R.string.url_path_active_rewards_rewards),
		ACTIVE_REWARDS(R.string.url_path_active_rewards_activate);
		/**
		 * Always set by both constructors and used whenever the active rewards id is not chosen.
		 */
		public final int mUrlResourceId;
		// -1 when there is no Active Rewards specific URL
		public int mArUrlResourceId = -1;

		Type(int urlResId)
		{
			mUrlResourceId = urlResId;
		}

		/**
		 * Only REWARDS uses this constructor, so only REWARDS has an active rewards URL of its
		 * own.
		 */
		Type(int urlResId, int arUrlResId)
		{
			mUrlResourceId = urlResId;
			mArUrlResourceId = arUrlResId;
		}

		public int getUrlResourceId()
		{
			// The active rewards id is chosen only when the flag is on and the id is positive; the
			// -1 default fails that check, so DASHBOARD and ACTIVE_REWARDS return mUrlResourceId
			// either way. For example, REWARDS with the flag on returns
			// url_path_active_rewards_rewards, and with the flag off returns
			// url_path_vitality_wheel_rewards.
			if (VitalityWheelRequestFactory.isMelvoZoMode() && mArUrlResourceId > 0)
			{
				return mArUrlResourceId;
			}
			return mUrlResourceId;
		}

	}
}
