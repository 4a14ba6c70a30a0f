/*
 * Builds the side-drawer menu and routes each tapped entry to a screen, dialog or server request.
 * onViewCreated wires the list and log-out button, then setupMenuAdapter fills menuItems from the
 * current flavor and session profile and binds it to a SettingsAdapter. onItemClick mostly calls
 * resetFragment, which empties the back stack and then replaces the shared container through
 * replaceFragment. Coaching and contact entries instead enqueue network requests whose callbacks
 * show or dismiss a progress dialog and may switch fragments. During each navigation the list is
 * hidden from accessibility services and restored after a delay.
 */
package com.dalsanor.ui.fragments.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.ClassRegistry;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;
import app.navigation.NavigationState;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.CoachingRequests;
import app.preferences.ApplicationPreferences;
import app.session.WorkoutSessionController;
import c.k.w.callbacks.ErrorCallback;
import app.vitality.hfit.HealthFitnessFragment;
import app.vitality.settings.AccountSettingsFragment;
import app.melvozo.MelvoZoFragment;
import app.activities.ui.ActivitiesFragment;
import app.benefits.ui.BenefitsFragment;
import rewards.EarnPointsFragment;
import app.dialogs.FeedbackDialog;
import app.goals.ui.GoalsFragment;
import app.googlefit.GoogleFitFragment;
import app.health.review.HealthResultsFragment;
import app.learnmore.LearnMoreFragment;
import app.logevent.ui.LogEventFragment;
import points.history.ui.PointsHistoryFragment;
import app.terms.TermsAndConditionsFragment;
import app.vitality.vhr.VhrLauncher;
import app.vitality.wheel.progress.InstantRewardsFragment;

import com.android.volley.Request;
import com.dalsanor.dto.common.CoachingStatusDto;
import com.dalsanor.dto.common.FeaturesDto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.fragments.goals.GoalsWebPageFragment;
import com.dalsanor.ui.fragments.googlefit.GoogleFitWorkoutsFragment;
import com.dalsanor.ui.fragments.settings.adapters.SettingsAdapter;
import com.dalsanor.ui.fragments.settings.adapters.SettingsAdapter.MenuItem;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;

