/*
 * Drives the screen for logging an event: the user picks whose submission it is and which form
 * type, and a child form fragment placed in the content container collects the data and builds the
 * submit request. Profiles come from the session profile and its family. Per-user form setups come
 * from a forms-status request that is sent on every resume and pull-to-refresh and is cached in
 * the fragment arguments. The selected profile and form setup are also written to the arguments on
 * pause, so restoreState can reapply them when the view is recreated. Validity reported by the
 * child form toggles the submit button, and a successful submit replaces this screen with
 * SubmissionSuccessFragment, with a preference flag carrying over a success screen that could not
 * be shown.
 */
package app.logevent.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.error.message.ErrorMessageFactory;
import app.api.request.EventRequests;
import app.preferences.ApplicationPreferences;
import app.auth.ui.TitledFragment;
import app.dialogs.InfoDialog;
import app.imagepicker.ImagePickerDialog;
import ui.logevent.dialog.EventTypeDialog;
import ui.logevent.dialog.UserProfileDialog;
import app.logevent.fragment.AbstractLogEventFragment;
import app.common.InAppLinkMovement;
import app.common.ProfileSession;

import com.android.volley.Request;
import com.dalsanor.dto.common.ParticipationStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.dto.logevent.FormSubmissionStatusDto;
import com.dalsanor.dto.logevent.FormsStatusDto;
import com.dalsanor.dto.logevent.enums.FormType;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.fragments.logevent.entity.UserProfile;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own buttons, both selection dialogs, the child form, network errors and
 * responses, and swipe refresh, so most of its state lives in the public fields below and is
 * changed from those callbacks.
 */
