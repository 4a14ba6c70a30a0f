/*
 * Offers to connect Google Fit before a Healthy Mind activity screen can open, or to install
 * Google Fit first when it is missing. A tap on the button swaps it for a progress bar and then
 * either runs GoogleFitConnectTask on the thread pool or starts the install flow. The fragment
 * listens to HealthDataManager from view creation until the view is destroyed. A provider result
 * brings the button back, while a provider bundle replaces this screen with the fragment that the
 * stored activity type creates. The activity type comes from the arguments that newInstance
 * writes.
 */
package app.ixdatix.history;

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

import app.auth.ui.TitledFragment;
import app.common.GoogleFitHelper;
import app.health.sync.task.impl.GoogleFitConnectTask;
import app.healthdata.HealthDataManager;
import app.healthdata.ProviderStatusListener;
import app.healthdata.provider.HealthDataEvent;

import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.UAirship;

public class GoogleFitConnectFragment extends TitledFragment  implements View.OnClickListener, ProviderStatusListener {

    public Button connectButton;
    public ProgressBar progressBar;
    public TextView bannerTextView;
    /**
     * Read back in onViewCreated from the key that newInstance stores it under. A fragment built
     * with the bare constructor has no arguments to read.
     */
    public HealthyMindActivityType activityType;
    /**
     * Set only when the install path is taken, so that the next onPause restores the connect
     * button instead of leaving the progress bar showing.
     */
    public boolean waitingForPermission;

    public GoogleFitConnectFragment() {
    }

    public static GoogleFitConnectFragment newInstance(HealthyMindActivityType activityType) {
        Bundle args = new Bundle();
        args.putSerializable("extra_healthy_mind_activity", activityType);

        GoogleFitConnectFragment fragment = new GoogleFitConnectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getNavigationItemId() {
        // With the earn-points flavor no navigation item is highlighted; otherwise the Sleep Well
        // item is.
        return Flavor.currentFlavor().isEarnPointsEnabled() ? View.NO_ID : R.id.item_sleep_well;
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_GOOGLE_FIT_CONNECTION";
    }

    @Override
    public void onProviderResultReceived(HealthDataProviderType dataProviderType, HealthDataEvent healthDataEvent) {
        // The event is not inspected, so every result puts the button back and hides the progress
        // bar shown by onClick.
        showConnectButton();
    }

    @Override
    public void onProviderLevelChanged(HealthDataProviderType dataProviderType, int i) {

    }

    @Override
    public void onProviderBundle(HealthDataProviderType dataProviderType, Bundle bundle) {
        // The back stack is popped first, so this connect screen is not left beneath the activity
        // screen that replaces it.
        getFragmentManager().popBackStack();
        switchFragment(activityType.createHealthyMindFragment());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.google_fit_connect_btn:
                showProgress();
                // Chosen again at tap time, using the same check that onResume used to set the
                // button label.
                if (GoogleFitHelper.isGoogleFitInstalled(getActivity())) {
                    new GoogleFitConnectTask(UAirship.getApplicationContext())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    waitingForPermission = true;
                    GoogleFitHelper.installGoogleFit(getActivity());
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more_info, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so provider callbacks reach this fragment
        // only while it has a view to update.
        HealthDataManager.getInstance().addObserver(this);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.connect_to_google_fit_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HealthDataManager.getInstance().removeObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.info:
                switchFragment(IxdaTixInfoFragment.newInstance());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the install flow moves the user away from this screen, the pause puts the button
        // back; clearing the flag makes this a one-time reset.
        if (waitingForPermission){
            waitingForPermission = false;
            showConnectButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well);
        // Recomputed on every resume, so returning after Google Fit is installed turns the label
        // from install to connect.
        String buttonText = getString(GoogleFitHelper.isGoogleFitInstalled(getActivity()) ? R.string.connect_to_google_fit : R.string.install_google_fit);
        connectButton.setText(buttonText);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectButton = (Button) view.findViewById(R.id.google_fit_connect_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        int colorView = getResources().getColor(R.color.primary_color);
        progressBar.getIndeterminateDrawable().setColorFilter(colorView, PorterDuff.Mode.SRC_IN);
        bannerTextView = (TextView) view.findViewById(R.id.banner_content_textview);
        activityType = (HealthyMindActivityType) getArguments().getSerializable("extra_healthy_mind_activity");
        // The format receives the activity name in lower case and the styled app name, and the
        // result is treated as HTML, hence Html.fromHtml.
        String description = getString(R.string.connect_gfit_healthy_mind,
                getString(activityType.getActivityNameId()).toLowerCase(), getString(R.string.app_name_styled));
        bannerTextView.setText(Html.fromHtml(description));
        connectButton.setOnClickListener(this);
        // The screen starts in the button state; showProgress and showConnectButton switch between
        // the button and the progress bar.
        showConnectButton();
    }

    public final void showProgress(){
        connectButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void showConnectButton(){
        connectButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
