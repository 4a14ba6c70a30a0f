/*
 * Lists the current user's goals from the local goals table, newest start date first, and requests
 * history pages of the argument's goal type from the network. A cursor loader with id 5 feeds the
 * list adapter, and a content observer on the table restarts that loader whenever rows change.
 * Once the first visible row reaches index 10, the next page is requested, guarded by loadingMore
 * until the row count changes or a request fails. onResume starts the loader and the observer;
 * onPause destroys the loader, cancels the pending request and unregisters the observer.
 */
package app.melvozo;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.ActiveGoalsTable;
import app.network.tls.SecureRequestManager;
import app.api.request.MelvoZoRequests;
import app.callback.reward.GoalHistoryCallback;
import app.auth.ui.TitledFragment;
import app.activities.history.ActivityHistoryAdapter;

import com.android.volley.Request;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.ActiveGoalsHistoryDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.fragments.melvozo.MelvoZoGoalDetailsFragment;
import com.dalsanor.vitalitytoday.R;

public class MelvoZoHistoryFragment extends TitledFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public ListView listView;
    public ActivityHistoryAdapter historyAdapter;

    public Request<ActiveGoalsHistoryDto> historyRequest;
    public boolean loadingMore;

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so onChange
     * and the loader restart run there.
     */
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 0x5, null, MelvoZoHistoryFragment.this);
        }
    };

    public static MelvoZoHistoryFragment newInstance(ActiveGoalDto.ActiveGoalType type) {
        Bundle args = new Bundle();
        // Read back in every loadHistory call to pick which goal type to request.
        args.putSerializable("goal_type", type);
        MelvoZoHistoryFragment fragment = new MelvoZoHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_active_rewards_activity_history, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        loadHistory(true);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires repeatedly, and any first visible index from 10 on qualifies; loadingMore
        // lets only one page request start until new rows arrive or a request fails. If a page
        // succeeds but adds no rows, the flag stays set and no further pages are asked for.
        if (firstVisibleItem >= 10 && !loadingMore) {
            loadingMore = true;
            loadHistory(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing to do here
    }

    public final void bindViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        listView = view.findViewById(R.id.active_rewards_history_list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        // Dropping the adapter on each view creation makes the next finished load build a fresh
        // adapter for this new ListView.
        listView.setAdapter(null);
        historyAdapter = null;
    }

    public final void loadHistory(final boolean isRefresh) {
        // Posting defers the call until the view's message queue runs it, after the current view
        // setup finishes.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        historyRequest = MelvoZoRequests.loadGoalsHistory(getActivity(), (ActiveGoalDto.ActiveGoalType) getArguments().getSerializable("goal_type"),
                historyAdapter == null || historyAdapter.getCursor() == null || isRefresh ? 0 : historyAdapter.getCursor().getCount() - 1);
        GoalHistoryCallback callback = new GoalHistoryCallback(isRefresh) {
            @Override
            public void onGoalsHistoryReady(ActiveGoalsHistoryDto response) {
                super.onGoalsHistoryReady(response);
                // Both the success and the error path turn the spinner off; on success,
                // onLoadFinished is what clears loadingMore.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public boolean interceptError(TaggedVolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // A failed page adds no rows, so the next scroll may ask for it again.
                loadingMore = false;
                return super.interceptError(error);
            }
        };
        // Kept in historyRequest so onPause can cancel it; a newer call overwrites the field.
        SecureRequestManager.getInstance().enqueue(historyRequest, callback, callback, getActivity());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        Context ctx = getActivity();
        switch (id) {
            case 0x5:
                // Only loader id 5 is handled, and any other id yields a null loader. The
                // selection is built by concatenating the profile's entity number into the user_id
                // filter.
                loader = new CursorLoader(ctx, ActiveGoalsTable.CONTENT_URI, null, "user_id="
                        + ProfileSession.getInstance().getProfile().getEntityNo(), null, "start_date DESC");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader results can arrive after the fragment is detached; in that case they are ignored.
        if (!isAdded()) {
            return;
        }

        switch (loader.getId()) {
            case 0x5:
                if (historyAdapter != null && data != null) {
                    // A changed row count means a requested page has landed, so scrolling may
                    // request the next one.
                    int oldCount = historyAdapter.getCursor().getCount();
                    historyAdapter.swapCursor(data);
                    if (oldCount != historyAdapter.getCursor().getCount()) {
                        loadingMore = false;
                    }
                } else {
                    // Also reached when an adapter exists but data is null, which replaces it with
                    // a new adapter on a null cursor.
                    historyAdapter = new ActivityHistoryAdapter(getActivity(), data);
                    listView.setAdapter(historyAdapter);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the adapter here makes the next onLoadFinished create and attach a new one.
        if (historyAdapter != null) {
            historyAdapter.swapCursor(null);
            historyAdapter = null;
        }
    }

    @Override
    public void onRefresh() {
        loadHistory(true);
    }

    @Override
    public String getAnalyticsName() {
        return "ACTIVE_REWARDS_WEEKLY_ACTIVITY_HISTORY";
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.active_rewards_activity_history_title);
        // Set up again on each resume because onPause destroys the loader and unregisters the
        // observer.
        LoaderHelper.initOrRestartLoader(getActivity(), 0x5, null, this);
        getActivity().getContentResolver().registerContentObserver(ActiveGoalsTable.CONTENT_URI, true, contentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getSupportLoaderManager().destroyLoader(0x5);
        SecureRequestManager.getInstance().cancelRequest(historyRequest);
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityHistoryAdapter adapter = (ActivityHistoryAdapter) parent.getAdapter();
        // -99 is returned for section header rows
        if (adapter.getCursorPositionWithoutSections(position) != -99) {
            // The clicked row is mapped to a goal with its rewards and opened in the details
            // screen's HISTORY variant.
            Cursor clickedItem = (Cursor) adapter.getItem(position);
            MelvoZoGoalDetailsFragment detailsFragment = MelvoZoGoalDetailsFragment.newInstance(CursorMapper.getInstance().mapActiveGoalWithRewards(clickedItem),
                    MelvoZoGoalDetailsFragment.GoalDetailsVariant.HISTORY);

            switchFragment(detailsFragment);
        }
    }
}
