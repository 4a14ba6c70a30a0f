/*
 * Shows the user's sleep cycles as a list split into current and previous program-year sections,
 * filled from two sources that write into one shared list. On resume, loader 20 reads the
 * profile's rows from the cycle table newest first, and a history request goes out over the
 * network. Each result clears the shared cycles list, refills it with section header entries
 * added, and notifies the adapter, so whichever result arrives last is what shows. A swipe reruns
 * only the network request. On pause the request is cancelled and loader 20 destroyed, and the
 * next resume starts both again.
 */
package app.ixdatix.history;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.callback.ErrorHandler;
import app.api.callback.SleepCycleHistoryResponseHandler;
import app.api.request.IxdaTixRequests;
import app.auth.ui.TitledFragment;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.IxdaTixCycleTable;
import app.network.tls.SecureRequestManager;
import app.ixdatix.ui.IxdaTixHistoryAdapter;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixCyclesHistoryDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own refresh, item click, loader and request-error callback, so every
 * callback relies on the views that onViewCreated looks up.
 */
public class IxdaTixCurrentHistoryFragment extends TitledFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        ErrorHandler {
    public SwipeRefreshLayout refreshLayout;
    public IxdaTixHistoryAdapter cyclesAdapter;
    /**
     * The adapter is handed this list. Both loading paths clear and refill this same instance
     * instead of replacing it, which is why notifyDataSetChanged is enough to update the list.
     */
    public ArrayList<IxdaTixCycleDto> cycles = new ArrayList<>();
    public ListView listView;
    /**
     * Kept so that onPause can cancel the last history request that was enqueued.
     */
    public Request<IxdaTixCyclesHistoryDto> statusRequest;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        listView = (ListView) view.findViewById(R.id.sleep_well_current_cycle_history_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        cyclesAdapter = new IxdaTixHistoryAdapter(getActivity(), R.layout.item_sleep_well_history_item, cycles);
        listView.setAdapter(cyclesAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_well_current_history_fragment_layout, container, false);
    }

    @Override
    public void onRefresh() {
        loadCycles(true);
    }

    /**
     * withProgress is only passed on to the response handler: onRefresh passes true and onResume
     * passes false. The spinner is switched on here and switched off in finish or in handleError.
     */
    public final void loadCycles(final boolean withProgress) {
        // Posted to the view's message queue instead of being set directly, so the spinner is
        // switched on after the work now running on the UI thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        SleepCycleHistoryResponseHandler responseHandler = new SleepCycleHistoryResponseHandler(withProgress) {
            @Override
            public void finish(IxdaTixCyclesHistoryDto body) {
                super.finish(body);
                refreshLayout.setRefreshing(false);
                // This replaces whatever the local loader put here, while the list instance the
                // adapter holds stays the same.
                cycles.clear();
                cycles.addAll(buildCycleList(body));
                cyclesAdapter.notifyDataSetChanged();
            }
        };

