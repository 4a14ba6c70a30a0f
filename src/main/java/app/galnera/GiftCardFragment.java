/*
 * Shows a reward the user has just won as a card and lets them either swap it for one of its swap
 * options or confirm it. Its state (reward, wheel data, instant reward, rewards map, transition
 * flag) comes from the arguments bundle. Changes to the reward are written back to that bundle.
 * Confirming sends a request. A successful response, or any error other than a network error,
 * stamps the reward as CONFIRMED or LOCAL_CONFIRMED, hands it to RewardTaskRunner and calls
 * completeSpin. completeSpin navigates away and records per spin id whether confirmation finished,
 * which checkSpinStatus consults on each resume.
 */
package app.galnera;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.callback.BackStackErrorHandler;
import app.api.callback.ResponseHandler;
import app.auth.ui.TitledFragment;
import app.common.ProfileSession;
import app.common.RewardManager;
import app.dialogs.RewardsDialog;
import app.network.tls.SecureRequestManager;
import navigation.listener.DualStateListener;
import navigation.listener.RefreshListener;
import navigation.listener.ToggleListener;
import app.preferences.ApplicationPreferences;
import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.vitality.wheel.progress.reward.RewardTaskRunner;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.vitalitywheel.InstantRewardDto;
import com.dalsanor.dto.vitalitywheel.RewardConfirmationDto;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDataDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.ui.widget.VitalityCardView;
import com.dalsanor.ui.widget.VitalityWheelHeader;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener, swap listener, refresh listener and confirm-response handler, so
 * every result comes back to this instance.
 */
