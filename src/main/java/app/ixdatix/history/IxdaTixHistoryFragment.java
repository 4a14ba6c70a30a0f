/*
 * Lists the attempts of the current cycle and keeps that list in step with the local database
 * while the screen is in front. The first display comes from an attempts list and a cycle passed
 * in the arguments. onResume then registers a content observer and starts a cursor loader whose
 * results replace the list contents, and each observed change starts that loader again.
 * Pull-to-refresh only sends a status request and toggles the spinner. onPause undoes the onResume
 * work and cancels the pending request, and tapping a row opens the details screen for that
 * attempt with the same cycle.
 */
package app.ixdatix.history;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.callback.ErrorHandler;
import app.api.callback.SleepStatusResponseHandler;
import app.api.request.IxdaTixRequests;
import app.auth.ui.TitledFragment;
import app.common.LoaderHelper;
import app.cursor.mapper.CursorMapper;
import app.db.tables.IxdaTixAttemptTable;
import app.db.tables.IxdaTixDailyProgressTable;
import app.network.tls.SecureRequestManager;
import app.preferences.HealthyMindPreferences;
import app.ixdatix.ui.IxdaTixAttemptAdapter;

import com.android.volley.Request;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixStatusDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;

public class IxdaTixHistoryFragment extends TitledFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Shared by the adapter, the loader callback and the saved arguments; after the view is
     * created it is filled in place and never reassigned.
     */
    public ArrayList<IxdaTixAttemptDto> attempts;
    public IxdaTixCycleDto cycle;
    public SwipeRefreshLayout swipeContainer;
    public IxdaTixAttemptAdapter adapter;
    public ListView listView;
    public View headerView;
    public TextView headerTitle;
    /**
     * Set by refreshAttempts and cancelled in onPause; it stays null until the first refresh.
     */
    public Request<IxdaTixStatusDto> pendingRequest;

    public static IxdaTixHistoryFragment newInstance(ArrayList<IxdaTixAttemptDto> attempts, IxdaTixCycleDto cycle) {

        Bundle args = new Bundle();
        IxdaTixHistoryFragment fragment = new IxdaTixHistoryFragment();

        args.putSerializable("extra_attempts", attempts);
        args.putSerializable("extra_cycle", cycle);
        fragment.setArguments(args);

        return fragment;
    }

    // Reloads the attempts list whenever the observed daily progress data changes.
    public ContentObserver attemptsObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Uses id 22, the only id onCreateLoader builds a query for, so the current-cycle
            // query runs again.
            LoaderHelper.initOrRestartLoader(getActivity(), 22, null, IxdaTixHistoryFragment.this);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_well_current_history_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cycle = (IxdaTixCycleDto) getArguments().getSerializable("extra_cycle");
        // Missing or null attempts fall back to an empty list, so the adapter always receives a
        // list object.
        attempts = (ArrayList<IxdaTixAttemptDto>) getArguments().getSerializable("extra_attempts");
        if (null == attempts) {
            attempts = new ArrayList<>();
        }
        listView = (ListView) view.findViewById(R.id.sleep_well_current_cycle_history_list);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_sleep_well_history_header, null);
        headerTitle = (TextView) headerView.findViewById(R.id.sleep_well_history_title);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);

        headerTitle.setText(getString(R.string.sleep_dates));

        adapter = new IxdaTixAttemptAdapter(getActivity(), R.layout.item_sleep_well_cycle_history_item, attempts);
        listView.setAdapter(adapter);
        // The header is added as not selectable, so it is not a clickable item, but it still
        // shifts list positions by one.
        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView.removeHeaderView(headerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header row, so the item is fetched through the list view, which
        // offsets for the header, rather than from the adapter directly.
        IxdaTixAttemptDto ixdaTixAttemptDto = (IxdaTixAttemptDto) listView.getItemAtPosition(position);
        switchFragment(IxdaTixAttemptDetailsFragment.newInstance(ixdaTixAttemptDto, cycle));
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_ATTEMPTS_HISTORY";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the loaders and the observer are removed here and set up again there,
        // so no cursor or observer callback reaches the fragment while it is paused.
        getActivity().getSupportLoaderManager().destroyLoader(22);
        getActivity().getSupportLoaderManager().destroyLoader(20);
        getActivity().getContentResolver().unregisterContentObserver(attemptsObserver);
        SecureRequestManager.getInstance().cancel(pendingRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well_cycle_history);
        getActivity().getContentResolver().registerContentObserver(IxdaTixDailyProgressTable.CONTENT_URI, true, attemptsObserver);
        LoaderHelper.initOrRestartLoader(getActivity(), 22, null, this);
    }

    @Override
    public void onRefresh() {
        refreshAttempts();
    }

    public final void refreshAttempts() {
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });

        SleepStatusResponseHandler handler = new SleepStatusResponseHandler() {

            @Override
            public void finish(IxdaTixStatusDto data) {
                super.finish(data);
                swipeContainer.setRefreshing(false);
            }
        };

        // The response handler and the error handler each turn the spinner off; this method never
        // touches the list, which changes only through the loader callback.
        pendingRequest = IxdaTixRequests.getIxdaTixStatus(getActivity());
        SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError volleyError) {
                swipeContainer.setRefreshing(false);
                return false;
            }
        }, handler, getActivity());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case 22:
                // Selects rows whose cycle_id equals the current cycle id stored in preferences,
                // not the cycle passed in the arguments. Rows are ordered newest day first and,
                // within a day, newest attempt date first.
                loader = new CursorLoader(getActivity(), IxdaTixAttemptTable.CONTENT_URI, null, "cycle_id=?", new String[]{String.valueOf(HealthyMindPreferences.CurrentCycleIds.getCurrentCycleId())}, "day_number DESC, attempt_date DESC");
                break;
            default:
                break;
        }
        // Any id other than 22 yields a null loader.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (isAdded()) {
            // A null or empty cursor leaves the shown list unchanged; otherwise the list is
            // cleared and refilled from the cursor.
            if (loader.getId() == 22 && data != null && data.moveToFirst()) {
                ArrayList<IxdaTixAttemptDto> newAttempts = CursorMapper.getInstance().mapIxdaTixAttemptList(data);
                this.attempts.clear();
                this.attempts.addAll(newAttempts);
                // Writing the list back into the arguments means a recreated view starts from the
                // latest loaded attempts instead of the ones first passed to newInstance.
                getArguments().putSerializable("extra_attempts", this.attempts);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
