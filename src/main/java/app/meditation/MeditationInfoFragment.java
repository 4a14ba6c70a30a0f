/*
 * Shows meditation information. One line gives the points and minutes from stored user settings.
 * For profiles whose features include a subscription flag, a tappable container appears, titled
 * from an app name and description. Tapping it shows progress and enqueues a request for a
 * single-sign-on web address, with the fragment as response listener. handleResponse then opens
 * the returned address in an app that can view it. The pending request is kept in a field so
 * onPause can cancel it.
 */
package app.meditation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;
import app.network.tls.SecureRequestManager;
import app.preferences.UserSettingsPreferences;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.meditation.MeditationSettingsDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

public class MeditationInfoFragment extends TitledFragment
        implements View.OnClickListener, ErrorHandler, ResponseListener<String> {
    private TextView pointsTextView;
    private TextView headspaceTitleView;
    private View headspaceContainer;

    private Request<String> request;

    public static MeditationInfoFragment newInstance() {
        final MeditationInfoFragment fragment = new MeditationInfoFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean handleError(TaggedVolleyError taggedVolleyError) {
        // On the error path only the progress indicator shown by onClick is cleared.
        dismissProgress();
        return false;
    }

    @Override
    public void onClick(View view) {
        showProgress();
        request = CommonRequestFactory.getSsoWebUrl(getActivity(), getString(R.string.vitality_healthy_mind_meditation_url), false);
        // The anonymous ActivityErrorHandler2 also overrides handleResponse to dismiss progress
        // through the activity's ProgressDialogManager before it defers to the superclass.
        SecureRequestManager.getInstance().enqueue(request, this, new ActivityErrorHandler2(getActivity()) {
            @Override
            public boolean handleResponse(String redirectUrl, String requestTag) {
                ProgressDialogManager.forActivity(MeditationInfoFragment.this.getActivity()).dismissProgress();
                return super.handleResponse(redirectUrl, requestTag);
            }
        }, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meditation_info_fragment_layout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        // Cancels the request enqueued by onClick when the fragment pauses.
        SecureRequestManager.getInstance().cancelRequest(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.meditation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        pointsTextView = (TextView) view.findViewById(R.id.meditation_info_points_textview);
        headspaceTitleView = (TextView) view.findViewById(R.id.headspace_info_title_view);
        headspaceContainer = view.findViewById(R.id.meditation_headspace_info_container);

        MeditationSettingsDto settings = UserSettingsPreferences.getUserSettings().getMeditationSettings();
        // Without meditation settings the points line is hidden rather than shown with empty
        // values.
        if (settings != null) {
            pointsTextView.setText(getString(R.string.meditation_earn_points_info, settings.getPointsPerDay(), settings.getMinutesPerDay()));
        } else {
            pointsTextView.setVisibility(View.GONE);
        }

        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // The click listener is attached only when the container is made visible, so profiles
        // without the flag get no tappable container.
        if (profile != null && profile.getFeatures().isHeadspaceSubscription()) {
            // Joins the name and description as "name:" followed by a newline and the description.
            headspaceTitleView.setText(String.format("%s:\n%s", getString(R.string.headspace_app_name), getString(R.string.headspace_app_description)));
            headspaceContainer.setOnClickListener(this);
            headspaceContainer.setVisibility(View.VISIBLE);
        } else {
            headspaceContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean handleResponse(String url, String requestTag) {
        // A response can arrive after the fragment has been detached, and in that case nothing is
        // opened.
        if (getActivity() != null) {
            dismissProgress();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // resolveActivity returns null when no installed app handles the address, so the
            // intent is dropped instead of being passed to startActivity.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent);
            }
        }
        return true;
    }

    @Override
    public String getAnalyticsName() {
        return "MEDITATION_INFO";
    }
}
