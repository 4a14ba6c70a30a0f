/*
 * Shows the diabetes program screen with two tappable containers, both wired in onViewCreated to
 * this fragment's onClick, which dispatches on the view id. One container opens the event-logging
 * screen through switchFragment. The other requests a single-sign-on web URL for a configured
 * address and queues it on the request manager. The action bar title is set again on every resume.
 */
package app.diabetes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.api.callback.ActivityErrorHandler2;
import app.auth.ui.TitledFragment;
import app.common.ProgressDialogManager;
import app.logevent.ui.LogEventFragment;
import app.network.tls.SecureRequestManager;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

/**
 * Implementation of "Diabetes Management Program" screen
 */
public class DiabetesProgramFragment extends TitledFragment implements View.OnClickListener {

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static DiabetesProgramFragment newInstance() {
        Bundle args = new Bundle();
        DiabetesProgramFragment fragment = new DiabetesProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_HbA1c_container:
                switchFragment(LogEventFragment.createInstance(true));
                break;
            case R.id.engage_diabetes_program_container:
                String url = getResources().getString(R.string.engage_diabetes_program_url);
                // Builds the SSO URL request for the configured address. The error callback only
                // dismisses the current activity's progress dialog and returns false, and
                // responses go to an ActivityErrorHandler2 bound to this context.
                Request<String> request = CommonRequestFactory.getSsoWebUrl(getContext(), url, false);
                SecureRequestManager.getInstance().enqueue(request, error -> {
                    ProgressDialogManager.forActivity(Application.getCurrentActivity()).dismissProgress();
                    return false;
                },
                new ActivityErrorHandler2(getContext()), Application.getCurrentActivity());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diabetes_management_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title on resume rather than on creation restores it each time this fragment
        // comes back to the front.
        setActionBarTitle(getString(R.string.john_hancock_aspire_header), false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View submitHbA1cContainer = view.findViewById(R.id.submit_HbA1c_container);
        View diabetesProgramContainer = view.findViewById(R.id.engage_diabetes_program_container);

        submitHbA1cContainer.setOnClickListener(this);
        diabetesProgramContainer.setOnClickListener(this);
    }

    @Override
    public String getAnalyticsName() {
        return "DIABETES_MANAGEMENT_PROGRAM";
    }
}
