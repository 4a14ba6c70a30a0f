/*
 * Shows one activity card: a background image, a list of the card's activities and an optional
 * info link. The card arrives as a serializable argument read in onCreate. onViewCreated then
 * finds the views, loads the image, builds one row per activity and wires the info link. Tapping a
 * row switches on the activity's type to open a form, a healthy-mind screen, a goals screen or a
 * gym-workout form. Any other type requests a single sign-on web URL through openSsoUrl, with a
 * progress dialog shown until the request answers.
 */
package app.activities.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.common.FragmentNavigator;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.auth.ui.TitledFragment;
import app.goals.ui.GoalsFragment;
import app.logevent.ui.LogEventFragment;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dalsanor.dto.acitivities.JalvaVanActivity;
import com.dalsanor.dto.acitivities.JalvaVanCard;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.logevent.enums.FormType;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthymind.entity.HealthyMindActivityType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.fragments.goals.GoalsWebPageFragment;
import com.dalsanor.vitalitytoday.R;

/**
 * Activity details fragment
 */
public class ActivityDetailsFragment extends TitledFragment {

    /**
     * Set only from the arguments in onCreate. Later methods read it without a null check, so the
     * fragment has to be created through newInstance.
     */
    public JalvaVanCard card;

    public AppCompatImageView expandedImage;

    public LinearLayoutCompat activitiesContainer;

    public View ssoView;
    public TextView ssoLabel;
    public Request<String> request;

    /**
     * Creates fragment instance
     *
     * @param data - JalvaVanCard
     * @return filled fragment instance
     */
    public static ActivityDetailsFragment newInstance(JalvaVanCard data) {
        Bundle args = new Bundle();
        // This key has to match the one read back in onCreate.
        args.putSerializable("fragment_data", data);

        ActivityDetailsFragment fragment = new ActivityDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves card null when the argument is missing.
        if (getArguments() != null && getArguments().containsKey("fragment_data")) {
            card = (JalvaVanCard) getArguments().getSerializable("fragment_data");
        }
    }

    @Override
    public String getAnalyticsName() {
        return "SCREEN_ACTIVITY_DETAILS";
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_details, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title comes from the card header and is set again on every resume.
        setActionBarTitle(card.getBody().getHeader().getTitle());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expandedImage = view.findViewById(R.id.expandedImage);
        activitiesContainer = view.findViewById(R.id.activitiesContainer);
        ssoView = view.findViewById(R.id.activitiesSso);
        ssoLabel = view.findViewById(R.id.activitiesSsoLabel);

        loadBackgroundImage();
        addActivities();

        bindSso();
    }

    public final void addActivities() {
        // Clearing first means a repeated call rebuilds the rows instead of adding duplicates.
        activitiesContainer.removeAllViews();
        // All rows share one listener. The row's tag, set in createActivityView, tells it which
        // activity was tapped.
        View.OnClickListener listener = view -> {
            JalvaVanActivity plannerActivity = (JalvaVanActivity) view.getTag();
            String activityType = plannerActivity.getType();

            switch (activityType) {
                case "FORM":
                    if (plannerActivity.getFormSubmissionIdentifier() != null) {
                        try {
                            // valueOf throws IllegalArgumentException when the form type names no
                            // FormType constant, and NullPointerException when it is null. The
                            // catch swallows either one, and then the tap opens nothing.
                            final FormType function = FormType.valueOf(plannerActivity.getFormSubmissionIdentifier().getFormType());
                            String activityTypeFormField = plannerActivity.getFormSubmissionIdentifier().getActivityType();
                            // A missing activity type is passed on as an empty string.
                            if (activityTypeFormField == null) {
                                activityTypeFormField = "";
                            }
                            FragmentNavigator.showFragment(requireActivity(),
                                    LogEventFragment.createInstance(function, activityTypeFormField));
                        } catch (Exception ignore) {
                        }
                    }
                    break;
                case "SLEEP_WELL":
                    HealthyMindActivityType.SLEEP_WELL.showHealthyMindFragment(getActivity());
                    break;
                case "MEDITATION":
                    HealthyMindActivityType.MEDITATION.showHealthyMindFragment(getActivity());
                    break;
                case "GOALS_CHECKIN":
                    final ProfileDto profile = ProfileSession.getInstance().getProfile();
                    // The web goals screen opens only when the profile has a non-empty web goals
                    // page. Otherwise, including when there is no profile, the native goals screen
                    // opens.
                    if (profile != null && profile.getFeatures() != null
                            && !TextUtils.isEmpty(profile.getFeatures().getWebGoalsPage())) {
                        FragmentNavigator.showFragment(requireActivity(), new GoalsWebPageFragment());
                    } else {
                        FragmentNavigator.showFragment(requireActivity(), new GoalsFragment());
                    }

                    break;
                case "GYM_CHECKIN":
                    FragmentNavigator.showFragment(requireActivity(),
                            LogEventFragment.createInstance(FormType.NON_PARTNER_HEALTH_CLUB_WORKOUT, ""));
                    break;
                default:
                    // Every type not listed above goes through the single sign-on request with the
                    // activity's own URL.
                    openSsoUrl(plannerActivity.getSsoUrl());
            }
        };

        for (JalvaVanActivity object : card.getBody().getActivities()) {
            // Meditation rows are hidden only when a profile with features says meditation minutes
            // are off. With no profile or no features they are still shown.
            if (TextUtils.equals("MEDITATION", object.getType())) {
                ProfileDto profile = ProfileSession.getInstance().getProfile();
                if (profile != null && profile.getFeatures() != null
                        && !profile.getFeatures().isMeditationMinutes()) {
                    continue;
                }
            }

            // Sleep-well rows depend on the build flavour, not on the profile.
            if (TextUtils.equals("SLEEP_WELL", object.getType())
                    && !Flavor.currentFlavor().isHealthyMindEnabled()) {
                continue;
            }

            View someActivityView = createActivityView(object);
            someActivityView.setOnClickListener(listener);
            activitiesContainer.addView(someActivityView);
        }
    }