public class LogEventFragment extends TitledFragment
        implements
        View.OnClickListener,
        UserProfileDialog.UserProfileListener,
        EventTypeDialog.EventTypeListener,
        AbstractLogEventFragment.ParentCallback, UiErrorHandler, ResponseHandler<Boolean>, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogEventFragment.class.getCanonicalName();

    public Button submitButton;
    public TextView errorCodeView;
    public TextView multipleEventsWarningBanner;
    public View bannerSeparator;
    public ProgressBar progressBar;
    public DoubleTitleButton submissionForButton;
    public DoubleTitleButton typeOfEventButton;
    /**
     * Keyed by entity number and built by indexSubmissionStatuses; stays null until the first
     * forms status is available.
     */
    public HashMap<Long, FormSubmissionStatusDto> submissionStatuses;
    public FormsStatusDto formsStatus;
    public AbstractLogEventFragment eventFormFragment;
    /**
     * Set to true by loadProfiles when any family member has Child status, and passed to the form
     * fragment as "has_children_key".
     */
    public Boolean hasChildren = false;
    /**
     * Stays null until a profile is chosen; onClick for submit, onEventTypeSelected and onResume
     * dereference it without checking.
     */
    public UserProfile selectedProfile = null;
    public FormSetupDto selectedFormSetup;
    /**
     * A type preselected through the arguments; updateContent applies it once and then sets it
     * back to null.
     */
    public FormType selectedEventType = null;
    /**
     * Passed on to the form fragment as "extra_activity_type".
     */
    public String activityType = "";
    public TextView bannerContentTextView;
    public View bannerContainer;
    public SwipeRefreshLayout swipeContainer;
    public View topSeparator;
    public View fragmentContainer;
    public View topContainer;
    public ScrollView mainContainer;
    public Request<FormsStatusDto> formsStatusRequest;
    public Request<Boolean> submitRequest;
    /**
     * Filled by loadProfiles; index 0 is always the signed-in user, followed by that user's family
     * members.
     */
    public ArrayList<UserProfile> profiles;

    /**
     * Giving every instance a non-null Bundle matters because onPause, loadFormsStatus,
     * updateContent and restoreState read or write getArguments() without a null check.
     */
    public LogEventFragment() {
        // Required empty public constructor
        setArguments(new Bundle());
    }

    public static LogEventFragment newInstance() {
        LogEventFragment fragment = new LogEventFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static LogEventFragment createInstance(boolean showVitalityCheck) {
        LogEventFragment fragment = new LogEventFragment();
        Bundle args = new Bundle();
        // updateContent reads this flag after each content update and opens the vitality check
        // form when it is true.
        args.putBoolean("show_vitality_check", showVitalityCheck);
        fragment.setArguments(args);
        return fragment;
    }

    public static LogEventFragment createInstance(FormType type, @Nullable String activityType) {
        LogEventFragment fragment = new LogEventFragment();
        Bundle args = new Bundle();
        // onCreate copies both values into fields. A null activityType is still stored under the
        // key, so activityType then becomes null instead of the empty default.
        args.putSerializable("type_of_event", type);
        args.putString("type_of_activity", activityType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "LOG_EVENT";
    }

    @Override
    public int getNavigationItemId() {
        // Returns -1 in place of the log-event navigation item when the current flavor has earn
        // points enabled.
        return Flavor.currentFlavor().isEarnPointsEnabled() ? -1 : R.id.item_log_event;
    }

    @Override
    public boolean isUiBinded() {
        return false;
    }

    /**
     * Re-enables the submit button on every error. When the activity is alive, it dismisses
     * progress and returns false. When the activity is null or finishing, it returns true without
     * touching the other views.
     */
    @Override
    public boolean interceptError(TaggedVolleyError error) {
        submitButton.setClickable(true);
        boolean intercept = true;
        if (getActivity() != null && !getActivity().isFinishing()) {
            intercept = false;
            dismissProgress();
        }
        return intercept;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu that holds the info item handled in onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Check if this fragment was initialized with selected event type
        if (getArguments() != null && getArguments().containsKey("type_of_event")) {
            // Set only by createInstance(FormType, String); updateContent consumes it once forms
            // status and a profile are available.
            selectedEventType = (FormType) getArguments().getSerializable("type_of_event");
        }
        if (getArguments() != null && getArguments().containsKey("type_of_activity")) {
            activityType = getArguments().getString("type_of_activity");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info) {
            showInfoDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The order matters here. Every view must be found and every listener set before
        // loadProfiles and restoreState run, because restoreState calls selectProfile and
        // applyFormSetup, and those write to the buttons and banners.
        View view = inflater.inflate(R.layout.fragment_log_event, container, false);

        //Banner
        bannerContainer = view.findViewById(R.id.banner_container);

        //Top container
        topSeparator = view.findViewById(R.id.top_separator);
        topContainer = view.findViewById(R.id.top_container);

        //Fragment content
        fragmentContainer = view.findViewById(R.id.fragment_content);

        bannerContentTextView = (TextView) view.findViewById(R.id.banner_content_textview);

        //Progress
        errorCodeView = (TextView) view.findViewById(R.id.error_code_view);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mainContainer = (ScrollView) view.findViewById(R.id.main_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        swipeContainer.setOnRefreshListener(this);
        submissionForButton = (DoubleTitleButton) view.findViewById(R.id.submission_for);
        submissionForButton.setOnClickListener(this);
        submissionForButton.setHint(R.string.log_event_selector_hint);

        multipleEventsWarningBanner = (TextView) view.findViewById(R.id.multiple_events_warning_banner);
        bannerSeparator = view.findViewById(R.id.banner_separator);
        typeOfEventButton = (DoubleTitleButton) view.findViewById(R.id.type_of_event);
        typeOfEventButton.setOnClickListener(this);
        typeOfEventButton.setHint(R.string.log_event_selector_hint);
        // The type selector stays hidden and disabled until selectProfile reveals it, so the form
        // type can only be picked after a profile is chosen.
        typeOfEventButton.setEnabled(false);
        typeOfEventButton.setVisibility(View.GONE);
        updateSeparatorVisibility();
        submitButton = (Button) view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // Tints the indeterminate spinner with the app's primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

        // Init link
        bannerContentTextView.setMovementMethod(InAppLinkMovement.getInstance());
        // The suspension notice is rendered from HTML with in-app link handling; updateContent
        // shows its container only when the signed-in user's status is suspended.
        bannerContentTextView.setText(Html.fromHtml(getString(R.string.you_suspended_message)));
        // Profiles are built before restoreState, so a restored or auto-selected profile always
        // has the list available.
        loadProfiles();
        restoreState(getArguments());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses progress and hides the keyboard, saves the current form setup and profile
        // under the keys that restoreState reads, and cancels the pending forms-status request.
        // onResume sends a new one.
        dismissProgress();
        hideKeyboard();
        getArguments().putSerializable("current_event_type", selectedFormSetup);
        getArguments().putParcelable("current_user_profile", selectedProfile);
        SecureRequestManager.getInstance().cancel(formsStatusRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.log_an_event);
        // The submit button is visible only while the child form reports valid data, so
        // eventFormFragment and selectedProfile are expected to be set here. A fresh submit
        // request is built, and its tag is handed to enqueueForTag with this fragment as both
        // error handler and response listener.
        if (submitButton.getVisibility() == View.VISIBLE) {
            submitRequest = eventFormFragment.createSubmitRequest(selectedProfile.getUserId());
            SecureRequestManager.getInstance().enqueueForTag(submitRequest.getTag().toString(), this, this, getActivity());
        }
        // Called on every resume, so the forms status is reloaded each time the screen returns to
        // the foreground.
        loadFormsStatus();
    }

    public void showInfoDialog() {
        InfoDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.log_an_event_dialog_header));
        builder.setMessage(getString(R.string.log_an_event_dialog_text));
        builder.setHasHtmlContent(false);
        // The dialog shows plain text, because HTML content is turned off.
        builder.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
    }

    @Override
    public void dismissProgress() {
        // setRefreshing is posted to the swipe container's message queue rather than called
        // directly.
        if (swipeContainer.getVisibility() == View.VISIBLE) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                }
            });
        }
        // The submit button is hidden first and shown again only when a form fragment exists and
        // reports valid data, so after progress ends its visibility matches the current validity.
        progressBar.setVisibility(View.GONE);
        topContainer.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        if (eventFormFragment != null && eventFormFragment.isFormValid()) {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        // Hides the selectors, the form and the submit button while a request runs, leaving only
        // the spinner visible.
        if (swipeContainer.getVisibility() == View.VISIBLE) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });
        }
        progressBar.setVisibility(View.VISIBLE);
        topContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * A status cached in the arguments is rendered at once; without one, progress is shown. In
     * both cases a fresh request is sent and its result replaces the cached one.
     */
    public void loadFormsStatus() {
        formsStatus = (FormsStatusDto) getArguments().getSerializable("extra_forms_status");
        if (formsStatus != null) {
            updateContent();
        } else {
            showProgress();
        }

        formsStatusRequest = EventRequests.getFormsStatus(getActivity());
        // On error, the message from ErrorMessageFactory goes into errorCodeView and updateContent
        // runs with whatever status is already held. With no status, that shows the swipe
        // container holding the error. Returning true marks the error as handled.
        SecureRequestManager.getInstance().enqueue(formsStatusRequest, new UiErrorHandler() {
            @Override
            public boolean interceptError(TaggedVolleyError error) {
                dismissProgress();

                errorCodeView.setText(ErrorMessageFactory.
                        build(getActivity(), ErrorDataType.DEFAULT).getMessage(error));
                updateContent();
                return true;
            }

            @Override
            public boolean handleError(TaggedVolleyError error) {
                return true;
            }

            @Override
            public boolean isUiBinded() {
                return true;
            }
        }, new ResponseListener<FormsStatusDto>() {
            @Override
            public boolean handleResponse(FormsStatusDto response, String data) {
                // On success, the response becomes the current status and the screen is rebuilt;
                // the listener returns false.
                dismissProgress();
                formsStatus = response;
                updateContent();
                return false;
            }
        }, getActivity());
    }

    /**
     * When a status is present, the main scroll view is shown, the error container is hidden, and
     * the status is indexed and cached in the arguments for the next loadFormsStatus. When the
     * status is null, only the swipe-refresh error container is shown.
     */
    public void updateContent() {
        if (formsStatus != null) {
            mainContainer.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.GONE);
            submissionStatuses = indexSubmissionStatuses(formsStatus);
            getArguments().putSerializable("extra_forms_status", formsStatus);
            // Reads the entry keyed by the signed-in user's entity number; its suspended flag
            // alone controls the banner.
            boolean isSuspended = submissionStatuses
                    .get(ProfileSession.getInstance().getProfile().getEntityNo())
                    .isSuspended();
            bannerContainer.setVisibility(isSuspended ? View.VISIBLE : View.GONE);
            // If the flavor has profile selection turned off, the signed-in user (profiles[0]) is
            // selected and the selector is hidden. If selection is on and exactly one profile
            // exists, that profile is chosen and the selector is disabled. Otherwise the user
            // picks from the dialog.
            if (!Flavor.currentFlavor().isProfileSelectionEnabled()) {
                if (selectedProfile == null) {
                    selectProfile(profiles.get(0));
                }
                submissionForButton.setVisibility(View.GONE);
                updateSeparatorVisibility();
            } else {
                if (selectedProfile == null && profiles.size() == 1) {
                    selectProfile(profiles.get(0));
                    submissionForButton.setEnabled(false);
                }
                submissionForButton.setVisibility(View.VISIBLE);
                updateSeparatorVisibility();
            }
        } else {
            mainContainer.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
        }

        // Applies a type preselected through the arguments: the first setup for the selected user
        // whose form type matches is saved as the current type and opened. Clearing
        // selectedEventType keeps later refreshes from reopening it.
        if (selectedEventType != null && submissionStatuses != null && selectedProfile != null) {
            List<FormSetupDto> formsSetup =
                    submissionStatuses.get(selectedProfile.getUserId()).getFormsSetup();

            if (formsSetup != null) {
                for (FormSetupDto setup : formsSetup) {
                    if (setup.getFormType() == selectedEventType) {
                        getArguments().putSerializable("current_event_type", setup);
                        onEventTypeSelected(setup);

                        // Do this only once
                        selectedEventType = null;
                        break;
                    }
                }
            }
        }

        // The flag is never cleared from the arguments, so this runs on every updateContent call
        // for an instance created with it.
        if (getArguments() != null && getArguments().getBoolean("show_vitality_check")) {
            autoSelectVitalityCheckForm();
        }
    }

    public void autoSelectVitalityCheckForm() {
        // Returns until both a profile and indexed statuses exist. Every VITALITY_CHECK setup
        // found is opened, and each call replaces the content fragment, so the last match is the
        // one left shown.
        if (selectedProfile == null || submissionStatuses == null) {
            return;
        }
        Long userId = selectedProfile.getUserId();
        FormSubmissionStatusDto formSubmissionStatusDto = submissionStatuses.get(userId);
        List<FormSetupDto> formsSetup = formSubmissionStatusDto.getFormsSetup();
        for (FormSetupDto formSetup : formsSetup) {
            if (formSetup.getFormType() == FormType.VITALITY_CHECK) {
                onEventTypeSelected(formSetup);
            }
        }
    }


    /**
     * The separator between the two selectors appears only when both are visible.
     */
    public void updateSeparatorVisibility() {
        boolean show = typeOfEventButton.getVisibility() == View.VISIBLE
                && submissionForButton.getVisibility() == View.VISIBLE;
        topSeparator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The signed-in user is added with participant id -1. Each family member gets the signed-in
     * user's entity number as participant id, and all entries share the signed-in user's product
     * type. hasChildren is only ever set to true here, never reset.
     */
    public void loadProfiles() {
        // Extracting profiles
        ArrayList<UserProfile> userProfiles = new ArrayList<>();
        ProfileDto userProfile = ProfileSession.getInstance().getProfile();
        userProfiles.add(createUserProfile(userProfile, -1, userProfile.getProduct()));
        for (ProfileDto profile : ProfileSession.getInstance().getProfile().getFamily()) {
            UserProfile userProfileWrapper = createUserProfile(profile, userProfile.getEntityNo(),
                    userProfile.getProduct());
            userProfiles.add(userProfileWrapper);
            if (userProfileWrapper.getParticipationStatus() == ParticipationStatus.Child) {
                hasChildren = true;
            }
        }
        profiles = userProfiles;
    }

    /**
     * An IllegalStateException thrown while showing a dialog or starting a submit is caught and
     * ignored.
     */
    @Override
    public void onClick(View source) {
        try {
            switch (source.getId()) {
                case R.id.submission_for: {
                    // The dialog receives the full profile list, the current selection and this
                    // fragment's tag.
                    DialogFragment userProfileDialog =
                            UserProfileDialog.newInstance(profiles, selectedProfile, getTag());
                    userProfileDialog.show(getFragmentManager(), null);
                    break;
                }
                case R.id.type_of_event: {
                    // Lists the form setups of the selected user. The type button is enabled only
                    // by selectProfile, so a profile is already set when this runs.
                    ArrayList<FormSetupDto> formSetups =
                            submissionStatuses.get(selectedProfile.getUserId()).getFormsSetup();

                    DialogFragment eventListDialog = EventTypeDialog.newInstance(formSetups,
                            selectedFormSetup, getTag());
                    eventListDialog.show(getFragmentManager(), null);
                    break;
                }
                case R.id.submit: {
                    hideKeyboard();
                    AnalyticsDispatcher.getInstance()
                            .trackEvent(AnalyticsEvents.getInstance().eventSubmitClicked());

                    // The child form builds the request for the selected user's id, and this
                    // fragment handles both the error and the response. showProgress then hides
                    // the submit button until the request finishes.
                    submitRequest = eventFormFragment.createSubmitRequest(selectedProfile.getUserId());
                    SecureRequestManager.getInstance().enqueue(submitRequest
                            , LogEventFragment.this,
                            LogEventFragment.this, getActivity());
                    showProgress();
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    /**
     * eventNotProceed is left true when the success screen could not be shown, either because the
     * activity was gone, no form fragment was present or the transaction threw. restoreState reads it and shows the screen on
     * the next view creation.
     */
    public void showSuccessScreen() {
        if (getActivity() != null && !getActivity().isFinishing() && eventFormFragment != null) {
            try {
                // The flag is cleared before the transaction; if resetFragment throws, the catch
                // sets it again, so restoreState retries on the next view creation.
                ApplicationPreferences.eventNotProceed.set(false);
                // The processing-time string resource comes from the current form fragment and is
                // shown in the success message.
                resetFragment(SubmissionSuccessFragment.
                        newInstanceWithProcessingTime(eventFormFragment.getProcessingTimeResId()));
            } catch (IllegalStateException e) {
                ApplicationPreferences.eventNotProceed.set(true);
            }
        } else {
            ApplicationPreferences.eventNotProceed.set(true);
        }
    }

    /**
     * Shows the success screen first, then ends progress and re-enables submit. The Boolean
     * payload is not inspected, and the method returns false.
     */
    @Override
    public boolean handleResponse(Boolean response, String data) {
        showSuccessScreen();
        dismissProgress();
        submitButton.setClickable(true);
        return false;
    }

    public void removeContentFragment() {
        // Looks up the form by "content_tag", the tag that createEventFragment assigns. The commit
        // allowing state loss still removes it if the state has already been saved.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("content_tag");
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The profile is restored first because selectProfile clears selectedFormSetup. The setup is
     * then reapplied, and the existing child form is found again by tag instead of being
     * recreated. Last, a pending success screen is shown if an earlier attempt failed.
     */
    public void restoreState(Bundle args) {
        UserProfile profile = args.getParcelable("current_user_profile");
        if (profile != null) {
            selectProfile(profile);
        }
        FormSetupDto setup = (FormSetupDto) args.getSerializable("current_event_type");
        if (setup != null) {
            selectedFormSetup = setup;
            applyFormSetup(setup);
            eventFormFragment = (AbstractLogEventFragment) getChildFragmentManager()
                    .findFragmentByTag("content_tag");
        }
        if (ApplicationPreferences.eventNotProceed.get()) {
            showSuccessScreen();
        }
    }

    @Nullable
    public AbstractLogEventFragment createEventFragment(boolean hasParent, String type) {
        Bundle args = new Bundle();
        AbstractLogEventFragment logEventFragment = null;
        args.putString("owner_fragment_tag_key", getTag());
        args.putBoolean("is_child_key", hasParent);
        args.putBoolean("has_children_key", hasChildren);
        args.putParcelable("user_profile_key", selectedProfile);
        args.putSerializable("event_type_key", selectedFormSetup);
        args.putSerializable("min_event_date", formsStatus.getFormSubmissionStartDate());
        args.putSerializable("extra_activities", selectedFormSetup.getActivitiesSetup());
        args.putString("extra_activity_type", type);
        FormType formType = selectedFormSetup.getFormType();
        if (formType != null) {
            logEventFragment = formType.createEventFragment();
            if (logEventFragment != null) {
                if (logEventFragment.getArguments() == null) {
                    logEventFragment.setArguments(args);
                } else {
                    logEventFragment.getArguments().putAll(args);
                }
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Replaces the current form under "content_tag", the tag that
                // removeContentFragment and restoreState look up.
                transaction.replace(R.id.fragment_content, logEventFragment, "content_tag");
                transaction.commit();
            }
        }
        return logEventFragment;
    }

    public void applyFormSetup(FormSetupDto setup) {
        // The submit button stays hidden until the new form reports valid data through
        // onValidityChanged.
        typeOfEventButton.setActionResult(setup.getLabel());
        submitButton.setVisibility(View.GONE);
        // The warning banner appears only for the VT flavor with a vitality check form. The GDPR
        // text replaces the layout's banner text only when that feature is enabled on the profile.
        if (Flavor.currentFlavor().equals(Flavor.VT)
                && setup.getFormType().equals(FormType.VITALITY_CHECK)) {
            multipleEventsWarningBanner.setVisibility(View.VISIBLE);
            bannerSeparator.setVisibility(View.VISIBLE);
            if (ProfileSession.getInstance().getProfile().getFeatures().isGDPRVitalityCheck()) {
                multipleEventsWarningBanner.setText(R.string.vitality_check_gdpr_banner);
            }
        } else {
            multipleEventsWarningBanner.setVisibility(View.GONE);
            bannerSeparator.setVisibility(View.GONE);
        }

    }

    /**
     * Always clears the chosen form setup. The label is the participation-status title, and for
     * anyone other than the signed-in user it becomes "<display name> (<status title>)".
     */
    public void selectProfile(UserProfile profile) {
        selectedFormSetup = null;
        String title = profile.getParticipationStatus().getTitle(getActivity());
        if (profile.getUserId() != ProfileSession.getInstance().getProfile().getEntityNo()) {
            title = profile.getDisplayName() + " (" + title + ")";
        }
        submissionForButton.setActionResult(title);

        // The form is removed and the type hint reset only when the new profile's participation
        // status differs from the previous one; with the same status, the current form stays on
        // screen.
        if (selectedProfile != null) {
            if (selectedProfile.getParticipationStatus() != profile.getParticipationStatus()) {
                typeOfEventButton.setHint(R.string.log_event_selector_hint);
                removeContentFragment();
            }
        }
        submitButton.setVisibility(View.GONE);
        selectedProfile = profile;
        typeOfEventButton.setEnabled(true);
        typeOfEventButton.setVisibility(View.VISIBLE);
        updateSeparatorVisibility();
    }

    /**
     * Maps each submission status by its entity number; if two entries share a number, the later
     * one overwrites the earlier.
     */
    public HashMap<Long, FormSubmissionStatusDto> indexSubmissionStatuses(FormsStatusDto status) {
        List<FormSubmissionStatusDto> statuses = status.getUserSubmissionStatuses();
        HashMap<Long, FormSubmissionStatusDto> result = new HashMap<>();
        for (FormSubmissionStatusDto status1 : statuses) {
            result.put(status1.getEntityNo(), status1);
        }
        return result;
    }

    /**
     * Copies the id, first name, participation status and coverage effective date from the DTO.
     * participantId and productType come from the caller, so loadProfiles controls how family
     * members are linked to the signed-in user.
     */
    public UserProfile createUserProfile(ProfileDto profile, long participantId,
                                          ProfileDto.ProductType productType) {
        UserProfile userProfile = new UserProfile();
        userProfile.setUserId(profile.getEntityNo());
        userProfile.setParticipantId(participantId);
        userProfile.setDisplayName(profile.getFirstName());
        userProfile.setParticipationStatus(profile.getParticStat());
        userProfile.setProductType(productType);
        userProfile.setEventDate(profile.getCoverageEffDate());
        userProfile.setActive(profile.getGender() == ProfileDto.Gender.Female);
        return userProfile;
    }

    @Override
    public void onProfileSelected(UserProfile profile) {
        // Choosing the same user id again is ignored, which keeps the current form and its entered
        // data.
        if (selectedProfile == null || selectedProfile.getUserId() != profile.getUserId()) {
            selectProfile(profile);
        }
    }

    @Override
    public void onEventTypeSelected(FormSetupDto setup) {
        // A Child profile makes the form fragment a child form ("is_child_key"); selectedProfile
        // must already be set.
        boolean hasParent = (selectedProfile.getParticipationStatus() == ParticipationStatus.Child);
        selectedFormSetup = setup;
        eventFormFragment = createEventFragment(hasParent, activityType);
        applyFormSetup(setup);
    }


    /**
     * This callback gets called when the event data form validity is changed.
     * Submit button will be visible for valid data.
     */
    @Override
    public void onValidityChanged(boolean isValid) {
        if (isValid) {
            submitButton.setVisibility(View.VISIBLE);

            // For mandatory forms, the main scroll view scrolls to the bottom of its first child
            // 300 ms later, which brings the newly shown submit button into view.
            if (eventFormFragment != null && eventFormFragment.isMandatory()) {
                mainContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int bottom = mainContainer.getChildAt(0).getBottom();
                        mainContainer.smoothScrollTo(0, bottom);
                    }
                }, 300);
            }
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats the same load as onResume, including showing the cached status
        // first.
        loadFormsStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to each ImagePickerDialog held by the fragment manager that contains
        // this fragment.
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof ImagePickerDialog) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
