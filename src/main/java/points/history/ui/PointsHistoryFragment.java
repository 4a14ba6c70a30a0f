/*
 * Loads a member's points history for the current year and then the previous year, and shows one
 * year's items filtered by the categories chosen in PointsFilterDialog. loadHistory starts the
 * current-year request; when handleResponse receives it, it enqueues the previous-year request,
 * and previousYearFetched records which of the two is in flight. Each response adds its items to
 * allItems and merges its categories into filters. applyFilters then copies the matching items
 * into visibleItems, the list the adapter was built on. The dialog reports a new choice through
 * onFiltersChanged, which reads the year and filters from the dialog's arguments.
 */
package points.history.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;
import app.network.tls.SecureRequestManager;

import com.android.volley.Request;
import com.dalsanor.dto.common.FilterDto;
import com.dalsanor.dto.common.PointsHistoryItemDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import c.k.w.adapters.PointsHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PointsHistoryFragment extends TitledFragment implements PointsFilterDialog.FilterChangeListener,
        SwipeRefreshLayout.OnRefreshListener, ErrorHandler, ResponseListener<List<PointsHistoryItemDto>> {

	public static final String TAG = PointsHistoryFragment.class.getSimpleName();

	/**
	 * The category list built from loaded items, with selected flags; it is replaced by the
	 * dialog's list when filters change.
	 */
	public ArrayList<FilterDto> filters = new ArrayList<>();



    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;

    public TextView emptyView;
	public PointsHistoryAdapter adapter;
    /**
     * Items for both years; each is tagged with its year in handleResponse.
     */
    public List<PointsHistoryItemDto> allItems = new ArrayList<>();
    /**
     * The list given to the adapter; applyFilters refills this same list rather than replacing it.
     */
    public List<PointsHistoryItemDto> visibleItems = new ArrayList<>();

    public PointsFilterDialog filterDialog;

    public Request<List<PointsHistoryItemDto>> currentRequest;

    /**
     * Year being shown (true means previous year), and whether the previous-year request has been
     * sent.
     */
    public boolean previousYear = false;
    public boolean previousYearFetched = false;

    /**
     * Example: with categories 3 and 5 selected and previousYear false, only current-year items in
     * category 3 or 5 are kept; with nothing selected, every item of the chosen year is kept.
     */
    public final void applyFilters(boolean previousYear) {
        boolean hasfilters = false;

        if(filters != null)
            if(filters.size() > 0)
                for(FilterDto item:filters) {
                    if(item.isSelected() ) {
                        hasfilters = true;
                        break;
                    }
                }
        visibleItems.clear();

        if(!hasfilters && !previousYear) {
            for(PointsHistoryItemDto item:allItems) {
                if(previousYear == item.isPreviousYear())
                    visibleItems.add(item);
            }
        } else {

            for(PointsHistoryItemDto item:allItems) {
                if(hasfilters) {
                    for (FilterDto filter : filters) {

                        // An item is added once for each selected filter that shares its category
                        // id.
                        if (previousYear == item.isPreviousYear() && item.getCategoryId() == filter.getCategoryId() && filter.isSelected()) {
                            visibleItems.add(item);
                        }
                    }
                }
                else {
                    if(previousYear == item.isPreviousYear())
                        visibleItems.add(item);
                }
            }
        }

        adapter.notifyDataSetChanged();

        // The empty message appears only when no item survives the filter.
        emptyView.setVisibility(visibleItems.size() > 0 ? View.GONE : View.VISIBLE);
        emptyView.setText(String.format(getString(R.string.empty_list_content), getString(R.string.points_events_history)));
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {

        swipeRefresh.setRefreshing(false);
        return false;
    }

    @Override
    public void onFiltersChanged() {
        adapter.notifyDataSetChanged();

        // Position 1 selects the previous year; both 0 and the -1 written by clearFilters select
        // the current year.
        previousYear = filterDialog.getArguments().getInt("current_year", 0) == 1;
        filters = (ArrayList<FilterDto>) filterDialog.getArguments().getSerializable("filters_extra");

        applyFilters(previousYear);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_display_points_history, container, false);

        listView = (ListView) view.findViewById(R.id.pull_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        emptyView = (TextView) view.findViewById(android.R.id.empty);

        adapter = new PointsHistoryAdapter(getActivity(), R.layout.list_display_points_history, visibleItems );

        listView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        return view;
	}

    @Override
    public void onDestroyView() {
        // clearFilters also calls back into onFiltersChanged, provided the dialog can still find
        // this fragment through its activity.
        if(filterDialog != null)
            filterDialog.clearFilters();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.filter) {
            return super.onOptionsItemSelected(item);
        }

        // No category list means nothing to filter, but the click is still consumed.
        if (filters == null ) return true;

        // Keeps the last dialog's arguments so that the new dialog opens with the previous ticks
        // and year.
        Bundle oldArgs = null;
        if (filterDialog != null) {
            oldArgs = filterDialog.getArguments();
        }

        filterDialog = (PointsFilterDialog)getFragmentManager().findFragmentByTag(PointsFilterDialog.class.getName());
        filterDialog = PointsFilterDialog.newInstance(getTag(), filters);

        if (oldArgs != null) {
            filterDialog.getArguments().putSerializable("filters_extra", oldArgs.getSerializable("filters_extra"));
            // -1 is the default when no year was stored; the dialog clamps it to position 0.
            filterDialog.getArguments().putInt("current_year", oldArgs.getInt("current_year", -1));
        }

        filterDialog.show(getFragmentManager(), PointsFilterDialog.class.getCanonicalName());
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter action is shown only when categories exist; handleResponse invalidates the
        // menu after it rebuilds them.
        menu.clear();

        if(filters != null)
            if(filters.size() > 0) {
                getActivity().getMenuInflater().inflate(R.menu.menu_points_history, menu);
            }
    }

    @Override
    public void onRefresh() {
        loadHistory();
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_points;
    }

    @Override
    public void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.points), true);
        loadHistory();
    }

    @Override
    public void onStop() {
        super.onStop();
        swipeRefresh.setRefreshing(false);
        // Cancels any pending response so that it does not update views after the fragment stops.
        SecureRequestManager.getInstance().cancelRequest(currentRequest);
        if (filterDialog != null) filterDialog.dismiss();
    }

    public final void loadHistory() {
        emptyView.setVisibility(View.GONE);
        // The indicator is switched on through the view's message queue rather than immediately.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                getSwipeRefresh(PointsHistoryFragment.this).setRefreshing(true);
            }
        });

        // A reload cancels any request still pending, so only the newest request's responses are
        // used.
        if (currentRequest != null)
            SecureRequestManager.getInstance().cancelRequest(currentRequest);
		currentRequest = CommonRequestFactory.getPointsHistory(getActivity(), false);
        SecureRequestManager.getInstance().enqueue(currentRequest, this, this, getActivity());

        // Resetting this makes the next response count as the current year, so allItems and
        // filters are rebuilt.
        previousYearFetched = false;
	}

    @Override
    public boolean handleResponse(List<PointsHistoryItemDto> historyItems, String tag) {
        // Keeps the old filters so that their selected flags can be carried over after the list is
        // cleared.
        ArrayList<FilterDto> previousFilters = new ArrayList<>(filters.size());
        previousFilters.addAll(filters);
        // Only the current-year response to the latest request clears old data; the previous-year
        // response adds to it.
        if( currentRequest != null && tag.equals(currentRequest.getTag())) {
            if(!previousYearFetched) {
                allItems.clear();
                filters.clear();
            }
        }

        // Newest events come first, and events with the same time are ordered by description in
        // ascending order.
        Collections.sort(historyItems, new Comparator<PointsHistoryItemDto>() {
            @Override
            public int compare(PointsHistoryItemDto itemLeft, PointsHistoryItemDto itemRight) {
                int res = itemRight.getEventDateTime().compareTo(itemLeft.getEventDateTime());
                if(res == 0)
                    res = itemLeft.getDescription().compareTo(itemRight.getDescription());
                return res;
             }
        });

        for(PointsHistoryItemDto item:historyItems) {
            // Tags each item with the year of the request that returned it.
            item.setPreviousYear(previousYearFetched);

            FilterDto filterItem = new FilterDto(item.getMnemonic(), item.getCategoryName(), item.getCategoryId());
            // A new category takes the selected flag of an old filter with the same id, so a tick
            // survives a refresh.
            if(!filters.contains(filterItem)) {
                if(previousFilters.size() > 0) {
                    for(FilterDto f:previousFilters) {
                        if(f.getCategoryId() == filterItem.getCategoryId()) {
                            filterItem.setSelected(f.isSelected());
                            break;
                        }
                    }
                }
                filters.add(filterItem);
            }
        }

        // Sorts the categories alphabetically, with the other-activities entry always placed last.
        Collections.sort(filters, new Comparator<FilterDto>() {
            @Override
            public int compare(FilterDto o1, FilterDto o2) {
                if (o1.getDescription().equals(getString(R.string.other_activities))) return 1;
                if (o2.getDescription().equals(getString(R.string.other_activities))) return -1;
                return o1.getDescription().compareTo(o2.getDescription());
            }
        });
        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        allItems.addAll(historyItems);
        // Refreshes the list only when this response is for the year being shown, e.g. while the
        // previous year is shown, the current-year response is stored but not displayed.
        if(previousYear == previousYearFetched) {
            applyFilters(previousYear);
            swipeRefresh.setRefreshing(false);
        }

		// once the current year has arrived, request the previous year as well
		if(!previousYearFetched) {
			currentRequest = CommonRequestFactory.getPointsHistory(getActivity(), true);
			SecureRequestManager.getInstance().enqueue(currentRequest, this, this, getActivity());
			// Once this is set, the next response is tagged as previous-year and no further
			// request follows it.
			previousYearFetched = true;
		}
		return false;
	}

	/**
	 * Lets the anonymous Runnable in loadHistory reach the refresh view.
	 */
	public static SwipeRefreshLayout getSwipeRefresh(PointsHistoryFragment fragment) {
		return fragment.swipeRefresh;
	}

    @Override
    public String getAnalyticsName() {
        return "EVENTS_HISTORY";
    }

}