    public final void loadBackgroundImage() {
        // Centre-crops the card background. Glide ties the request to the lifecycle of the image
        // view's host.
        Glide.with(expandedImage).load(card.getBody().getBackgroundImage()).transform(new CenterCrop()).into(expandedImage);
    }

    /**
     * Bind SSO url to SSO View
     */
    public final void bindSso() {
        // The link view is made visible only when the card has an info URL; otherwise it keeps its
        // layout visibility.
        if (card.getBody().getInfoSsoUrl() != null) {
            ssoLabel.setText(card.getBody().getInfoSsoUrl().getLabel());
            ssoView.setVisibility(View.VISIBLE);
        }
        // The URL is read from the card again at tap time.
        ssoView.setOnClickListener(v -> openSsoUrl(card.getBody().getInfoSsoUrl().getUrl()));
    }

    public final void openSsoUrl(final String url) {
        // The dialog is shown before the request starts. Each handler dismisses it by looking up
        // the manager again for the current activity.
        final ProgressDialogManager dialogManager = ProgressDialogManager.forActivity(getActivity());
        dialogManager.showProgress();

        // Each call overwrites the request stored in the field.
        request = CommonRequestFactory.getSsoWebUrl(getActivity(), url, false);
        // The first handler receives errors and dismisses the dialog. The second receives the
        // credentials and URL, dismisses the dialog and then passes both to ActivityErrorHandler2.
        SecureRequestManager.getInstance().enqueue(request, new ErrorHandler() {

            @Override
            public boolean handleError(TaggedVolleyError error) {
                ProgressDialogManager.forActivity(ActivityDetailsFragment.this.getActivity()).dismissProgress();
                return false;
            }
        }, new ActivityErrorHandler2(getActivity()) {

            @Override
            public boolean handleResponse(String credentials, String tipsAndContentUrl) {
                ProgressDialogManager.forActivity(ActivityDetailsFragment.this.getActivity()).dismissProgress();
                return super.handleResponse(credentials, tipsAndContentUrl);
            }
        }, getActivity());
    }

    public final View createActivityView(JalvaVanActivity activity) {
        // Inflates with the container as parent for layout params but does not attach the view;
        // addActivities adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_activity, activitiesContainer, false);

        AppCompatImageView icon = view.findViewById(R.id.activityImage);
        TextView title = (AppCompatTextView) view.findViewById(R.id.activityTitle);
        TextView description = (AppCompatTextView) view.findViewById(R.id.activityDescription);

        // The tag carries the activity to the shared click listener in addActivities.
        view.setTag(activity);

        // An empty image URL leaves the icon as the layout defines it. Otherwise Glide
        // centre-crops it and rounds its corners with an 8-pixel radius.
        if (!TextUtils.isEmpty(activity.getImageUrl())) {
            Glide.with(icon)
                    .load(activity.getImageUrl())
                    .transform(new CenterCrop(), new RoundedCorners(8))
                    .into(icon);
        }
        // Accessibility text is set only when alt text is present.
        if (!TextUtils.isEmpty(activity.getImageAlt())) {
            icon.setContentDescription(activity.getImageAlt());
        }

        title.setText(activity.getTitle());
        description.setText(activity.getSubtitle());

        return view;
    }
}
