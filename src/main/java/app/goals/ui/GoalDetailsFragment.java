/*
 * Shows one goal, passed in as a serialized argument, and lets the user select or deselect it.
 * onCreate reads the goal and sets the activity result to cancelled. onCreateView binds views for
 * the goal's status, and onResume requests extra details whose response fills them through
 * bindGoalDetails. The update button opens a ConfirmDialog carrying this fragment's tag, so the
 * dialog calls onConfirm back here, which sends the select or deselect request. Only a true reply
 * or a details error switches the result to OK and leaves the screen.
 */
package app.goals.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.LocaleManager;
import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.dalsanor.dto.common.GoalDetailsDto;
import com.dalsanor.dto.common.GoalDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.text.DateFormat;
import java.util.Date;

public class GoalDetailsFragment extends TitledFragment
        implements ConfirmDialog.ConfirmListener, View.OnClickListener, ErrorHandler, ResponseListener<GoalDetailsDto> {

    /**
     * Read from the arguments in onCreate; bindViews, bindGoalDetails, onClick and onConfirm all
     * branch on its status.
     */
    public GoalDto goal;
    public TextView titleView, startDateView, endDateView, daysToGoView, pointsEarnedView, descriptionView, howToAchieveView,
            whyRecommendedView, pointsPossibleView;
    public LinearLayout detailView, howToAchieveLayout;
    public Request<Boolean> updateRequest;
    public Request<GoalDetailsDto> detailsRequest;
    /**
     * May be null; bindGoalDetails then uses only the goal's own fields.
     */
    public GoalDetailsDto goalDetails;

    /**
     * A failed details fetch closes the screen with RESULT_OK, replacing the RESULT_CANCELED set
     * in onCreate.
     */
    @Override
    public boolean handleError(TaggedVolleyError error) {
        dismissProgress();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().onBackPressed();
        return false;
    }

    public static void dismissOnError(GoalDetailsFragment fragment) {
        fragment.dismissProgress();
    }

    @Override
    public void onConfirm() {
        showProgress();

        // A Recommended goal is selected, and any other status is deselected. onClick uses the
        // same test to pick the dialog text, so the request matches what the user confirmed.
        if (goal.getStatus() == GoalDto.GoalStatus.Recommended) {
            updateRequest = CommonRequestFactory.selectGoal(getActivity(), goal.getGoalId());
        } else {
            updateRequest = CommonRequestFactory.deselectGoal(getActivity(), goal.getGoalId());
        }

        SecureRequestManager.getInstance().enqueue(updateRequest, new ErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError error) {
                dismissOnError(GoalDetailsFragment.this);
                return false;
            }
        }, new ResponseListener<Boolean>() {
            @Override
            public boolean handleResponse(Boolean response, String requestUrl) {

                dismissOnSuccess(GoalDetailsFragment.this);
                // A false reply only hides the progress and keeps the screen open. True reports
                // RESULT_OK and backs out.
                if (response) {
                    getActivity().setResult(Activity.RESULT_OK);
                    GoalDetailsFragment.this.getActivity().onBackPressed();
                }

                return false;
            }
        }, getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_goal) {
            if (goal.getStatus() == GoalDto.GoalStatus.Recommended) {
                String title = getString(R.string.activate_goal_title);
                String message = getString(R.string.activate_goal_message);

                // getTag() is what ConfirmDialog uses to find this fragment again, so this
                // fragment must have been added with a tag for onConfirm to be reached.
                ConfirmDialog fragment = ConfirmDialog.newInstance(title, message, getTag());

                fragment.show(getFragmentManager(), null);
            } else {
                String title = getString(R.string.remove_goal_title);
                String message = getString(R.string.remove_goal_message);

                ConfirmDialog fragment = ConfirmDialog.newInstance(title, message, getTag());

                fragment.show(getFragmentManager(), null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before onCreateView, because bindViews switches on the goal's status.
        goal = (GoalDto) getArguments().getSerializable("goal");
        // Starts as cancelled; only a true update reply or a details error later changes it to OK.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_goal_details, container, false);

        detailView = (LinearLayout) v.findViewById(R.id.goalDetailView);
        // Stays hidden until bindGoalDetails makes it visible after the details response.
        detailView.setVisibility(View.GONE);

        bindViews(v);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        // Cancels both requests when paused; onResume issues a new details request.
        SecureRequestManager.getInstance().cancel(detailsRequest);
        SecureRequestManager.getInstance().cancel(updateRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.goals);
        showProgress();
        // Details are fetched again on every resume, so coming back to the screen reloads them.
        detailsRequest = CommonRequestFactory.getGoalDetails(getActivity(), goal.getGoalId());
        SecureRequestManager.getInstance().enqueue(detailsRequest, this, this, getActivity());
        // Also passes this fragment as error handler and listener for the goal select and deselect
        // URL tags.
        SecureRequestManager.getInstance().enqueueForTag(getString(R.string.url_path_goal_select), this, this, getActivity());
        SecureRequestManager.getInstance().enqueueForTag(getString(R.string.url_path_goal_deselect), this, this, getActivity());
    }

    /**
     * Requires bindViews to have run. Selected goals get earned points, start date, end date and
     * days to go; Recommended goals get possible points; other statuses fill only the shared
     * fields below.
     */
    public final void bindGoalDetails() {
        switch (goal.getStatus()) {
            case Selected:
                // Concatenating with an empty string turns the point value into text for setText.
                pointsEarnedView.setText("" + goal.getGoalPointValue());
                startDateView.setText(
                        DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleManager.getInstance().getCurrentLocale())
                                .format(goal.getEffectiveFromDateTime()));

                // use goal details external end date (if provided) instead of general goal external end date
                Date externalEndDate = goalDetails != null ? goalDetails.getExternalEndDate() : null;
                // For example, with details present but no end date in them, the goal's own end
                // date is used; with neither date, the end date view is left as it was.
                if (externalEndDate == null) {
                    externalEndDate = goal.getExternalEndDate();
                }

                if (externalEndDate != null) {
                    endDateView.setText(
                            DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleManager.getInstance().getCurrentLocale())
                                    .format(externalEndDate));
                }
                daysToGoView.setText(String.valueOf(goal.getDaysUntilExpiration()));
                break;

            case Recommended:
                pointsPossibleView.setText("" + goal.getGoalPointValue());
                break;

            default:
                break;
        }
        titleView.setText(goal.getEventName());

        if (goalDetails != null) {
            descriptionView.setText(goalDetails.getMobileLongDescription());
            whyRecommendedView.setText(goalDetails.getMobileWhyRecommended());
            howToAchieveView.setText(goalDetails.getMobileGoalAchievementContent());
        }

        // Hides the how-to-achieve section when its text is empty, for example when the details
        // carried no achievement content.
        if (howToAchieveView.getText().toString().equals("") || howToAchieveView.getText().toString().equals(null)) {
            howToAchieveLayout.setVisibility(View.GONE);
        }

        detailView.setVisibility(View.VISIBLE);
    }

    /**
     * The goal travels as a Serializable argument and is read back in onCreate.
     */
    public static GoalDetailsFragment newInstance(GoalDto goalDto) {
        GoalDetailsFragment fragment = new GoalDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("goal", goalDto);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like dismissOnError, this only hides progress; the anonymous callbacks in onConfirm call it
     * with the enclosing fragment.
     */
    public static void dismissOnSuccess(GoalDetailsFragment fragment) {
        fragment.dismissProgress();
    }

    @Override
    public String getAnalyticsName() {
        return "GOALS_DETAILS";
    }

    @SuppressWarnings("CheckStyle")
    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.title);
        startDateView = view.findViewById(R.id.startDate);
        endDateView = view.findViewById(R.id.endDate);
        daysToGoView = view.findViewById(R.id.daysToGo);
        pointsEarnedView = view.findViewById(R.id.pointsEarned);
        descriptionView = view.findViewById(R.id.vitalityDescription);
        howToAchieveView = view.findViewById(R.id.howToAchieve);
        howToAchieveLayout = view.findViewById(R.id.howToAchieveLL);
        whyRecommendedView = view.findViewById(R.id.whyVitalityRecommends);
        pointsPossibleView = view.findViewById(R.id.pointsPossible);

        Button deactivateButton = view.findViewById(R.id.update_goal);
        deactivateButton.setOnClickListener(this);

        LinearLayout recommendedLayout = view.findViewById(R.id.recommendedLayout);
        LinearLayout selectedLayout = view.findViewById(R.id.selectedLayout);
        switch (goal.getStatus()) {

            case Selected:
                deactivateButton.setText(R.string.remove_goal);
                recommendedLayout.setVisibility(View.GONE);
                selectedLayout.setVisibility(View.VISIBLE);
                break;

            case Recommended:
                deactivateButton.setText(R.string.activate_goal);
                selectedLayout.setVisibility(View.GONE);
                recommendedLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleResponse(GoalDetailsDto response, String requestUrl) {
        // Stores the details before binding, because bindGoalDetails reads goalDetails for the
        // texts and the end date.
        dismissProgress();
        goalDetails = response;
        bindGoalDetails();

        return true;
    }
}