public class GiftCardFragment extends TitledFragment implements View.OnClickListener, SwapRewardFragment.SwapListener,
		RefreshListener, ResponseHandler<RewardConfirmationDto> {

	public VitalityWheelHeader congratsHeader;
	public Button switchGiftCardButton;
	public Button selectGiftCardButton;
	public TextView termsText;
	public VitalityCardView cardView;

	public HashMap<Long, RewardDto> rewardsMap;
	public RewardDto reward;
	public InstantRewardDto instantReward;
	public VitalityWheelDataDto wheelData;
	public Request<RewardConfirmationDto> confirmRequest;
	public boolean animatedTransition;
	/**
	 * Set in bindReward on each resume, and null until then; it is passed to the analytics events
	 * and the confirm request.
	 */
	public String source;

	public static Fragment newInstance() {

		Fragment fragment = new GiftCardFragment();
		fragment.setArguments(new Bundle());

		return fragment;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.switch_gift_card:

				// The swap screen gets the resolved swap rewards and the current reward, and
				// reports its choice back through onSwap.
				SwapRewardFragment swapFragment = SwapRewardFragment.newInstance(swapRewards(), reward);
				swapFragment.setSwapListener(this);
				switchFragment(swapFragment);
				break;

			case R.id.select_gift_card:
				confirmReward();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// newInstance only supplies an empty bundle, so these stay null or false unless the caller
		// has put the keys into the arguments.
		reward = (RewardDto) getArguments().getSerializable("reward");
		animatedTransition = getArguments().getBoolean("animated_transtion");
		instantReward = (InstantRewardDto) getArguments().getSerializable("instant_reward");
		wheelData = (VitalityWheelDataDto) getArguments().getSerializable("wheel_data");
		rewardsMap = (HashMap<Long, RewardDto>) getArguments().getSerializable("rewards_map");
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_you_won_gift_card, container, false);

		congratsHeader = (VitalityWheelHeader) view.findViewById(R.id.spin_congrat_view);
		switchGiftCardButton = (Button) view.findViewById(R.id.switch_gift_card);
		selectGiftCardButton = (Button) view.findViewById(R.id.select_gift_card);
		termsText = (TextView) view.findViewById(R.id.spin_terms_and_conditions);
		cardView = (VitalityCardView) view.findViewById(R.id.card_view);

		switchGiftCardButton.setOnClickListener(this);
		selectGiftCardButton.setOnClickListener(this);

		// While an animated transition is pending, the card consumes every key event. The flag is
		// cleared in both the field and the arguments so a recreated view does not repeat this.
		if (animatedTransition) {
			cardView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
				}
			});
			animatedTransition = false;
			getArguments().putBoolean("animated_transtion", false);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Hands the activity back its default state (both flags true, toggle off), but only while
		// the fragment is still attached to an activity.
		if (getActivity() != null && !isDetached()) {
			((DualStateListener) getActivity()).onStateChanged(true, true);
			((ToggleListener) getActivity()).onToggle(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// Home triggers refresh, which confirms only VITALITY rewards; for other providers
				// the tap is still consumed by returning true.
				refresh();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissProgress();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Example: a non-VITALITY reward gives visible = true, so the activity gets
		// onStateChanged(false, false) and onToggle(true); a VITALITY reward gives the opposite.
		boolean visible = false;
		if (reward.getProvider() != RewardDto.Provider.VITALITY) {
			visible = true;
		}

		((DualStateListener) getActivity()).onStateChanged(!visible, !visible);
		((ToggleListener) getActivity()).onToggle(visible);

		// Rebinding on every resume also re-posts checkSpinStatus.
		bindReward();
	}

	@Override
	public void refresh() {

		if (reward.getProvider() == RewardDto.Provider.VITALITY) {
			confirmReward();
		}
	}

	public void confirmReward() {

		AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance()
				.giftCardSelectClicked(source));

		showProgress();
		// The spin id and reward id come from the wheel data and reward read from the arguments;
		// success arrives in handleResponse on this fragment.
		confirmRequest = VitalityWheelRequestFactory.confirmReward(getActivity(), wheelData.getSpinId(), reward.getId(), source);
		SecureRequestManager.getInstance().enqueue(confirmRequest, new BackStackErrorHandler() {

			@Override
			public boolean handleError(TaggedVolleyError error) {

				// Network errors are swallowed here by returning true, while all other errors go
				// to the back-stack handler.
				if (error.getWrappedError() instanceof NetworkError) {

					return true;
				}
				return super.handleError(error);
			}

			@Override
			public boolean interceptError(TaggedVolleyError error) {

				// Progress is dismissed for every error. Only network errors reach the base
				// handling; any other failure is treated like success but marked LOCAL_CONFIRMED.
				dismissProgress();
				if (error.getWrappedError() instanceof NetworkError) {

					return super.interceptError(error);
				}

				// Other errors: mark the reward as locally confirmed
				reward.setSpinId(wheelData.getSpinId());
				reward.setStatusString(SpinInfoDto.Status.LOCAL_CONFIRMED.name());
				// An existing rewarded date is kept, and only a missing one is filled with the
				// current time.
				if (reward.getRewardedDate() == null) {
					reward.setRewardedDate(new Date());
				}

				RewardTaskRunner.getInstance().claimReward(Application.getAppContext(), reward);
				completeSpin();

				return true;
			}

		}, this, getActivity());
	}

	public final ArrayList<RewardDto> swapRewards() {

		ArrayList<RewardDto> swapRewards = new ArrayList<RewardDto>();

		// Each swap option id is looked up in rewardsMap; an id absent from the map adds a null
		// entry, because HashMap.get returns null.
		for (long rewardId : reward.getSwapOptions()) {
			swapRewards.add(rewardsMap.get(rewardId));
		}

		return swapRewards;
	}

	public final String termsTextValue() {

		// A null value or the literal text "null" in any letter case both fall back to the shared
		// terms string.
		if (reward.getTermsAndConditions() == null
				|| reward.getTermsAndConditions().equalsIgnoreCase("null")) {

			return getString(R.string.rewards_terms_common);
		}

		return reward.getTermsAndConditions();
	}

	public final void completeSpin() {

		// With no usable activity, the spin is recorded as unconfirmed so that a later
		// checkSpinStatus calls completeSpin again.
		if (getActivity() == null || getActivity().isFinishing()) {
			ApplicationPreferences.setRewardConfirmed(wheelData.getSpinId(), false);
			return;
		}

		try {

			dismissProgress();

			// Non-VITALITY rewards send the parent back to the rewards list. VITALITY rewards show
			// the next reward, or pop the parent's back stack when none is left.
			if (reward.getProvider() != RewardDto.Provider.VITALITY) {

				((RewardSpinCallbacks) getParentFragment()).returnToRewards();
			} else {
				if (!RewardManager.getInstance().showNextReward(true)) {
					getParentFragment().getFragmentManager().popBackStackImmediate();
				}
			}
			// The spin is recorded as confirmed only after navigation returns without throwing; an
			// IllegalStateException records it as unconfirmed instead.
			ApplicationPreferences.setRewardConfirmed(wheelData.getSpinId(), true);
		} catch (IllegalStateException e) {
			ApplicationPreferences.setRewardConfirmed(wheelData.getSpinId(), false);
		}
	}

	public final void bindReward() {


		source = instantReward != null ? "INSTANT_REWARD" : "REWARDS";

		// VITALITY rewards hide both buttons and enable the options menu so that home reaches
		// refresh. Other providers show the switch button only when swap options exist.
		if (reward.getProvider() == RewardDto.Provider.VITALITY) {

			selectGiftCardButton.setVisibility(View.GONE);
			switchGiftCardButton.setVisibility(View.GONE);
			setHasOptionsMenu(true);
		} else {

			if (reward.getSwapOptions() != null && reward.getSwapOptions().size() > 0) {

				switchGiftCardButton.setVisibility(View.VISIBLE);
				switchGiftCardButton.setEnabled(true);
			}
			switchGiftCardButton.setOnClickListener(this);
			selectGiftCardButton.setOnClickListener(this);
		}

		termsText.setText(termsTextValue());
		congratsHeader.setCongratulationMessage(getString((instantReward != null) ? R.string.you_did_it
				: R.string.you_won).toUpperCase());
		congratsHeader.hideStars();

		cardView.setRewardDto(reward);

		// Posting defers the status check until after the current binding pass on this thread's
		// looper.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				checkSpinStatus();
			}
		});
	}

	public final void checkSpinStatus() {

		// The VHR dialog flag is consumed once; when the dialog is shown, completeSpin is not
		// called on that pass.
		if (ApplicationPreferences.showVhrDialog.get()) {
			ApplicationPreferences.showVhrDialog.set(false);
			RewardsDialog rewards = RewardsDialog.newInstance(getString(
					R.string.vhr_not_completed_message));
			rewards.show(getFragmentManager(), RewardsDialog.class.getCanonicalName());
		} else {
			if (ApplicationPreferences.isRewardConfirmed(wheelData.getSpinId())) {
				return;
			}

			completeSpin();
		}
	}

	@Override
	public void onSwap(RewardDto selectedReward) {

		// A swap with no selection or no current reward is ignored.
		if (selectedReward == null || reward == null) {

			return;
		}

		AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance()
				.swapRewardsSelected(source, reward.getTitle(), selectedReward.getTitle()));

		ProfileDto profile = ProfileSession.getInstance().getProfile();
		// Swap lists rotate only for instant rewards or when the profile has the isMelvoZo
		// feature.
		if (instantReward != null || (profile != null && profile.getFeatures().isMelvoZo())) {
			updateSwapOptions(selectedReward);
		}

		reward = selectedReward;
		reward.getSwapOptions().remove(reward.getId());
		cardView.setRewardDto(selectedReward);
		termsText.setText(termsTextValue());
		((RewardSpinCallbacks) getParentFragment()).onRewardSelected(reward);

		// Saving the selected reward into the arguments makes a recreated fragment show the
		// swapped reward.
		getArguments().putSerializable("reward", reward);
	}

	public final void updateSwapOptions(RewardDto selectedReward) {

		// Example: current A has options [B, C] and B is chosen, so the list becomes [C, A]. That
		// same list object becomes B's swap options.
		List<Long> swapOptions = reward.getSwapOptions();
		swapOptions.remove(selectedReward.getId());
		swapOptions.add(reward.getId());
		selectedReward.setSwapOptions(swapOptions);
	}

	@Override
	public boolean handleResponse(RewardConfirmationDto rewardConfirmationDto, String tag) {

		// This is the success path of the confirm request; it matches the non-network error path
		// except that the status is CONFIRMED.
		reward.setSpinId(wheelData.getSpinId());
		reward.setStatusString(SpinInfoDto.Status.CONFIRMED.name());
		if (reward.getRewardedDate() == null) {
			reward.setRewardedDate(new Date());
		}

		RewardTaskRunner.getInstance().claimReward(Application.getAppContext(), reward);
		completeSpin();
		return true;
	}

	@Override
	public String getAnalyticsName() {

		return "GIFT_CARD";
	}
}
