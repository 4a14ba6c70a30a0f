/*
 * Shows the details of one attempt passed in through the fragment arguments, together with its
 * cycle for the day count. newInstance stores both objects under fixed keys, and onViewCreated
 * reads them back, looks up every view and fills each one according to the attempt's status. The
 * notattempted status swaps the details block for a placeholder message. The achieved,
 * nonqualifying and notachieved statuses add an info line, and notachieved uses its own text.
 */
package app.ixdatix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;
import app.navigation.DateFormatter;

import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.vitalitytoday.R;

import java.text.DateFormat;
import java.util.Locale;

public class IxdaTixAttemptDetailsFragment extends TitledFragment {
    public IxdaTixAttemptDto attempt;
    public IxdaTixCycleDto cycle;

    public ImageView statusIcon;
    public TextView statusTitle;
    public TextView startedTextView;
    public TextView stoppedTextView;
    public TextView stepsTextView;
    public TextView dateView;
    public TextView daysProgressView;
    public TextView noSleepView;
    public TextView achievedInfoView;
    public View detailsContainer;

    /**
     * The two keys written here are the same strings read back in onViewCreated; changing one side
     * alone leaves the fields null, and the first status lookup there then throws.
     */
    public static IxdaTixAttemptDetailsFragment newInstance(
            IxdaTixAttemptDto ixdaTixAttemptDto,
            IxdaTixCycleDto ixdaTixCycleDto) {

        Bundle args = new Bundle();
        IxdaTixAttemptDetailsFragment fragment = new IxdaTixAttemptDetailsFragment();
        args.putSerializable("extra_sleep_well_attempt", ixdaTixAttemptDto);
        args.putSerializable("extra_sleep_cycle", ixdaTixCycleDto);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_well_current_cycle_history_details_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well_cycle_history);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        statusIcon = (ImageView) view.findViewById(R.id.sleep_well_day_details_status_icon);
        dateView = (TextView) view.findViewById(R.id.sleep_well_history_day_date);
        daysProgressView = (TextView) view.findViewById(R.id.sleep_well_history_day_days_progress);
        statusTitle = (TextView) view.findViewById(R.id.sleep_well_day_details_status_title);
        startedTextView = (TextView) view.findViewById(R.id.sleep_well_day_details_started_text_view);
        stoppedTextView = (TextView) view.findViewById(R.id.sleep_well_day_details_stoped_text_view);
        stepsTextView = (TextView) view.findViewById(R.id.sleep_well_day_details_steps_text_view);
        noSleepView = (TextView) view.findViewById(R.id.no_sleep_was_recorded);
        detailsContainer = view.findViewById(R.id.details_container);
        achievedInfoView = (TextView) view.findViewById(R.id.sleep_well_cycle_history_achieved_info);

        // Arguments are read here rather than in onCreate, so both objects must already have been
        // set through newInstance before the view is created.
        attempt = (IxdaTixAttemptDto) getArguments().getSerializable("extra_sleep_well_attempt");
        cycle = (IxdaTixCycleDto) getArguments().getSerializable("extra_sleep_cycle");

        statusIcon.setImageResource(attempt.getStatus().getDrawableResourceIdLarge());
        statusTitle.setText(attempt.getStatus().getStringResourceId());
        statusTitle.setTextColor(getContext().getResources().getColor(attempt.getStatus().getColorId()));

        // A missing attempt date leaves the date view with whatever text the layout gives it.
        if (null != attempt.getAttemptDate()) {
            dateView.setText(DateFormatter.formatMonthDayYear(attempt.getAttemptDate()));
        }

        // Fills the days pattern with the attempt's day number and the cycle's total; for example,
        // day 3 of a 14-day cycle passes 3 and 14.
        daysProgressView.setText(getString(R.string.days_pattern, attempt.getDayNumber(), cycle.getTotalDaysCount()));

        // A short US time format renders times such as 9:05 PM whatever the device locale is.
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.US);
        // Start, end and step texts are only set for statuses other than notattempted; for
        // notattempted the details container is hidden further down.
        if (attempt.getStatus() != DpmStatus.notattempted) {
            startedTextView.setText(df.format(attempt.getStartTime()));
            stoppedTextView.setText(df.format(attempt.getEndTime()));
            stepsTextView.setText(String.valueOf(attempt.getStepsTaken()));
        }

        // Statuses other than these three leave the info view's visibility as the layout defines
        // it, since there is no else branch that hides it.
        if (attempt.getStatus() == DpmStatus.achieved || attempt.getStatus() == DpmStatus.nonqualifying) {
            achievedInfoView.setText(getString(R.string.sleep_well_cycle_history_achieved_info));
            achievedInfoView.setVisibility(View.VISIBLE);
        } else if (attempt.getStatus() == DpmStatus.notachieved) {
            achievedInfoView.setText(getString(R.string.you_will_not_earn_points));
            achievedInfoView.setVisibility(View.VISIBLE);
        }
        // These two lines are exact opposites, so exactly one of the details container and the
        // placeholder message is visible.
        detailsContainer.setVisibility(attempt.getStatus() == DpmStatus.notattempted ? View.GONE : View.VISIBLE);
        noSleepView.setVisibility(attempt.getStatus() == DpmStatus.notattempted ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_ATTEMPT_DETAILS";
    }

}
