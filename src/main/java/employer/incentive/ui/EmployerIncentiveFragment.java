/*
 * Shows an employer incentive program as a list: a header with logo, company name, program status,
 * a collapsible description and a consent row, followed by the requirement rows from
 * RequirementAdapter. The incentive is cached in ApplicationPreferences under the current
 * profile's entity number, read back in onCreateView, fetched again from the network on every
 * resume and on each swipe-to-refresh, and each successful response replaces the cache and the
 * requirements list the adapter shares. The full-screen progress overlay appears only when nothing
 * is cached; otherwise the content stays visible under the swipe spinner. Pending requests are
 * cancelled in onPause, and the learn-more and consent taps fetch a single sign-on URL while a
 * progress dialog is shown.
 */
package employer.incentive.ui;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.common.ProfileSession;
import app.preferences.ApplicationPreferences;
import app.auth.ui.TitledFragment;
import app.navigation.DimensionUtils;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.eip.EmployerIncentiveDto;
import com.dalsanor.dto.eip.EmployerIncentiveWrapperDto;
import com.dalsanor.dto.eip.RequirementDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.LockableScrollView;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays employee incentive program
 */
public class EmployerIncentiveFragment extends TitledFragment implements UiErrorHandler,
        ResponseListener<EmployerIncentiveWrapperDto>, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnTouchListener {

    /** EIP data */
    public EmployerIncentiveDto incentive;

    /** Requirements. */
    public List<RequirementDto> requirements = new ArrayList<RequirementDto>();

    /** Adapter for requirements list. */
    public RequirementAdapter adapter;

    // UI
    /** Swipe to refresh. */
    public SwipeRefreshLayout swipeContainer;

    /** List view layout. */
    public View listViewLayout;

    /** List header. */
    public View listHeader;

    /** List view. */
    public ListView employerIncentiveList;

    /** Progress indicator. */
    public ProgressBar progressIndicator;

    /** Error banner. */
    public View errorBanner;

    /** Company name. */
    public TextView companyName;

    /** Program name. */
    public TextView programName;

    /** Logo. */
    public ImageView companyLogo;

    /** Program status. */
    public TextView programStatus;

    /** Program description. */
    public TextView programDescription;

    /** Scroll view for description. */
    public LockableScrollView descriptionScroll;

    /** Read more button. */
    public Button readMoreButton;

    /** Consent header. */
    public View consentHeader;

    /** Consent container. */
    public View consentContainer;

    /** Consent status. */
    public TextView consentStatus;

    /** Consent title. */
    public TextView consentTitle;

    /** EIP list request. */
    public Request<EmployerIncentiveWrapperDto> incentiveRequest;

    /** Web page url request. */
    public Request<String> consentRequest;

    /** To check for description view height. */
    public boolean descriptionExpanded = false;

    /**
     * Create new instance.
     *
     * @return the new instance of EmployerIncentiveFragment
     */
    public static EmployerIncentiveFragment newInstance() {
        // Arguments are empty; the fragment gets its data from the preferences cache in
        // onCreateView.
        EmployerIncentiveFragment fragment = new EmployerIncentiveFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Create new instance with incentive data
     *
     * @param incentive the data
     * @return the new instance of EmployerIncentiveFragment
     */
    public static EmployerIncentiveFragment newInstanceWithIncentive(EmployerIncentiveDto incentive) {
        EmployerIncentiveFragment fragment = new EmployerIncentiveFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        // The incentive is not put into the arguments but cached under the signed-in profile's
        // entity number, which onCreateView reads back; with no profile it is not stored and the
        // fragment starts with whatever was cached before.
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null) {
            ApplicationPreferences.setEmployerIncentive(incentive, profile.getEntityNo());
        }

        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "EMPLOYER_INCENTIVE";
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
            final @Nullable Bundle savedInstanceState) {
        // Binds every view here, because the request callbacks, clicks and bindIncentive all use
        // these fields and assume they are already set.
        View root = inflater.inflate(R.layout.fragment_employer_incentive, container, false);
        this.employerIncentiveList = root.findViewById(R.id.employer_incentive_list);
        this.listViewLayout = root.findViewById(R.id.list_view_layout);
        this.progressIndicator = root.findViewById(R.id.progress_indicator);
        this.swipeContainer = root.findViewById(R.id.swipe_container);
        this.errorBanner = root.findViewById(R.id.error_banner_container);

        // Progress indicator color
        this.progressIndicator.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

        this.swipeContainer.setOnRefreshListener(this);
        this.swipeContainer.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        this.employerIncentiveList.setOnTouchListener(this);

        TextView visitWebsite = root.findViewById(R.id.visit_website);
        visitWebsite.setText(getString(R.string.visit_to_get_more_info, getString(R.string.app_website)));

        root.findViewById(R.id.eip_learn_more_btn).setOnClickListener(this);

        // List header
        this.listHeader = inflater.inflate(R.layout.eip_list_header, this.employerIncentiveList, false);
        this.companyName = listHeader.findViewById(R.id.eip_company_name);
        this.companyLogo = listHeader.findViewById(R.id.eip_logo);
        this.programStatus = listHeader.findViewById(R.id.eip_program_status);
        this.programDescription = listHeader.findViewById(R.id.eip_program_description);
        this.descriptionScroll = listHeader.findViewById(R.id.eip_program_description_scroll);
        // Scrolling stays off so the scroll view only clips the description to the height set by
        // setDescriptionHeight.
        this.descriptionScroll.setScrollingEnabled(false);
        this.readMoreButton = listHeader.findViewById(R.id.read_more_btn);
        this.consentHeader = listHeader.findViewById(R.id.consent_header);
        this.consentContainer = listHeader.findViewById(R.id.consent_container);
        this.consentStatus = listHeader.findViewById(R.id.consent_status);
        this.consentTitle = listHeader.findViewById(R.id.consent_title);
        this.programName = listHeader.findViewById(R.id.eip_program_name);
        this.readMoreButton.setOnClickListener(this);

        this.consentContainer.setOnClickListener(this);

        // Added as a non-selectable header before the adapter is set, so it sits at list position
        // 0 ahead of the adapter rows.
        this.employerIncentiveList.addHeaderView(this.listHeader, null, false);

        // default views visibility state
        progressIndicator.setVisibility(View.GONE);
        errorBanner.setVisibility(View.GONE);

        // Without a profile nothing is loaded, incentive stays null and the program name keeps its
        // layout text.
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        if (profile != null) {
            this.incentive = ApplicationPreferences.getEmployerIncentive(profile.getEntityNo());

            // The list is cleared and refilled rather than replaced, because the adapter holds
            // this same list instance.
            requirements.clear();
            if (incentive != null && incentive.getRequirements() != null) {
                requirements.addAll(incentive.getRequirements());
            }

            // Set program name
            programName.setText(profile.getFeatures().isVitalityCustomLanguage()
                    ? getContext().getString(R.string.vitality_wellness_program_restricted)
                    : getContext().getString(R.string.vitality_wellness_program));
        }

        // The adapter receives the shared requirements list, so later changes to it show after
        // notifyDataSetChanged.
        adapter = new RequirementAdapter(getContext(), R.layout.list_item_requirement, requirements);
        employerIncentiveList.setAdapter(adapter);

        // Update views
        bindIncentive();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the header when the view is torn down; the count check skips removal when the
        // list has no header.
        if (this.employerIncentiveList.getHeaderViewsCount() > 0) {
            this.employerIncentiveList.removeHeaderView(this.listHeader);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling both requests keeps their callbacks from changing views after the fragment is
        // paused; the indicators are then reset.
        SecureRequestManager.getInstance().cancel(incentiveRequest);
        SecureRequestManager.getInstance().cancel(consentRequest);
        dismissProgress();

        hideLoading();

        // Stop swipe-refresh indicator
        swipeContainer.post(new Runnable() {

            @Override
            public void run() {
                // Posted to the container's message queue, like the other setRefreshing calls, so
                // the change runs after work already queued there.
                swipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        setActionBarTitle(profile != null && profile.getFeatures().isVitalityCustomLanguage()
                ? R.string.eip_title_restricted
                : R.string.eip_title);

        // A fresh fetch is made on every resume, even when cached data is already shown.
        incentiveRequest = CommonRequestFactory.getEipData(getContext());
        SecureRequestManager.getInstance().enqueue(incentiveRequest, this, this, getActivity());

        // With no cached incentive the overlay hides the list; with cached data the content stays
        // and only the swipe spinner shows.
        if (incentive == null) {
            showLoading();
        } else {
            // Start swipe-refresh indicator
            swipeContainer.post(new Runnable() {

                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });
        }
    }

    /*
     * (non-Javadoc)
     * @see androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // Request incentive information
        incentiveRequest = CommonRequestFactory.getEipData(getContext());
        // Overwrites incentiveRequest, so onPause cancels only the most recent fetch.
        SecureRequestManager.getInstance().enqueue(incentiveRequest, this, this, getActivity());

        // Start swipe-refresh indicator
        swipeContainer.post(new Runnable() {

            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only rebinds the header; the description's measured height is checked again in
        // bindIncentive.
        case R.id.eip_program_description:
            bindIncentive();
            break;
        case R.id.read_more_btn:
            // Toggle description
            descriptionExpanded = !descriptionExpanded;

            // Expanded uses the description's full measured height; collapsed goes back to a fixed
            // 100 dp, converted to pixels for the layout params.
            int afterTransitionHeight =
                    descriptionExpanded ? programDescription.getMeasuredHeight() : (int)DimensionUtils.dpToPx(100.0F, getContext());

            setDescriptionHeight(afterTransitionHeight);

            // Rebinding runs the posted truncation check, which switches the button label between
            // read-more and hide.
            bindIncentive();
            break;
        case R.id.eip_learn_more_btn:
            // The progress dialog stays up until either callback in openWebPage dismisses it.
            showProgress();
            openWebPage(getString(R.string.vitality_employer_incentive_plan_url));
            break;
        case R.id.consent_container:
            showProgress();
            openWebPage(getString(R.string.vitality_consent_url));
            break;
        default:
            break;
        }

    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Manage swipe-refresh bahavior to avoid swipe gesture on scroll. Enable only when listView is at the top
        // position
        final int firstListItemPosition = employerIncentiveList.getChildAt(0).getTop();

        // Swipe-to-refresh is enabled only when the first visible item is position 0 and its top
        // is flush at 0; scrolled 10 px down, the top is -10 and swiping is off, so a pull scrolls
        // the list instead.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            swipeContainer.setEnabled(firstListItemPosition == 0 && (employerIncentiveList.getFirstVisiblePosition() == 0) ? true : false);
        }

        // Returning false leaves the touch for the list to handle normally.
        return false;
    }

    @Override
    public boolean isUiBinded() {
        // Always true for this fragment.
        return true;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // Clears both loading indicators; updateContentVisibility then shows the error banner only
        // when no incentive is held, so cached content stays visible after a failed refresh.
        hideLoading();

        // Stop swipe-refresh indicator
        swipeContainer.post(new Runnable() {

            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });

        updateContentVisibility();

        return false;
    }

    /*
     * (non-Javadoc)
     * @see app.api.callback.ResponseListener#handleResponse(java.lang.Object, java.lang.String)
     */
    @Override
    public boolean handleResponse(EmployerIncentiveWrapperDto response, String url) {
        // The indicators are cleared even when the response has no plan.
        hideLoading();

        // Stop swipe-refresh indicator
        swipeContainer.post(new Runnable() {

            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });

        // A response without a plan keeps the previous incentive and requirement list unchanged.
        if (response != null && response.getIncentivePlan() != null) {
            incentive = response.getIncentivePlan();

            // Save to preferences
            ProfileDto profile = ProfileSession.getInstance().getProfile();
            if (profile != null) {
                // The cache is updated so the next onCreateView starts with this data.
                ApplicationPreferences.setEmployerIncentive(incentive, profile.getEntityNo());
            }

            // Refilled in place and followed by notifyDataSetChanged, so the adapter's shared list
            // and its rows stay in step.
            requirements.clear();
            if (incentive.getRequirements() != null) {
                requirements.addAll(incentive.getRequirements());
            }

            bindIncentive();

            adapter.notifyDataSetChanged();
        }

        updateContentVisibility();

        // Returns true for every response, with or without a plan.
        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // Returns true for every error.
        return true;
    }

    /**
     * Show progress.
     */
    public final void showLoading() {
        // Show overlay of progress indicator
        progressIndicator.setVisibility(View.VISIBLE);
        // Hides the list as well, so the overlay is the only thing on screen while nothing is
        // cached.
        listViewLayout.setVisibility(View.GONE);
        errorBanner.setVisibility(View.GONE);
    }

    /**
     * Hide progress.
     */
    public final void hideLoading() {
        // Hide overlay of progress indicator
        progressIndicator.setVisibility(View.GONE);
        // Does not make the list visible again; updateContentVisibility does that once a response
        // or error arrives.
        errorBanner.setVisibility(View.GONE);
    }

    /**
     * Update ui views based on current incentive state
     */
    public final void updateContentVisibility() {
        // The list and the error banner are mutually exclusive: content when an incentive is held,
        // banner when it is null.
        this.listViewLayout.setVisibility(incentive == null ? View.GONE : View.VISIBLE);
        this.errorBanner.setVisibility(incentive == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Bind data
     */
    public final void bindIncentive() {
        // With a null incentive the header views are left as they are.
        if (incentive != null) {

            // Load logo
            RequestBuilder<Bitmap> logoRequest = Glide.with(Application.getAppContext()).asBitmap();
            // The load uses the application context rather than the fragment, and
            // DiskCacheStrategy.ALL keeps the logo in Glide's disk cache for later binds.
            logoRequest.load(incentive.getCompanyLogoUrl());
            logoRequest.diskCacheStrategy(DiskCacheStrategy.ALL).into(companyLogo);

            // Set company name
            companyName.setText(incentive.getCompanyName());
            // The company name row is hidden when the name is null or empty.
            companyName.setVisibility(TextUtils.isEmpty(incentive.getCompanyName()) ? View.GONE : View.VISIBLE);

            // Set status text
            if (incentive.isCompleted()) {
                programStatus.setText(R.string.complete);
            } else {
                programStatus.setText(R.string.incomplete);
            }

            // Setup description
            programDescription.setText(incentive.getMotivationContent());

            // Manage consent
            consentHeader.setVisibility(incentive.isConsentRequired() ? View.VISIBLE : View.GONE);
            // The consent header and row are shown or hidden together, driven only by
            // isConsentRequired.
            consentContainer.setVisibility(incentive.isConsentRequired() ? View.VISIBLE : View.GONE);

            // Checked consent gets the achieved color, icon and status text; otherwise the blocked
            // color and a title prompting to provide consent.
            if (incentive.isConsentChecked()) {
                consentStatus.setTextColor(getContext().getResources().getColor(R.color.achieved));

                consentStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(2131230951), null, null, null);
                consentStatus.setText(R.string.consent_provided);
                consentTitle.setText(R.string.consent_status);
            } else {
                consentStatus.setTextColor(getContext().getResources().getColor(R.color.blocked));

                consentStatus.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(2131230942), null, null, null);
                consentStatus.setText(R.string.no_consent_provided);
                consentTitle.setText(R.string.provide_consent);
            }

            // Manage description around truncate stage
            programDescription.post(new Runnable() {

                // Runs after layout so both measured heights reflect the new text. If the clip is
                // 300 px and the text 200 px while collapsed, the button hides and the clip
                // shrinks to 200 px; with 500 px of text the button shows read-more; when expanded
                // it always shows hide.
                @Override
                public void run() {
                    // Check for text truncation
                    if (descriptionScroll.getMeasuredHeight() >= programDescription.getMeasuredHeight()
                            && !descriptionExpanded) {
                        // hide 'read more'
                        readMoreButton.setVisibility(View.GONE);

                        // Shrinking the clip to the text height removes empty space below short
                        // text; a later, longer text is taller than the clip and brings the button
                        // back.
                        setDescriptionHeight(programDescription.getMeasuredHeight());

                    } else { // Text is bigger for preset, or expanded state

                        readMoreButton.setVisibility(View.VISIBLE);

                        readMoreButton.setText(descriptionExpanded ? R.string.hide_text : R.string.read_more);
                    }
                }
            });

        }
    }

    /**
     * Requests the single sign-on url for the given page and opens it.
     *
     * @param url the page url
     */
    public void openWebPage(String url) {
        // Kept in consentRequest so onPause can cancel it; the first handler handles errors and
        // the second handles the response, and both dismiss the progress dialog.
        consentRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), url, false);
        SecureRequestManager.getInstance().enqueue(consentRequest, new ErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError error) {
                dismissProgress();
                return false;
            }
        }, new ActivityErrorHandler2(getActivity()) {
            @Override
            public boolean handleResponse(String response, String url) {
                dismissProgress();
                // After dismissing the dialog, the response is passed to ActivityErrorHandler2's
                // own handling.
                return super.handleResponse(response, url);
            }
        }, getActivity());
    }

    public void setDescriptionHeight(int measureHeight) {
        // Set same height to lock text position on redraw
        ViewGroup.LayoutParams params = descriptionScroll.getLayoutParams();
        // Sets an exact pixel height on the clipping scroll view, which keeps the text in place on
        // redraw.
        params.height = measureHeight;
        descriptionScroll.setLayoutParams(params);
    }

}
