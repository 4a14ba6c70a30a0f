/*
 * Lists the user's won rewards without VITALITY-provider rewards and lets them be redeemed. On
 * resume, a dashboard cached in the arguments is shown directly; otherwise onDone requests it,
 * with this fragment as both response listener and error handler. Either callback then calls
 * showRewards. Tapping a reward is gated on VHR engagement. DISCOUNT rewards fetch an SSO URL
 * before opening WheelGiftFragment, while others open it with their redemption URL directly. Both
 * pending requests are cancelled on pause.
 */
package app.wheel.rewards.history;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;
import app.common.ClassRegistry;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.dialogs.RewardsDialog;
import app.network.tls.SecureRequestManager;
import app.vitality.wheel.progress.WheelGiftFragment;
import c.k.w.callbacks.CompletionCallback;
import vitality.wheel.adapters.RedeemAdapter;

import com.android.volley.Request;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDashboardDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class RewardsHistoryFragment2 extends TitledFragment implements ErrorHandler,
		ResponseListener<VitalityWheelDashboardDto>, CompletionCallback,
		AdapterView.OnItemClickListener {


	public RedeemAdapter rewardsAdapter;
	public ProgressBar progressBar;
	/**
	 * Kept so onPause can cancel the dashboard load.
	 */
	public Request<VitalityWheelDashboardDto> dashboardRequest;
	public VitalityWheelDashboardDto wheelDashboard;
	public View noRewardsView;
	public ListView rewardsList;
	/**
	 * Kept so onPause can cancel the SSO URL request started by redeemReward.
	 */
	public Request<String> redeemRequest;

	/**
	 * Factory method
	 *
	 * @return : New instance of the Rewards history fragment
	 */
	public static RewardsHistoryFragment2 newInstance() {

		RewardsHistoryFragment2 fragment = new RewardsHistoryFragment2();
		fragment.setArguments(new Bundle());

		return fragment;
	}

	@Override
	public boolean handleResponse(VitalityWheelDashboardDto wheelDto, String tag) {

		// Drops this class from ClassRegistry once the dashboard has arrived.
		ClassRegistry.getInstance().unregister(RewardsHistoryFragment2.class);

		wheelDashboard = wheelDto;
		// Caching the dashboard in the arguments lets onCreateView restore it, so a recreated view
		// skips the reload in onResume.
		getArguments().putSerializable("dashboard_info_extra", wheelDashboard);

		showContent();
		showRewards();

		return false;
	}

	public final void redeemReward(String redeemHref) {

		ProgressDialogManager.forActivity(getActivity()).showProgress();

		redeemRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), redeemHref, true);
		// On error, only the progress dialog is dismissed. On success, the returned string is
		// opened in WheelGiftFragment when it is non-empty.
		SecureRequestManager.getInstance().enqueue(redeemRequest, new ErrorHandler() {
			@Override
			public boolean handleError(TaggedVolleyError error) {

				ProgressDialogManager.forActivity(getActivity()).dismissProgress();
				return false;
			}
		}, new ActivityErrorHandler2(getActivity()) {
			@Override
			public boolean handleResponse(String reward, String tag) {
				ProgressDialogManager.forActivity(RewardsHistoryFragment2.this.getActivity()).dismissProgress();

				if (!TextUtils.isEmpty(reward)) {
					RewardsHistoryFragment2.this.switchFragment(WheelGiftFragment.newInstance(reward, false));
				}
				return true;
			}
		}, getActivity());
	}

	@Override
	public void onDone() {
		// Also serves as the CompletionCallback; it requests the REWARDS dashboard, and its result
		// arrives in handleResponse or handleError.
		dashboardRequest = VitalityWheelRequestFactory.getWheelDashboard(getActivity(), VitalityWheelRequestFactory.Type.REWARDS);
		SecureRequestManager.getInstance().enqueue(dashboardRequest, this, this, getActivity());

		showLoading();
	}

	@Override
	public boolean handleError(TaggedVolleyError error) {

		// On error, whatever dashboard is cached is shown. If none is cached, showRewards does
		// nothing and only the layout from showContent remains.
		showContent();
		showRewards();

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_instant_reward, menu);
		// The info item is hidden only for the VitalityGo flavor, unless that flavor also has
		// Amazon discounts.
		menu.findItem(R.id.action_instant_reward_info).setVisible(!Flavor.currentFlavor().isVitalityGo() || Flavor.currentFlavor().isAmazonDiscounts());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.vitality_wheel_rewards_history_fragment, container, false);

		rewardsList = (ListView) view.findViewById(R.id.redeem_list);
		noRewardsView = view.findViewById(R.id.no_rewards_view);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_indicator);
		// A dashboard cached by an earlier response is restored here, before onResume decides
		// whether to load.
		wheelDashboard = (VitalityWheelDashboardDto) getArguments().getSerializable("dashboard_info_extra");

		progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		RewardDto selectedReward = rewardsAdapter.getItem(position);

		// Users who are not engaged, in a flavor that requires VHR, get the VHR dialog and cannot
		// redeem.
		if (!ProfileSession.getInstance().getProfile().isEngaged() && Flavor.currentFlavor().isVhrRequired()) {
			RewardsDialog rewards = RewardsDialog.newInstance(getString(
					R.string.vhr_not_completed_message));
			rewards.show(getChildFragmentManager(), RewardsDialog.class.getCanonicalName());
			return;
		}

		// Rewards without a redemption URL ignore the tap. DISCOUNT rewards resolve their URL
		// through the SSO request first.
		if (selectedReward.getRedemptionUrl() != null) {
			if (selectedReward.getProvider().equals(RewardDto.Provider.DISCOUNT)) {
				redeemReward(selectedReward.getRedemptionUrl());
				return;
			}

			// Launch the redeem fragment
			switchFragment(WheelGiftFragment.newInstance(selectedReward.getRedemptionUrl(), false));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {
			case R.id.action_instant_reward_info:
				// The title and message are both chosen by whether the current flavor is
				// VitalityGo.
				String title = Flavor.currentFlavor().isVitalityGo()
						? getString(R.string.about_rewards_popup_title_vitalitygo)
						: getString(R.string.about_rewards_popup_title);
				String message = Flavor.currentFlavor().isVitalityGo()
						? getString(R.string.about_rewards_history_info_popup_text_vitalitygo)
						: getString(R.string.about_rewards_history_info_popup_text);

				BaseDialog.Builder builder = new InfoDialog.Builder();
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButtonName(getString(R.string.active_rewards_weekly_target_got_it_btn_text));
				builder.setShouldSso(false);
				builder.build().show(((FragmentActivity) getContext()).getSupportFragmentManager(), InfoDialog.class.getCanonicalName());

				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		SecureRequestManager.getInstance().cancel(dashboardRequest);
		SecureRequestManager.getInstance().cancel(redeemRequest);
	}

	@Override
	public void onResume() {
		super.onResume();

		setActionBarTitle(R.string.rewards);

		// With no cached dashboard, the rewards are loaded and the loading state is shown; the
		// list is bound later by the response or error callback.
		if (wheelDashboard == null) {
			onDone();
			return;
		}

		showRewards();
	}

	public void showRewards() {

		if (wheelDashboard != null) {

			showContent();
			List<RewardDto> rewards = excludeVitalityRewards(wheelDashboard.getRewards());

			rewardsAdapter = new RedeemAdapter(getActivity(), R.layout.vitality_wheel_redeem_list_item, rewards);
			rewardsAdapter.setItemClickListener(this);

			rewardsList.setAdapter(rewardsAdapter);

			// This replaces the empty view set by showContent: it is visible only when no reward
			// survives the filter.
			noRewardsView.setVisibility(rewards.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	public void showLoading() {
		// The check skips the call when it happens before onCreateView has set the views.
		if (progressBar != null) {

			progressBar.setVisibility(View.VISIBLE);
			noRewardsView.setVisibility(View.GONE);
			rewardsList.setVisibility(View.GONE);
		}
	}

	public void showContent() {
		progressBar.setVisibility(View.GONE);
		noRewardsView.setVisibility(View.VISIBLE);
		rewardsList.setVisibility(View.VISIBLE);
	}

	public final List<RewardDto> excludeVitalityRewards(List<RewardDto> rewardsList) {

		List<RewardDto> rewardsNonVitCoin = new ArrayList<>();

		// Order is preserved. Example: [VITALITY, DISCOUNT, VITALITY] yields [DISCOUNT].
		for (RewardDto reward : rewardsList) {
			if (reward.getProvider() != RewardDto.Provider.VITALITY) {
				rewardsNonVitCoin.add(reward);
			}
		}

		return rewardsNonVitCoin;
	}

	@Override
	public String getAnalyticsName() {
		return "REWARDS_HISTORY";
	}
}
