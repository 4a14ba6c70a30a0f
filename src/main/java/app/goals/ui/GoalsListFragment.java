/*
 * Shows the goals of one status, taken from its arguments, as a swipe-to-refresh list inside
 * GoalsFragment's pager. The parent pushes data through onGoalsLoaded, which filters by status,
 * builds an adapter and updates the empty message. Swiping asks the parent to reload through
 * GoalsRefreshListener. Tapping a Recommended or Selected goal opens its detail screen.
 */
package app.goals.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.k.w.adapters.GoalAdapter;
import app.auth.ui.TitledFragment;

import com.dalsanor.dto.common.GoalDto;
import com.dalsanor.dto.common.GoalsDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class GoalsListFragment extends TitledFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        GoalsFragment.GoalsPageListener {

    public GoalsDto goals;
    public List<GoalDto> goalList;
    public ListView listView;
    public GoalAdapter adapter;
    public GoalDto.GoalStatus status;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommended, container, false);

        // Set only here, so status is null until the view exists; filterGoals, onGoalsLoaded and
        // showEmptyText all depend on it.
        status = (GoalDto.GoalStatus) getArguments().getSerializable("goal_status");

        emptyView = v.findViewById(android.R.id.empty);
        listView = v.findViewById(R.id.goals_list);
        swipeRefresh = v.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes goalList, the same filtered list the adapter was built from.
        switchFragment(GoalDetailsFragment.newInstance(goalList.get(position)));
    }

    /**
     * The parent fragment must implement GoalsRefreshListener, or the cast fails. The spinner
     * stops when the parent's next applyGoals calls setRefreshing(false).
     */
    @Override
    public void onRefresh() {
        ((GoalsRefreshListener) getParentFragment()).refresh();
    }

    /**
     * Must run after the adapter is created, because the Recommended and Selected cases register
     * this fragment as the adapter's item click listener. Achieved items get no listener here, so
     * tapping them opens nothing.
     */
    public final void showEmptyText(TextView emptyList) {
        switch (status) {
            case Recommended:
                emptyList.setText(String.format(getString(R.string.empty_list_content),
                        getString(R.string.recommended_goals) + " " + getString(R.string.goals)));
                adapter.setOnItemClickListener(this);
                break;

            case Selected:
                emptyList.setText(String.format(getString(R.string.empty_list_content),
                        getString(R.string.active_goals) + " " + getString(R.string.goals)));
                adapter.setOnItemClickListener(this);
                break;

            case Achieved:
                emptyList.setText(String.format(getString(R.string.empty_list_content),
                        getString(R.string.achieved_goals) + " " + getString(R.string.goals)));
                break;

            default:
                emptyList.setText(String.format(getString(R.string.empty_list_content), getString(R.string.goals)));
                break;
        }
    }

    public final List<GoalDto> filterGoals() {
        List<GoalDto> filteredGoals = new ArrayList<>();
        // Keeps the goals whose status equals this page's status, in their original order; a page
        // for Achieved, for example, keeps only Achieved goals.
        for (GoalDto goal : goals.getGoals()) {
            if (goal.getStatus() == status) {
                filteredGoals.add(goal);
            }
        }

        return filteredGoals;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    @Override
    public void onGoalsLoaded(GoalsDto goals) {
        this.goals = goals;

        // A null push, as sent after a failed request, leaves the previous adapter and list in
        // place.
        if (this.goals != null) {
            goalList = filterGoals();

            if (status == GoalDto.GoalStatus.Achieved) {
                adapter = new GoalAdapter(getActivity(), R.layout.list_achieved_goals_item, goalList);
            } else {
                adapter = new GoalAdapter(getActivity(), R.layout.list_recommended_goals_item, goalList);
            }

            listView.setAdapter(adapter);
            showEmptyText(emptyView);
            // The empty message shows only when the filtered list has no goals.
            emptyView.setVisibility((adapter.getCount() > 0) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public String getAnalyticsName() {
        return "GOALS_LIST";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_goals;
    }
}
