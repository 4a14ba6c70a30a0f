/*
 * Completes a reward confirmation for the RewardDto given at construction. A non-null response
 * marks that same object CONFIRMED, stores its redemption URL and passes it to
 * RewardTaskRunner.claimReward, while a null response does nothing. On error, a ServerDefinedError
 * with code 9999 sends the reward to redeemReward instead, and every other error is dropped
 * without action.
 */
package app.callback.reward;

import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.vitality.wheel.progress.reward.RewardTaskRunner;

import com.dalsanor.Application;
import com.dalsanor.dto.vitalitywheel.RewardConfirmationDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;

public class RewardConfirmCallback implements UiErrorHandler, ResponseHandler<RewardConfirmationDto> {

	public final RewardDto reward;

	public RewardConfirmCallback(final RewardDto reward) {
		this.reward = reward;
	}

	@Override
	public boolean handleResponse(final RewardConfirmationDto result, final String requestId) {
		if (result != null) {
			reward.setStatusString(SpinInfoDto.Status.CONFIRMED.name());
			reward.setRedemptionUrl(result.getRedemptionUrl());
			RewardTaskRunner.getInstance().claimReward(Application.getAppContext(), reward);
		}
		return true;
	}

	@Override
	public boolean handleError(final TaggedVolleyError error) {
		return false;
	}

	@Override
	public boolean isUiBinded() {
		return false;
	}

	@Override
	public boolean interceptError(final TaggedVolleyError error) {
		// interceptError returns true for every error, whether or not the code matched.
		if (error.getWrappedError() instanceof ServerDefinedError && ((ServerDefinedError) error.getWrappedError()).getCode() == 9999) {
			// server code 9999: redeem the reward directly
			RewardTaskRunner.getInstance().redeemReward(Application.getAppContext(), reward);
		}
		return true;
	}
}
