/*
 * Builds the rewards dashboard screen, which shows a cached bucks balance, tiles that open SSO web
 * pages or other fragments, and a goals section whose visibility follows a network eligibility
 * check. onCreate takes the cached eligibility from the host activity and the dashboard from
 * preferences. onViewCreated binds the views and applies that cached eligibility, and every
 * onResume or pull-to-refresh fetches it again. Each eligibility result is reported to the host
 * and written into the session profile's feature flags, and those flags later decide which
 * rewards-history screen a tap opens. Requests are kept in fields so that onPause can cancel them
 * and dismiss the progress indicator.
 */
package app.melvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.navigation.LocaleManager;
import app.network.tls.SecureRequestManager;
import com.app.network.callback.ActivityResponseHandler;
import app.api.callback.ErrorHandler;
import app.callback.reward.EligibilityCallback;
import app.api.request.MelvoZoRequests;
import app.preferences.ApplicationPreferences;
import app.common.ProfileSession;
import app.auth.ui.TitledFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import employer.incentive.ui.EmployerIncentiveFragment;
import app.wheel.rewards.history.RewardsHistoryFragment2;
import app.wheel.rewards.history.RewardsHistoryFragment;

import com.android.volley.Request;
import com.dalsanor.dto.melvozo.EligibilityDto;
import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MelvoZoFragment extends TitledFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  public SwipeRefreshLayout swipeRefreshLayout;
  /**
   * These three request fields are what onPause cancels; pendingRequest only ever holds the most
   * recent SSO tile request.
   */
  public Request<ArrayList<EligibilityDto>> eligibilityRequest;
  public Request<String> pendingRequest;
  public Request<DashboardDto> dashboardRequest;
  public TextView vitalityBucksAmount;
  public View vitalityBucksContainer;
  public View gyftMessage;
  public View eipContainer;
  public View activeGoalsContainer;
  public View activeGoalsTitle;
  public View viewAllRewardsView;
  public View hotelsContainer;
  public View helloFreshContainer;
  public View marketplaceTitle;
  public View marketplaceContainer;
  /**
   * Starts as the host's cached value and is then replaced by each applied result, which can be
   * null when the response list is empty.
   */
  public EligibilityDto eligibility;
  public TextView eipTitle;
  /**
   * Read once in onCreate, keyed by the profile's entity number; it stays null without a profile,
   * and refreshVitalityBucks then hides the bucks tile.
   */
  public DashboardDto dashboard;

  public static MelvoZoFragment newInstance() {
    Bundle args = new Bundle();

    MelvoZoFragment fragment = new MelvoZoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The four SSO tiles follow one pattern: show progress, build an SSO URL request for a
   * string-resource URL, store it in pendingRequest and enqueue it. Their error handlers only
   * dismiss the progress that the tap started.
   */
  @Override public void onClick(View v) {
    FragmentActivity activity = getActivity();
    switch (v.getId()) {
      case R.id.view_all_rewards_view:
        showProgress();
        pendingRequest = CommonRequestFactory.getSsoWebUrl(activity, getString(R.string.vitality_view_all_rewards_url), false);
        SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
          @Override public boolean handleError(TaggedVolleyError error) {
            dismissViewAllRewardsProgress(MelvoZoFragment.this);
            return false;
          }
        }, new ActivityResponseHandler(getActivity()), activity);
        break;
      case R.id.gyft_message:
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rewardsHistoryClicked());

        ProfileDto profile = ProfileSession.getInstance().getProfile();

        // The MelvoZo flag read here is the one applyEligibility writes, so the history screen
        // chosen depends on the latest eligibility result, not only on the profile as first
        // loaded.
        if (profile != null && profile.getFeatures().isMelvoZo()) {
          switchFragment(RewardsHistoryFragment.newInstance());
        } else {
          switchFragment(RewardsHistoryFragment2.newInstance());
        }
        break;
      case R.id.active_goals_container:
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().melvoZoButtonClicked());
        switchFragment(MelvoZoLandingFragment.newInstance());
        break;
      case R.id.eip_container:
        switchFragment(EmployerIncentiveFragment.newInstance());
        break;
      case R.id.vitality_bucks_container:
        showProgress();
        pendingRequest = CommonRequestFactory.getSsoWebUrl(activity, getString(R.string.vitality_bucks_url), false);
        SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
          @Override public boolean handleError(TaggedVolleyError error) {
            dismissVitalityBucksProgress(MelvoZoFragment.this);
            return false;
          }
        }, new ActivityResponseHandler(getActivity()), activity);
        break;
      case R.id.hotels_container:
        showProgress();
        pendingRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), getString(R.string.vitality_hotels_url), false);
        SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
          @Override public boolean handleError(TaggedVolleyError error) {
            dismissHotelsProgress(MelvoZoFragment.this);
            return false;
          }
        }, new ActivityResponseHandler(getActivity()), activity);
        break;
      case R.id.hello_fresh_container:
        showProgress();
        pendingRequest = CommonRequestFactory.getSsoWebUrl(activity, getString(R.string.vitality_hello_fresh_url), false);
        SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
          @Override public boolean handleError(TaggedVolleyError error) {
            dismissHelloFreshProgress(MelvoZoFragment.this);
            return false;
          }
        }, new ActivityResponseHandler(getActivity()), activity);
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call onCreateOptionsMenu is never invoked, and the info menu item does not
    // appear.
    setHasOptionsMenu(true);

    // Assumes the host holds the eligibility (ActivityHome); the cast fails with any other activity.
    eligibility = ((c.k.w.callbacks.EligibilityCallback) getActivity()).getEligibility();
    ProfileDto profile = ProfileSession.getInstance().getProfile();

    if (profile != null) {
      // Loaded here rather than in bindViews so that refreshVitalityBucks already has it when the
      // views are bound.
      dashboard = ApplicationPreferences.getDashboardInfo(profile.getEntityNo());
    }

    // The marketplace is loaded only under the same flavor check that makes its tile visible in
    // bindViews.
    if (Flavor.currentFlavor().isBenefitsAndServicesEnable()) {
      loadMarketplace();
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_instant_reward, menu);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_active_rewards, container, false);
  }

  /**
   * Returns true only for the info item; any other item goes to the superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_instant_reward_info:
        showInfoDialog();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  /**
   * Dismissing here ensures that a spinner started by a tile tap does not remain after its request
   * has been cancelled.
   */
  @Override public void onPause() {
    super.onPause();
    SecureRequestManager.getInstance().cancelRequest(eligibilityRequest);
    SecureRequestManager.getInstance().cancelRequest(pendingRequest);
    SecureRequestManager.getInstance().cancelRequest(dashboardRequest);
    dismissProgress();
  }

  @Override public void onRefresh() {
    loadEligibility();
  }

  @Override public void onResume() {
    super.onResume();
    setActionBarTitle(R.string.rewards);
    // Runs on every resume, so returning to this screen always fetches eligibility again instead
    // of trusting the cached value.
    loadEligibility();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindViews must run first, because applyEligibility, reached through setupFromBundle, sets
    // visibility on views that bindViews assigns.
    bindViews(view);
    setupFromBundle(savedInstanceState);
  }

  public final void loadEligibility() {
    // Both the error and the response callback clear this spinner, so it stops whether the request
    // fails or succeeds.
    swipeRefreshLayout.setRefreshing(true);
    eligibilityRequest = MelvoZoRequests.createEligibilityRequest(getActivity());
    EligibilityCallback eligibilityCallback = new EligibilityCallback() {
      @Override public boolean interceptError(TaggedVolleyError error) {
        getSwipeRefreshLayout(MelvoZoFragment.this).setRefreshing(false);

        return true;
      }

      @Override public boolean handleResponse(List<EligibilityDto> data, String eDatareceived) {
        getSwipeRefreshLayout(MelvoZoFragment.this).setRefreshing(false);
        // Only the first list item is used. For example, [A, B] applies A, while an empty or null
        // list applies null, which hides the goals section and clears the MelvoZo flag.
        if (data != null && data.size() > 0) {
          applyEligibilityTo(MelvoZoFragment.this, data.get(0));
        } else {
          applyEligibilityTo(MelvoZoFragment.this, null);
        }

        // The fragment updates its own views first, and then the callback's default handling
        // decides the return value.
        return super.handleResponse(data, eDatareceived);
      }
    };
    // The same callback object serves as both the error handler and the response handler.
    SecureRequestManager.getInstance().enqueue(eligibilityRequest, eligibilityCallback, eligibilityCallback, getActivity());
  }

  public final void refreshVitalityBucks() {
    if (dashboard != null && dashboard.getVitalityBucks() != null) {

      // The formatting follows the app's selected locale, not the device default. For example,
      // 1234.5 shows as "1,234.5" under an English locale and as "1.234,5" under German.
      vitalityBucksAmount.setText(NumberFormat.getInstance(LocaleManager.getInstance().getCurrentLocale()).format(dashboard.getVitalityBucks()));
      vitalityBucksContainer.setVisibility(View.VISIBLE);
    } else {
      vitalityBucksContainer.setVisibility(View.GONE);
    }
  }

  public final void bindViews(View view) {
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
    vitalityBucksAmount = (TextView) view.findViewById(R.id.vitality_bucks_amount);
    vitalityBucksContainer = view.findViewById(R.id.vitality_bucks_container);
    gyftMessage = view.findViewById(R.id.gyft_message);
    activeGoalsContainer = view.findViewById(R.id.active_goals_container);
    eipContainer = view.findViewById(R.id.eip_container);
    activeGoalsTitle = view.findViewById(R.id.active_goals_title);
    viewAllRewardsView = view.findViewById(R.id.view_all_rewards_view);
    hotelsContainer = view.findViewById(R.id.hotels_container);
    eipTitle = (TextView) view.findViewById(R.id.eip_title);
    helloFreshContainer = view.findViewById(R.id.hello_fresh_container);

    // Colours the pull-to-refresh spinner and routes the pull gesture to onRefresh, which reloads
    // eligibility.
    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
    swipeRefreshLayout.setOnRefreshListener(this);

    viewAllRewardsView.setOnClickListener(this);
    gyftMessage.setOnClickListener(this);
    activeGoalsContainer.setOnClickListener(this);
    eipContainer.setOnClickListener(this);
    vitalityBucksContainer.setOnClickListener(this);
    hotelsContainer.setOnClickListener(this);
    helloFreshContainer.setOnClickListener(this);

    refreshVitalityBucks();

    ProfileDto profile = ProfileSession.getInstance().getProfile();
    // This sets a provisional visibility from the stored profile flag, and applyEligibility
    // overrides it right after binding.
    activeGoalsContainer.setVisibility(profile != null && profile.getFeatures().isMelvoZo() ? View.VISIBLE : View.GONE);
    eipContainer.setVisibility(Flavor.currentFlavor().isEipAvailable() ? View.VISIBLE : View.GONE);
    // The restricted title is used only when a profile exists and has the custom-language feature;
    // otherwise the full title applies.
    eipTitle.setText(profile != null && profile.getFeatures().isVitalityCustomLanguage() ? getContext().getString(R.string.eip_full_title_restricted)
        : getContext().getString(R.string.eip_full_title));

    hotelsContainer.setVisibility(Flavor.currentFlavor().isHotelsAvailable() ? View.VISIBLE : View.GONE);
    gyftMessage.setVisibility(profile != null && profile.getFeatures().isRewardsAvailable() ? View.VISIBLE : View.GONE);
    marketplaceTitle = view.findViewById(R.id.active_goals_marketplace_title);
    marketplaceContainer = view.findViewById(R.id.active_goals_marketplace_container);

    // The marketplace views get visibility and a click listener only under this flavor; otherwise
    // their layout defaults stand and tapping does nothing.
    if (Flavor.currentFlavor().isBenefitsAndServicesEnable()) {
      marketplaceTitle.setVisibility(View.VISIBLE);
      marketplaceContainer.setVisibility(View.VISIBLE);
      marketplaceContainer.setOnClickListener(v -> {
        // Checks run in order. A card body with an empty or null verified email opens the settings
        // dialog. A body whose email alert has been displayed starts the marketplace SSO. Anything
        // else, including a null card, goes to the message dialog.
        if (getMarketplaceCard() != null && getMarketplaceCard().getCardBody() != null && TextUtils.isEmpty(getMarketplaceCard().getCardBody().getVerifiedEmail())) {
          showSettingsDialog();
        } else if (getMarketplaceCard() != null
            && getMarketplaceCard().getCardBody() != null
            && getMarketplaceCard().getCardBody().isVerifiedEmailAlertDisplayed()) {
          showProgress();
          sendMarketplaceSsoRequest(getString(R.string.url_path_flex_marketplace_sso));
        } else {
          showMessageDialog(getMarketplaceCard());
        }
      });
    }
  }

  /**
   * The saved bundle is not read; the view is restored from the eligibility field cached in
   * onCreate.
   */
  public final void setupFromBundle(@Nullable Bundle savedInstanceState) {
    applyEligibility(eligibility);
  }

  public final void applyEligibility(EligibilityDto eligibility) {
    // avoid exception
    if (getActivity() == null) {
      return;
    }

    this.eligibility = eligibility;
    ((c.k.w.callbacks.EligibilityCallback) getActivity()).onEligibilityReceived(this.eligibility, null);
    if (eligibility != null && eligibility.isEligible()) {
      if (ProfileSession.getInstance().getProfile() != null) {
        // Writes into the shared session profile, so every later reader of isMelvoZo sees this
        // result.
        ProfileSession.getInstance().getProfile().getFeatures().setMelvoZo(true);
      }
      activeGoalsContainer.setVisibility(View.VISIBLE);
      activeGoalsTitle.setVisibility(View.VISIBLE);
    } else {
      if (ProfileSession.getInstance().getProfile() != null) {
        ProfileSession.getInstance().getProfile().getFeatures().setMelvoZo(false);
      }
      activeGoalsContainer.setVisibility(View.GONE);
      activeGoalsTitle.setVisibility(View.GONE);
    }

    ProfileDto profile = ProfileSession.getInstance().getProfile();

    // This only ever shows the container and never hides it, so outside this flavor and feature it
    // keeps its layout visibility.
    if (profile != null && Flavor.currentFlavor().equals(Flavor.MANULIFE) && profile.getFeatures().isHelloFresh()) {
      helloFreshContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override public int getNavigationItemId() {
    return R.id.item_rewards;
  }

  /**
   * These static helpers let the anonymous callbacks reach fragment members through an explicit
   * fragment reference.
   */
  public static void dismissViewAllRewardsProgress(MelvoZoFragment fragment) {
    fragment.dismissProgress();
  }

  public static void dismissHotelsProgress(MelvoZoFragment fragment) {
    fragment.dismissProgress();
  }

  public static void dismissHelloFreshProgress(MelvoZoFragment fragment) {
    fragment.dismissProgress();
  }

  public static void dismissVitalityBucksProgress(MelvoZoFragment fragment) {
    fragment.dismissProgress();
  }

  /**
   * Used by the eligibility callback to reach the spinner bound in bindViews.
   */
  public static SwipeRefreshLayout getSwipeRefreshLayout(MelvoZoFragment fragment) {
    return fragment.swipeRefreshLayout;
  }

  public static void applyEligibilityTo(MelvoZoFragment fragment, EligibilityDto eligibilityDto) {
    fragment.applyEligibility(eligibilityDto);
  }

  private void showInfoDialog() {
    BaseDialog.Builder builder = new InfoDialog.Builder();
    builder.setTitle(getString(R.string.about_rewards_popup_title));
    builder.setMessage(getString(R.string.about_rewards_info_popup_text));
    builder.setPositiveButtonName(getString(R.string.active_rewards_weekly_target_got_it_btn_text));
    // Assumes the context is a FragmentActivity, because the dialog is shown through that
    // activity's support fragment manager.
    builder.build().show(((FragmentActivity) getContext()).getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
  }

  @Override public String getAnalyticsName() {
    return "ACTIVE_REWARDS_DASHBOARD";
  }
}
