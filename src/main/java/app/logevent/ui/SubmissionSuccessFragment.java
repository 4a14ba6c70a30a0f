/*
 * Shows the confirmation after a successful event submission and lets the user start another one
 * by swapping in a fresh LogEventFragment. The message is chosen in onCreateView: GDPR
 * vitality-check text, which consumes a one-time preference flag, or a sentence built from the
 * processing-time string resource passed in by LogEventFragment. On the first resume it notifies
 * the rating prompt manager, and a flag in the arguments keeps later resumes from repeating that.
 */
package app.logevent.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.preferences.ApplicationPreferences;
import app.auth.ui.TitledFragment;
import app.common.InAppLinkMovement;
import app.common.ProfileSession;
import app.common.RatingPromptManager;

import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

public class SubmissionSuccessFragment extends TitledFragment implements View.OnClickListener {

    /**
     * processingTimeResId must be a string resource id, because onCreateView resolves it with
     * getString.
     */
    public static SubmissionSuccessFragment newInstanceWithProcessingTime(int processingTimeResId) {
        SubmissionSuccessFragment successFragment = new SubmissionSuccessFragment();
        Bundle args = new Bundle();
        args.putInt("extra_processing_time_string_id", processingTimeResId);
        successFragment.setArguments(args);
        return successFragment;
    }

    @Override
    public String getAnalyticsName() {
        return "EVENT_SUBMITTED";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_event_successful, container, false);
        view.findViewById(R.id.submit_another).setOnClickListener(this);
        TextView description = (TextView) view.findViewById(R.id.description);
        TextView title = (TextView) view.findViewById(R.id.title);
        View contentContainer = view.findViewById(R.id.content_container);
        if (description != null) {
            String message = null;
            // The GDPR text is used only when all four conditions hold. The submit flag is cleared
            // as soon as it is used, so later views of this screen fall back to the default
            // message.
            if (Flavor.currentFlavor() == Flavor.VT
                    && ProfileSession.getInstance().getProfile() != null
                    && ProfileSession.getInstance().getProfile().getFeatures().isGDPRVitalityCheck()
                    && ApplicationPreferences.vitalityCheckSubmit.get()) {
                ApplicationPreferences.vitalityCheckSubmit.set(false);
                message = getString(R.string.vitality_check_gdpr_submit);
                description.setText(Html.fromHtml(message));
            } else {
                // The default message is the start string formatted with the processing time, then
                // the site URL string, then the end string, all parsed together as HTML.
                message = getString(R.string.success_screen_description_start,
                        getString(getArguments().getInt("extra_processing_time_string_id")));
                message += getString(R.string.vitality_web_site_home_url);
                message += getString(R.string.success_screen_description_end);
                description.setText(Html.fromHtml(message));
            }
            description.setMovementMethod(InAppLinkMovement.getInstance());
            description.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));
        }

        // The container becomes a single accessibility node that reads the title and then the
        // description, while the two text views are excluded so the content is not announced
        // twice.
        ViewCompat.setImportantForAccessibility(contentContainer, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(description, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(title, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        contentContainer.setContentDescription(String.format("%s %s",
                title.getText().toString(), description.getText().toString()));

        return view;
    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.submit_another: {
                LogEventFragment fragment = new LogEventFragment();
                // Uses the default constructor, so the new screen starts with empty arguments: no
                // preselected type, no vitality auto-open and no cached forms status.
                resetFragment(fragment);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any progress indicator shown by the parent class when the screen is paused.
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.log_an_event);
        // Runs only on the first resume after the submission; the flag is kept in the arguments.
        Bundle args = getArguments();
        if (!args.getBoolean("extra_event_logged")) {
            args.putBoolean("extra_event_logged", true);
            RatingPromptManager.getInstance().onEventLogged(getActivity());
        }
    }
}