public class NavigationFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Assigned in onViewCreated; onItemClick, setupMenuAdapter and the delayed accessibility reset
     * all use it.
     */
    public ListView settingsListView;
    public SettingsAdapter adapter;

    public Button logOutButton;

    /**
     * The same list instance is handed to the adapter and later cleared and refilled by
     * buildMenuItems, so notifyDataSetChanged is enough to show a rebuilt menu.
     */
    public ArrayList<SettingsAdapter.MenuItem> menuItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingsListView = (ListView) view.findViewById(R.id.settings_menu);

        // find log out button
        logOutButton = (Button) view.findViewById(R.id.settings_log_out);
        // The fragment itself handles the click; onClick reacts only to the settings_log_out id.
        logOutButton.setOnClickListener(this);

        // Must run after settingsListView is found, since it sets the adapter and item listener on
        // it.
        setupMenuAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pops every back-stack entry so the new screen starts a fresh stack, then adds it with
     * back-stack support.
     */
    public void resetFragment(final Fragment fragment) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                // An IllegalStateException from the pop is caught and ignored, so the replace
                // below still runs.
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException exception) {
            }
        }
        // Runs even when there is no live activity; replaceFragment then does nothing.
        switchFragment(fragment,true);
    }

    public void switchFragment(final Fragment fragment) {
        switchFragment(fragment, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Descendants are hidden from accessibility while navigation happens; every path below
        // except the early return restores them later.
        ViewCompat.setImportantForAccessibility(settingsListView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        SettingsAdapter.MenuItem menuItem = (SettingsAdapter.MenuItem) parent.getAdapter().getItem(position);

        // Tapping the item whose id matches the current navigation item only turns accessibility
        // back on.
        if (NavigationState.getInstance().getNavigationItemId() == menuItem.itemId) {
            ViewCompat.setImportantForAccessibility(settingsListView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            return;
        }

        boolean isJHV = Flavor.currentFlavor() == Flavor.JHV;

        switch (menuItem.itemId) {
            case R.id.item_home: {
                // Home pops the whole back stack synchronously, leaving whatever screen sits under
                // it; nothing is done if the fragment manager is destroyed.
                if (getActivity() != null && !getActivity().getSupportFragmentManager().isDestroyed()) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            }
            case R.id.item_gym_visits:
                WorkoutSessionController.getInstance().submitWorkout(getActivity());
                break;
            case R.id.item_benefit_and_services:
                resetFragment(BenefitsFragment.newInstance());
                break;
            case R.id.item_earn_points:
                // The same item id opens a different screen for the JHV flavor, matching the label
                // chosen in buildMenuItems.
                if (isJHV) {
                    resetFragment(ActivitiesFragment.newInstance());
                } else {
                    resetFragment(EarnPointsFragment.newInstance());
                }
                break;
            case R.id.item_goals: {
                ProfileDto profile = ProfileSession.getInstance().getProfile();
                // A non-empty web goals page in the profile's features selects the web view; a
                // missing profile, missing features or empty URL falls back to the native goals
                // screen.
                if (profile != null && profile.getFeatures() != null
                        && !TextUtils.isEmpty(profile.getFeatures().getWebGoalsPage())) {
                    resetFragment(new GoalsWebPageFragment());
                } else {
                    resetFragment(new GoalsFragment());
                }
                break;
            }
            case R.id.item_points: {
                resetFragment(new PointsHistoryFragment());
                break;
            }

            case R.id.item_learn_more:
                resetFragment(new LearnMoreFragment());
                break;

            case R.id.item_terms:
                resetFragment(new TermsAndConditionsFragment());
                break;

            case R.id.item_account_settings: {
                resetFragment(AccountSettingsFragment.newInstance());
                break;
            }
            case R.id.item_leave_feedback:
                FeedbackDialog
                        .newInstance(CommonRequestFactory.FeedbackEntryPoint.FROM_NAVIGATION)
                        .show(getFragmentManager(), FeedbackDialog.class.getCanonicalName());
                break;
            case R.id.item_contact_us: {
                // The progress dialog shown here is dismissed only in the response handler; no
                // error handler is passed.
                ProgressDialogManager.forActivity(getActivity()).showProgress();
                Request<String> request = CommonRequestFactory.getSsoWebUrl(getActivity(), getString(R.string.contact_us_url), false);
                SecureRequestManager.getInstance().enqueue(request, null, new ActivityErrorHandler2(getActivity()) {
                    @Override
                    public boolean handleResponse(String response, String requestTag) {
                        ProgressDialogManager.forActivity(NavigationFragment.this.getActivity()).dismissProgress();
                        return super.handleResponse(response, requestTag);
                    }
                }, getActivity());
                break;
            }
            case R.id.item_rewards: {
                // Checks run in order: MelvoZo first, then wheels or the JHV flavor, then the
                // incentive plan. For example, on JHV with MelvoZo off, InstantRewardsFragment
                // opens. If the item appeared only because of drake devices, no branch matches and
                // nothing opens. The profile is read without a null check here.
                FeaturesDto featuresDto = ProfileSession.getInstance().getProfile().getFeatures();
                if (featuresDto.isMelvoZo()) {
                    resetFragment(MelvoZoFragment.newInstance());
                } else if (featuresDto.isVitalityWheels()
                        || isJHV) {
                    resetFragment(InstantRewardsFragment.newInstance());
                } else if (featuresDto.isIncentivePlan()) {
                    // reuse fragment without changes
                    resetFragment(MelvoZoFragment.newInstance());
                }
                break;
            }
            case R.id.item_google_fit:
                // VT and MANULIFE flavors get GoogleFitFragment; all others get the workouts child
                // fragment with a false argument.
                if (Flavor.currentFlavor().equals(Flavor.VT) || Flavor.currentFlavor().equals(Flavor.MANULIFE)) {
                    resetFragment(GoogleFitFragment.newInstance());
                } else {
                    resetFragment(GoogleFitWorkoutsFragment.createChildFragment(false));
                }
                break;
            case R.id.item_health_results:
                resetFragment(new HealthResultsFragment());
                break;
            case R.id.item_coaching:
                // Navigation happens later, in the request callback in loadCoachingStatus.
                loadCoachingStatus();
                break;
            case R.id.item_log_event:
                // The notProceed flag is cleared before the log-event screen opens.
                ApplicationPreferences.eventNotProceed.setNotProceed(false);
                resetFragment(LogEventFragment.newInstance());
                break;
            case R.id.item_take_vhr:
                VhrLauncher.getInstance().openVhr(getActivity());
                break;
            case R.id.item_sleep_well:
                // The context is cast to FragmentActivity, so the host must be one.
                HealthyMindActivityType.SLEEP_WELL.showHealthyMindFragment((FragmentActivity) getContext());
                break;
            default:
                break;

        }
        // Every handled tap, and also unknown ids, closes the drawer when the layout has one.
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        // Accessibility is turned back on 1000 ms after the tap, giving the new screen time to
        // appear.
        settingsListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setImportantForAccessibility(settingsListView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }, 1000);
    }

    /**
     * Builds the items first so the adapter is created with a filled list.
     */
    public final void setupMenuAdapter() {
        buildMenuItems();
        adapter = new SettingsAdapter(getActivity(), menuItems);
        settingsListView.setAdapter(adapter);

        settingsListView.setOnItemClickListener(this);
    }

    /**
     * Notifies that menu need to be refreshed.
     * It also calls {@link ClassRegistry#unregister(Class)}
     * to clear the pending update and avoid later on repeated rebuilding.
     */
    public void refreshMenu() {
        // The list is rebuilt only while the class is registered, and unregistering stops repeated
        // rebuilds on later calls. The adapter is notified even when nothing was rebuilt.
        if (ClassRegistry.getInstance().isRegistered(NavigationFragment.class)) {
            buildMenuItems();
            ClassRegistry.getInstance().unregister(NavigationFragment.class);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The order of adds is the display order: primary items, a divider, secondary items, a final
     * divider.
     */
    public final void buildMenuItems() {
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        // An existing list is cleared rather than replaced, so the adapter keeps pointing at it.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }

        // Separate primary menu items from secondary
        menuItems.add(new MenuItem(R.id.item_home, R.string.home, R.drawable.ic_home_selector, MenuItem.Type.PRIMARY_ITEM));
        menuItems.add(new MenuItem(R.id.item_gym_visits, R.string.gym_visits, R.drawable.ic_gym_visits_selector, MenuItem.Type.PRIMARY_ITEM));

        if (Flavor.currentFlavor().isBenefitsAndServicesEnable()) {
            menuItems.add(new MenuItem(R.id.item_benefit_and_services, R.string.benefit_and_services, R.drawable.ic_benefits_and_services_selector, MenuItem.Type.PRIMARY_ITEM));
        }

        // Earn-points and log-event are exclusive: exactly one of them is added, depending on the
        // flavor's earn-points switch.
        if (Flavor.currentFlavor().isEarnPointsEnabled()) {
            if (Flavor.currentFlavor() == Flavor.JHV) {
                menuItems.add(new MenuItem(R.id.item_earn_points, R.string.activities_title, R.drawable.ic_activities_selector, MenuItem.Type.PRIMARY_ITEM));
            } else {
                menuItems.add(new MenuItem(R.id.item_earn_points, R.string.earn_points, R.drawable.ic_earnpoints_selector, MenuItem.Type.PRIMARY_ITEM));
            }
        } else {
            menuItems.add(new MenuItem(R.id.item_log_event, R.string.log_an_event, R.drawable.ic_log_event_selector, MenuItem.Type.PRIMARY_ITEM));
        }

        // Rewards appears only with a profile and at least one of four feature flags; getFeatures
        // is assumed non-null here.
        if (profileDto != null && (profileDto.getFeatures().isVitalityWheels()
                || profileDto.getFeatures().isMelvoZo()
                || profileDto.getFeatures().isIncentivePlan()
                || profileDto.getFeatures().isDrakeDevices())) {
            menuItems.add(new MenuItem(R.id.item_rewards, R.string.rewards, R.drawable.ic_rewards_selector, MenuItem.Type.REWARDS));
        }

        menuItems.add(new MenuItem(R.id.item_goals, R.string.goals, R.drawable.ic_goals_selector, MenuItem.Type.PRIMARY_ITEM));
        menuItems.add(new MenuItem(R.id.item_points, R.string.points, R.drawable.ic_points_selector, MenuItem.Type.PRIMARY_ITEM));

        // "Sleep Well" item is the Healthy Mind entry point
        if (!Flavor.currentFlavor().isEarnPointsEnabled()) {
            if (Flavor.currentFlavor().isHealthyMindEnabled()) {
                menuItems.add(new MenuItem(R.id.item_sleep_well, R.string.sleep_well, R.drawable.ic_sleep_selector, MenuItem.Type.PRIMARY_ITEM));
            }
        }

        if (Flavor.currentFlavor().isCoachingFeatureOn()) {
            menuItems.add(new MenuItem(R.id.item_coaching, R.string.coaching, R.drawable.ic_coaching_selector, MenuItem.Type.PRIMARY_ITEM));
        }

        // Health results need a profile marked engaged; with no profile the entry is skipped.
        if (profileDto != null) {
            if (profileDto.isEngaged()) {
                menuItems.add(new MenuItem(R.id.item_health_results, R.string.view_health_results, R.drawable.ic_health_result_selector, MenuItem.Type.PRIMARY_ITEM));
            }
        }

        if (Flavor.currentFlavor().isGoogleFitFeatureOn()) {
            menuItems.add(new MenuItem(R.id.item_google_fit, R.string.google_fit, R.drawable.ic_gfit_selector, MenuItem.Type.PRIMARY_ITEM));
        }

        // A divider item has no id, text or icon, only its type.
        menuItems.add(new MenuItem(MenuItem.Type.DIVIDER));

        menuItems.add(new MenuItem(R.id.item_take_vhr, R.string.vhr, R.drawable.ic_vhr_selector, MenuItem.Type.SECONDARY_ITEM));
        menuItems.add(new MenuItem(R.id.item_account_settings, R.string.account_settings, R.drawable.ic_account_settings_selector, MenuItem.Type.SECONDARY_ITEM));
        menuItems.add(new MenuItem(R.id.item_learn_more, R.string.title_learnmore, MenuItem.Type.SECONDARY_ITEM));
        menuItems.add(new MenuItem(R.id.item_leave_feedback, R.string.leave_feedback, MenuItem.Type.SECONDARY_ITEM));
        // Contact us exists only in the JHV flavor, so its click case is reachable only there.
        if (Flavor.currentFlavor().equals(Flavor.JHV)) {
            menuItems.add(new MenuItem(R.id.item_contact_us, R.string.contact_us, MenuItem.Type.SECONDARY_ITEM));
        }

        menuItems.add(new MenuItem(MenuItem.Type.DIVIDER));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_log_out) {
            ((ErrorCallback) getActivity()).onComplete(false, null);
        }
    }

    /**
     * Replaces the container contents with custom enter, exit and pop animations, using the tag
     * for both the fragment and the back-stack entry. The activity title is cleared first; nothing
     * happens when the activity is gone or finishing.
     */
    public void replaceFragment(final Fragment fragment, String tag, boolean addToBackStack) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle("");

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            transaction.replace(getFragmentContainerId(), fragment, tag);

            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }

            // Commits even after the activity saved its state, in which case the transaction may
            // not survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public void switchFragment(final Fragment fragment, boolean addToBackStack) {
        // The tag is the fragment's canonical class name, so two instances of one class share a
        // tag.
        replaceFragment(fragment, fragment.getClass().getCanonicalName(), addToBackStack);
    }

    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Asks the server for coaching status. Both error callbacks return true for any error and do
     * nothing else, so a failure leads to no navigation. A coaching user goes to
     * HealthFitnessFragment through switchFragment, which keeps the current back stack instead of
     * clearing it; others get the SSO page.
     */
    public final void loadCoachingStatus() {
        Request<CoachingStatusDto> request = CoachingRequests.loadCoachingStatus(requireContext());
        SecureRequestManager.getInstance().enqueue(
                request,
                new UiErrorHandler() {
                    @Override
                    public boolean handleError(TaggedVolleyError error) {
                        return true;
                    }

                    @Override
                    public boolean interceptError(TaggedVolleyError error) {
                        return true;
                    }

                    @Override
                    public boolean isUiBinded() {
                        return true;
                    }
                },
                new ResponseHandler<CoachingStatusDto>() {
                    @Override
                    public boolean handleResponse(final CoachingStatusDto response, String tag) {
                        if (response.isCoaching()) {
                            NavigationFragment.this.switchFragment(HealthFitnessFragment.newInstance());
                        } else {
                            openCoachingNotSubmitSso();
                        }
                        return true;
                    }
                }, requireActivity());
    }

    /**
     * Shows a progress dialog, then requests an SSO web URL. The error and response handlers each
     * dismiss it only while the activity is alive; the error handler returns false and the
     * response is passed on to ActivityErrorHandler2.
     */
    public final void openCoachingNotSubmitSso() {
        ProgressDialogManager.forActivity(requireActivity()).showProgress();
        Request<String> request = CommonRequestFactory.getSsoWebUrl(requireActivity(), getString(R.string.url_path_hfit_coaching_not_submit_sso), false);
        SecureRequestManager.getInstance().enqueue(
                request,
                new ErrorHandler() {
                    @Override
                    public boolean handleError(TaggedVolleyError error) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ProgressDialogManager.forActivity(getActivity()).dismissProgress();
                        }
                        return false;
                    }
                },
                new ActivityErrorHandler2(requireActivity()) {
                    @Override
                    public boolean handleResponse(String response, String requestTag) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ProgressDialogManager.forActivity(getActivity()).dismissProgress();
                        }
                        return super.handleResponse(response, requestTag);
                    }
                },
                requireActivity()
        );
    }
}
