/*
 * Shows either an onboarding panel with a connect or install button, or a tabbed pager of activity
 * and meditation pages. The pager appears only once the GoogleFit provider is synced, the app is
 * installed and the current profile has acknowledged onboarding. While its view exists the
 * fragment observes HealthDataManager, and each provider callback hides the spinner and recomputes
 * the panels through updateConnectionState. A button tap records onboarding as shown for the
 * profile, then either starts installation or runs GoogleFitConnectTask. onResume refreshes the
 * same state, because installation happens outside the app.
 */
package app.googlefit;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.auth.ui.TitledFragment;
import app.common.GoogleFitHelper;
import app.healthdata.HealthDataManager;
import app.healthdata.ProviderStatusListener;
import app.healthdata.provider.HealthDataEvent;
import app.health.sync.task.impl.GoogleFitConnectTask;
import app.preferences.ApplicationPreferences;
import app.common.ProfileSession;

import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.ui.widget.viewpagertabs.ViewPagerTabs;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.UAirship;

public class GoogleFitFragment extends TitledFragment implements ProviderStatusListener, ViewPager.OnPageChangeListener,
        View.OnClickListener {

    public GoogleFitPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public ViewPagerTabs tabs;
    public View tabsContainer;
    public View connectedContainer;
    public View onboardingContainer;
    public Button onboardingButton;
    public ProgressBar onboardingProgress;
    public TextView onboardingTitle;
    public TextView onboardingDescription;

    /**
     * Set only when a tap sends the user away to install; onPause clears it and restores the
     * button, so the spinner does not remain when the user comes back.
     */
    public boolean permissionRequested;

    /**
     * Attaches an empty arguments bundle so getArguments() in onCreateView is non-null; with no
     * "extra_start_with_meditations" key, getBoolean returns false and the first page opens.
     */
    public static GoogleFitFragment newInstance() {
        GoogleFitFragment fragment = new GoogleFitFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onProviderBundle(HealthDataProviderType healthDataProviderType, Bundle bundle) {
        hideProgress();
        updateConnectionState();
    }

    @Override
    public void onClick(View view) {
        // The spinner is shown before any branch; the connect path relies on a later provider
        // callback to hide it again.
        showProgress();
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // The onboarding flag is stored before connecting so that updateConnectionState can switch
        // to the connected panel once sync succeeds; with no profile nothing is stored and the
        // onboarding panel stays visible.
        if (profile != null) {
            ApplicationPreferences.setGoogleFitOnBoardingShown(profile.getEntityNo(), true);
        }
        if (!GoogleFitHelper.isGoogleFitInstalled(getActivity())) {
            permissionRequested = true;
            GoogleFitHelper.installGoogleFit(getActivity());
        } else {
            if (!HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
                // The task runs on the shared thread pool with the application context, so it does
                // not depend on this fragment surviving; its result arrives through the provider
                // callbacks.
                new GoogleFitConnectTask(UAirship.getApplicationContext()).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                updateConnectionState();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch and the info item is offered only while synced;
        // updateConnectionState invalidates the menu after each state change, so this re-runs.
        menu.clear();
        if (HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            inflater.inflate(R.menu.menu_google_fit, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so provider callbacks that touch the views
        // only arrive while those views exist.
        HealthDataManager.getInstance().addObserver(this);

        View view = inflater.inflate(R.layout.google_fit_fragment, container, false);

        viewPager = view.findViewById(R.id.view_pager);
        tabs = view.findViewById(R.id.tabs);
        tabsContainer = view.findViewById(R.id.tabs_container);
        connectedContainer = view.findViewById(R.id.connected_container);
        onboardingContainer = view.findViewById(R.id.onboarding_container);
        onboardingButton = view.findViewById(R.id.onboarding_button);
        onboardingProgress = view.findViewById(R.id.onboarding_progress);
        onboardingTitle = view.findViewById(R.id.onboarding_title);
        onboardingDescription = view.findViewById(R.id.onboarding_description);
        onboardingTitle.setText(Html.fromHtml(getString(R.string.google_fit_onboarding_title, getString(R.string.app_name_styled))));
        onboardingDescription.setText(Html.fromHtml(getString(R.string.google_fit_onboarding_message)));
        onboardingButton.setOnClickListener(this);
        onboardingProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color),
                PorterDuff.Mode.SRC_IN);
        boolean showMeditations = true;

        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null) {
            // Without the meditation-minutes feature the tab strip is hidden, the adapter gets a
            // single page and a description without meditation is used; a null profile keeps
            // meditations shown.
            if (!profile.getFeatures().isMeditationMinutes()) {
                tabsContainer.setVisibility(View.GONE);
                showMeditations = false;
                onboardingDescription.setText(Html.fromHtml(getString(R.string.google_fit_onboarding_message_no_meditation)));
            }
        }

        pagerAdapter = new GoogleFitPagerAdapter(getChildFragmentManager(), showMeditations);
        // The limit exceeds the adapter's count of at most two pages, so every page stays created
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        tabs.setViewPager(viewPager);
        // Example: the argument true with meditations shown gives page 1; the argument true with
        // the feature off gives 0, because the adapter then has only one page.
        int pos = getArguments().getBoolean("extra_start_with_meditations") && showMeditations ? 1 : 0;

        viewPager.setCurrentItem(pos, true);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HealthDataManager.getInstance().removeObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.info:
                switchFragment(GoogleFitInfoFragment.newInstance());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (permissionRequested) {
            permissionRequested = false;
            hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume recomputes the button label and the panels, picking up an install or
        // connection made while the fragment was paused.
        setActionBarTitle(R.string.google_fit);
        updateConnectButtonText();
        updateConnectionState();
    }

    public final void showProgress() {
        onboardingProgress.setVisibility(View.VISIBLE);
        onboardingButton.setVisibility(View.GONE);
    }

    public final void hideProgress() {
        onboardingProgress.setVisibility(View.GONE);
        onboardingButton.setVisibility(View.VISIBLE);
    }

    public final void updateConnectionState() {
        // Both checks are needed: a synced flag with the app uninstalled still counts as
        // disconnected.
        boolean connected = HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit) && GoogleFitHelper.isGoogleFitInstalled(
                getActivity());
        boolean onboardingShown = false;
        ProfileDto dto = ProfileSession.getInstance().getProfile();

        if (dto != null) {
            onboardingShown = ApplicationPreferences.isGoogleFitOnBoardingShown(dto.getEntityNo());
        }

        // Example: connected but no profile gives onboardingShown false, so the onboarding panel
        // stays with the "got it" label; tapping it saves the flag and, being synced, calls this
        // method again, which swaps to the connected panel.
        onboardingContainer.setVisibility(connected && onboardingShown ? View.GONE : View.VISIBLE);
        connectedContainer.setVisibility(connected && onboardingShown ? View.VISIBLE : View.GONE);
        if (connected) {
            onboardingButton.setText(getString(R.string.got_it_1));
        } else {
            updateConnectButtonText();
        }
        // Triggers onCreateOptionsMenu again so the info item tracks the synced state.
        getActivity().invalidateOptionsMenu();
    }

    public final void updateConnectButtonText() {
        // The label depends only on whether the app is installed and is upper-cased before
        // display.
        String text = GoogleFitHelper.isGoogleFitInstalled(getActivity()) ? getString(
                R.string.connect_to_google_fit) : getString(R.string.install_google_fit);
        onboardingButton.setText(text.toUpperCase());
    }

    @Override
    public void onProviderLevelChanged(HealthDataProviderType healthDataProviderType, int i) {
    }

    @Override
    public void onProviderResultReceived(HealthDataProviderType healthDataProviderType,
                                         HealthDataEvent healthDataEvent) {
        hideProgress();
        updateConnectionState();
    }

    @Override
    public String getAnalyticsName() {
        return "GOOGLE_FIT";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_google_fit;
    }
}