        statusRequest = IxdaTixRequests.getIxdaTixCyclesHistory(getActivity());
        // The fragment is passed as the error handler, so a failed request reaches handleError.
        SecureRequestManager.getInstance().enqueue(statusRequest, this, responseHandler, getActivity());
    }

    // Entries with ids -124 and -125 mark the current and previous program year sections
    public final List<IxdaTixCycleDto> buildCycleList(IxdaTixCyclesHistoryDto body) {
        // Builds a fresh list. A section with a null or empty list adds neither a header nor
        // items, so a body with current [a, b] and previous null gives [-124, a, b], and adding
        // previous [c] gives [-124, a, b, -125, c].
        List<IxdaTixCycleDto> newList = new ArrayList<>();

        if (body.getCurrentProgramYear() != null && body.getCurrentProgramYear().size() > 0) {
            // A header is a bare DTO that carries only the marker id.
            IxdaTixCycleDto dto = new IxdaTixCycleDto();
            dto.setSleepCycleId(-124L);
            newList.add(dto);
            newList.addAll(body.getCurrentProgramYear());
        }

        if (body.getPreviousProgramYears() != null && body.getPreviousProgramYears().size() > 0) {
            IxdaTixCycleDto dto = new IxdaTixCycleDto();
            dto.setSleepCycleId(-125L);
            newList.add(dto);
            newList.addAll(body.getPreviousProgramYears());
        }

        return newList;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well_history);
        // The local cycles (when a profile is present) and a network refresh are started on each resume.
        if (ProfileSession.getInstance().getProfile() != null) {
            LoaderHelper.initOrRestartLoader(getActivity(), 20, null, this);
        }
        // Runs whether or not a profile exists, and without the progress flag.
        loadCycles(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // Only id 20 gets a loader, and only while a profile is present. Otherwise null is
        // returned, which is why onResume checks the profile before starting it.
        switch (loaderId) {
            case 20:
                ProfileDto profileDto = ProfileSession.getInstance().getProfile();

                if (profileDto != null) {
                    return new CursorLoader(getActivity(), IxdaTixCycleTable.CONTENT_URI, null,
                            "user_id=?", new String[]{String.valueOf(profileDto.getEntityNo())},
                            "start_date DESC");
                }
                break;

        }

        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switchFragment(IxdaTixHistoryDetailsFragment.newInstance(cyclesAdapter.getItem(position)));
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_CYCLES_HISTORY";
    }


    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A result delivered while the fragment is not attached is dropped.
        if (!isAdded()) {
            return;
        }

        switch (cursorLoader.getId()) {
            case 20:
                // An empty cursor leaves the current list as it is, so an earlier network result
                // is not wiped.
                if (cursor != null && cursor.moveToFirst()) {
                    List<IxdaTixCycleDto> cyclesList = CursorMapper.getInstance().mapIxdaTixCycleList(cursor);

                    cycles.clear();
                    cycles.addAll(addSectionHeaders(cyclesList));
                    cyclesAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    // Inserts the section header entries into the list in place
    public final List<IxdaTixCycleDto> addSectionHeaders(List<IxdaTixCycleDto> cyclesList) {
        // For mapped rows [C1, C2, P1], where only P1 is from previous years, the loop gives
        // [-124, C1, C2, -125, P1]. The current header always goes to index 0, and the
        // previous-years header goes just before the first previous-year item met.
        boolean addedHeader = false;
        boolean addedPreviousHeader = false;

        for (int i = 0; i < cyclesList.size(); i++) {
            IxdaTixCycleDto item = cyclesList.get(i);

            if (!addedHeader && !item.isPreviousYears()) {
                IxdaTixCycleDto header = new IxdaTixCycleDto();
                header.setSleepCycleId(-124L);
                cyclesList.add(0, header);
                addedHeader = true;
                // Inserting at 0 moves the current item to i + 1. This increment plus the loop's
                // own increment steps past both the header and that item to the next unseen entry.
                i++;
                continue;
            }

            if (!addedPreviousHeader && item.isPreviousYears()) {
                IxdaTixCycleDto header = new IxdaTixCycleDto();
                header.setSleepCycleId(-125L);
                // Inserting at i puts the header right before this item, and i++ plus the loop's
                // increment move past both.
                cyclesList.add(i, header);
                addedPreviousHeader = true;
                i++;
                continue;
            }

            // Once both headers exist, the rest of the list needs no scan.
            if (addedHeader && addedPreviousHeader) {
                break;
            }
        }

        return cyclesList;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // A failed request only stops the spinner and leaves the shown list unchanged.
        refreshLayout.setRefreshing(false);
        return false;
    }

    /**
     * The arguments bundle is empty because this fragment takes no input.
     */
    public static IxdaTixCurrentHistoryFragment newInstance() {
        Bundle args = new Bundle();
        IxdaTixCurrentHistoryFragment fragment = new IxdaTixCurrentHistoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which starts the request and loader 20 again.
        SecureRequestManager.getInstance().cancel(statusRequest);
        getActivity().getSupportLoaderManager().destroyLoader(20);
    }
}
