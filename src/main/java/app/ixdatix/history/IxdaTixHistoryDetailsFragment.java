/*
 * Shows a read-only summary of one cycle: a status icon, title and colour taken from the cycle's
 * status, its date range, successful days out of the total, and the accumulated points only for a
 * cycle that was not achieved. The cycle comes from the arguments set by newInstance and is read
 * once in onViewCreated. Nothing is loaded afterwards, so a swipe only stops the spinner.
 */
package app.ixdatix.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.auth.ui.TitledFragment;
import app.navigation.DateFormatter;

import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.vitalitytoday.R;

public class IxdaTixHistoryDetailsFragment extends TitledFragment implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout refreshLayout;
    public ImageView statusIcon;
    public TextView statusTitle;
    public TextView datesText;
    public TextView pointsText;
    public TextView successDaysText;
    public IxdaTixCycleDto cycle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_well_history_details_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        statusIcon = (ImageView) view.findViewById(R.id.sleep_well_cycle_details_status_icon);
        datesText = (TextView) view.findViewById(R.id.sleep_well_history_dates_text_view);
        pointsText = (TextView) view.findViewById(R.id.sleep_well_history_points_text_view);
        statusTitle = (TextView) view.findViewById(R.id.sleep_well_cycle_details_status_title);
        successDaysText = (TextView) view.findViewById(R.id.sleep_well_cycle_details_success_days_text_view);
        refreshLayout.setOnRefreshListener(this);
        // The cycle's status enum supplies the drawable, string and colour resources used below.
        cycle = (IxdaTixCycleDto) getArguments().getSerializable("extra_sleep_cycle");
        statusIcon.setImageResource(cycle.getStatus().getDrawableResourceIdLarge());
        statusTitle.setText(cycle.getStatus().getStringResourceId());
        statusTitle.setTextColor(getContext().getResources().getColor(cycle.getStatus().getColorId()));
        // Only the end date is printed with its year.
        datesText.setText(String.format("%s - %s", DateFormatter.formatMonthDay(cycle.getStartDate()),
                DateFormatter.formatMonthDayYear(cycle.getEndDate())));
        successDaysText.setText(getString(R.string.short_days_pattern, cycle.getSuccessfulDaysCount(), cycle.getTotalDaysCount()));

        // notachieved shows the points text and the five listed statuses hide it. Any other status
        // keeps whatever visibility the layout gives the view.
        switch (cycle.getStatus()) {
            case notachieved:
                pointsText.setVisibility(View.VISIBLE);
                pointsText.setText(getString(R.string.sleep_well_points_accumulated, cycle.getAccumulatedPoints()));
                break;
            case achieved:
            case claimed:
            case pending:
            case active:
                pointsText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well_history);
    }

    public static IxdaTixHistoryDetailsFragment newInstance(IxdaTixCycleDto cycleDto) {
        Bundle args = new Bundle();
        IxdaTixHistoryDetailsFragment fragment = new IxdaTixHistoryDetailsFragment();
        // This is a precondition for onViewCreated, which reads the cycle under this key.
        args.putSerializable("extra_sleep_cycle", cycleDto);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onRefresh() {
        // There is nothing to reload, so the spinner that a swipe starts is stopped at once.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_CYCLE_DETAILS";
    }
}
