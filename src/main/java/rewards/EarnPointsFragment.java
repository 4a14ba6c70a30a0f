/*
 * Shows the earn-points menu: three containers that each open another fragment through
 * switchFragment, two of them shown or hidden by flags of the current flavor. onViewCreated wires
 * all three to the shared onClick, which picks the destination by the clicked view's id.
 */
package rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.network.tls.SecureRequestManager;
import app.auth.ui.TitledFragment;
import app.diabetes.DiabetesProgramFragment;
import app.logevent.ui.LogEventFragment;

import com.android.volley.Request;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

public class EarnPointsFragment extends TitledFragment implements View.OnClickListener {

    /**
     * Attaches an empty arguments bundle; no parameters are passed to this screen.
     */
    public static EarnPointsFragment newInstance() {
        Bundle args = new Bundle();
        EarnPointsFragment fragment = new EarnPointsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View healthyMindContainer;

    /**
     * Pending settings request; onPause cancels it through SecureRequestManager whenever it is
     * non-null.
     */
    public Request<UserSettingsDto> settingsRequest;

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored. A healthy mind or diabetes container that its
        // flavor hides is GONE and cannot be tapped.
        switch (v.getId()) {
            case R.id.submit_activity_container:
                switchFragment(new LogEventFragment());
                break;
            case R.id.healthy_mind_container:
                switchFragment(HealthyMindFragment.newInstance());
                break;
            case R.id.diabetes_management_program_container:
                switchFragment(DiabetesProgramFragment.newInstance());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.earn_points_fragment_layout, container, false);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (settingsRequest != null) {
            SecureRequestManager.getInstance().cancel(settingsRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored whenever this screen returns to the
        // foreground.
        setActionBarTitle(R.string.earn_points);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        healthyMindContainer = view.findViewById(R.id.healthy_mind_container);
        View submitActivityContainer = view.findViewById(R.id.submit_activity_container);
        View managementContainer = view.findViewById(R.id.diabetes_management_program_container);

        healthyMindContainer.setOnClickListener(this);
        submitActivityContainer.setOnClickListener(this);
        managementContainer.setOnClickListener(this);

        // Hidden containers use GONE rather than INVISIBLE, so they take no space; the flavor
        // flags are read once for each created view.
        healthyMindContainer.setVisibility(Flavor.currentFlavor().isHealthyMindEnabled() ? View.VISIBLE : View.GONE);
        managementContainer.setVisibility(Flavor.currentFlavor().isOnduoShow() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_earn_points;
    }

    @Override
    public String getAnalyticsName() {
        // Fixed screen name reported for analytics.
        return "EARN_POINTS";
    }
}
