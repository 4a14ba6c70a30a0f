/*
 * Shows the coaching screen, a layout with a continue button whose click starts an SSO request for
 * the coaching web URL. The fragment is built through newInstance and inflates its layout in
 * onCreateView. It wires the button in onViewCreated and sets the action bar title again on every
 * resume. launchCoachingSso shows a progress dialog before enqueuing the request and leaves it to
 * the two callbacks to dismiss it, so the dialog stays up until the request finishes one way or
 * the other.
 */
package app.vitality.hfit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ProgressDialogManager;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

public class HealthFitnessFragment extends TitledFragment {

    /**
     * A factory method to use for creating a new Fragment
     *
     * @return new - configured Fragment
     */
    public static HealthFitnessFragment newInstance() {

        Bundle arguments = new Bundle();

        HealthFitnessFragment fragment = new HealthFitnessFragment();

        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_health_fitness, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set in onResume rather than once, so the title is applied again whenever this fragment
        // comes back to the foreground.
        setActionBarTitle(R.string.coaching);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.continue_hfit).setOnClickListener(v -> {
            launchCoachingSso();
        });
    }

    /**
     * Shows progress, then enqueues the SSO URL request. Progress is dismissed on either an error
     * or a response, but only while the hosting activity is not finishing. Must be called while
     * the fragment is attached, because the request setup calls requireActivity().
     */
    public final void launchCoachingSso() {
        ProgressDialogManager.forActivity(requireActivity()).showProgress();

        Request request = CommonRequestFactory.getSsoWebUrl(requireActivity(),
                getString(R.string.url_path_hfit_coaching_sso), false);
        SecureRequestManager.getInstance().enqueue(request, new ErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError error) {
                // getActivity is checked instead of calling requireActivity, because this callback
                // can arrive after the fragment is detached, and requireActivity would then throw.
                if (getActivity() != null && !getActivity().isFinishing())
                    ProgressDialogManager.forActivity(getActivity()).dismissProgress();
                return false;
            }
        }, new ActivityErrorHandler2<String>(requireActivity()) {
            @Override
            public boolean handleResponse(String response, String mimeType) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ProgressDialogManager.forActivity(getActivity()).dismissProgress();
                }
                // The dialog is dismissed first, then the body and MIME type go unchanged to the
                // superclass handler.
                return super.handleResponse(response, mimeType);
            }
        }, requireActivity());
    }

    @Override
    public String getAnalyticsName() {
        // A fixed screen name returned through the TitledFragment analytics hook.
        return "SCREEN_HFIT_DETAILS";
    }
}
