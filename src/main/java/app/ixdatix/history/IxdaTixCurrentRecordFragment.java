/*
 * Shows the progress of the current sleep cycle: its dates, points, recorded days, successful
 * nights, a grid of per-day entries and a link to the attempt history. The cycle arrives in the
 * arguments and is then kept current by three cursor loaders and a network status request. Loader
 * 21 refills the day list in place, loader 20 replaces the cycle fields, and loader 22 replaces
 * the attempt list. Each result is written back into the arguments, so a re-created view starts
 * from it. Content observers registered in onResume restart the matching loader when a table
 * changes, and onPause undoes all of this.
 */
package app.ixdatix.history;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.callback.SleepStatusResponseHandler;
import app.api.request.IxdaTixRequests;
import app.auth.ui.TitledFragment;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.IxdaTixAttemptTable;
import app.db.tables.IxdaTixCycleTable;
import app.db.tables.IxdaTixDailyProgressTable;
import app.navigation.DateFormatter;
import app.navigation.DimensionUtils;
import app.network.tls.SecureRequestManager;
import app.preferences.HealthyMindPreferences;
import app.ixdatix.sync.task.LoadAttemptsTask;
import app.ixdatix.ui.IxdaTixRecordsAdapter;

import com.android.volley.Request;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixDailyProgressDto;
import com.dalsanor.dto.ixdatix.IxdaTixStatusDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IxdaTixCurrentRecordFragment extends TitledFragment implements
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    public TextView startDateText;
    public TextView endDateText;
    public TextView pointsText;
    public TextView recordingDaysText;
    public TextView successNightsText;
    public TextView cycleHistoryCell;
    public GridView recordingGrid;
    public IxdaTixRecordsAdapter recordAdapter;
    /**
     * Replaced by loader 20 and by refreshData, but each replacement is handed the same day list,
     * which is the instance the adapter displays.
     */
    public IxdaTixCycleDto currentCycle;
    public SwipeRefreshLayout refreshLayout;
    public Request<IxdaTixStatusDto> statusRequest;
    /**
     * Attempts of the current cycle. The history cell is shown and clickable only when this list
     * is non-empty.
     */
    public ArrayList<IxdaTixAttemptDto> attempts;
    /**
     * The row count the grid was last sized for. It starts at 0.
     */
    public int gridRows;

    /**
     * Each observer is built with a Handler on the looper of the thread that creates the fragment,
     * so onChange runs there and can restart its loader directly.
     */
    public ContentObserver dailyProgressObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 21, null, IxdaTixCurrentRecordFragment.this);
        }
    };

    /**
     * Loader 20 is started only from here, because onResume does not start it.
     */
    public ContentObserver cycleObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 20, null, IxdaTixCurrentRecordFragment.this);
        }
    };

    public ContentObserver attemptsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 22, null, IxdaTixCurrentRecordFragment.this);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Precondition: the arguments must hold the cycle under this key, which is where
        // newInstance puts it.
        currentCycle = (IxdaTixCycleDto) getArguments().getSerializable("extra_current_cycle");
        startDateText = (TextView) view.findViewById(R.id.sleep_well_start_date_text_view);
        endDateText = (TextView) view.findViewById(R.id.sleep_well_end_date_text_view);
        view.findViewById(R.id.main_view);
        pointsText = (TextView) view.findViewById(R.id.sleep_well_points_text_view);
        recordingDaysText = (TextView) view.findViewById(R.id.sleep_well_current_recording_days_text_view);
        successNightsText = (TextView) view.findViewById(R.id.sleep_well_successful_nights_text_view);
        cycleHistoryCell = (TextView) view.findViewById(R.id.sleep_well_current_cycle_history_cell);
        recordingGrid = (GridView) view.findViewById(R.id.sleep_well_current_recording_grid_view);
        recordingGrid.setOnItemClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        // A null day list is replaced by an empty one because the sort, the adapter and
        // collectAttempts all use it.
        if (currentCycle.getProgressPerDay() == null) {
            currentCycle.setProgressPerDay(new ArrayList<IxdaTixDailyProgressDto>());
        }

        // Sorting uses the ordering of IxdaTixDailyProgressDto itself. The same list instance
        // goes to the adapter below, and loader 21 refills it in place, so the adapter follows
        // later changes.
        Collections.sort(currentCycle.getProgressPerDay());

        recordAdapter = new IxdaTixRecordsAdapter(getActivity(), R.layout.item_grid_current_records, currentCycle.getProgressPerDay(),
                currentCycle.getCurrentDayNumber(), currentCycle.isOverpast());

        //noinspection unchecked
        attempts = (ArrayList<IxdaTixAttemptDto>) getArguments().getSerializable("extra_attempts");

        // On first creation the attempts are taken from the days in the cycle argument. Storing
        // them back in the arguments lets a re-created view skip this step.
        if (attempts == null) {
            attempts = collectAttempts();
            getArguments().putSerializable("extra_attempts", attempts);
        }

        updateViews();
    }

    public final void updateViews() {
        // Loader and network callbacks call this method and may arrive after the activity is gone
        // or finishing, hence the early return.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        startDateText.setText(DateFormatter.formatMonthDayYear(currentCycle.getStartDate()));
        endDateText.setText(DateFormatter.formatMonthDayYear(currentCycle.getEndDate()));
        pointsText.setText(String.valueOf(currentCycle.getAccumulatedPoints()));
        // Fills days_pattern with the current day number and the total day count, for example day
        // 3 of 14.
        recordingDaysText.setText(getString(R.string.days_pattern, currentCycle.getCurrentDayNumber(), currentCycle.getTotalDaysCount()));
        // A count of exactly 1 picks the singular night string, and 0 or more than 1 picks the
        // plural.
        successNightsText.setText(getString(currentCycle.getSuccessfulDaysCount() == 1 ? R.string.sleep_well_night_achieved : R.string.sleep_well_nights_achieved, currentCycle.getSuccessfulDaysCount()));
        cycleHistoryCell.setOnClickListener(this);
        // GONE rather than INVISIBLE, so an empty attempt list takes no space.
        cycleHistoryCell.setVisibility(attempts.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    public final void refreshData() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // Only the cycle fields come from the status response. The day list is kept from the
        // current state.
        SleepStatusResponseHandler responseHandler = new SleepStatusResponseHandler() {
            @Override
            public void finish(IxdaTixStatusDto body) {
                super.finish(body);
                refreshLayout.setRefreshing(false);
                IxdaTixCycleDto refreshedCycle = body.getCurrentSleepCycleProgress();
                // The refreshed cycle takes over the adapter's day list instance, which loader 21 refills.
                refreshedCycle.setProgressPerDay(currentCycle.getProgressPerDay());
                currentCycle = refreshedCycle;
                updateViews();
            }
        };

        statusRequest = IxdaTixRequests.getIxdaTixStatus(getActivity());
        SecureRequestManager.getInstance().enqueue(statusRequest, null, responseHandler, getActivity());
    }

    @NonNull
    public final ArrayList<IxdaTixAttemptDto> collectAttempts() {
        // Flattens the attempts of every day in list order and skips days whose attempt list is
        // null. With no days the result is an empty list, never null.
        ArrayList<IxdaTixAttemptDto> result = new ArrayList<>();

        for (IxdaTixDailyProgressDto dailyProgressDto : currentCycle.getProgressPerDay()) {
            if (dailyProgressDto.getSleepAttempts() != null) {
                result.addAll(dailyProgressDto.getSleepAttempts());
            }
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.current_cycle);
        // Forced so that the grid of a newly created view gets its height even when the row count
        // matches gridRows from an earlier view.
        updateGridHeight(true);
        // Registered with notifyForDescendants set to true, so a change to any URI below a table's
        // URI also triggers a reload.
        getActivity().getContentResolver().registerContentObserver(IxdaTixDailyProgressTable.CONTENT_URI, true, dailyProgressObserver);
        getActivity().getContentResolver().registerContentObserver(IxdaTixCycleTable.CONTENT_URI, true, cycleObserver);
        getActivity().getContentResolver().registerContentObserver(IxdaTixAttemptTable.CONTENT_URI, true, attemptsObserver);
        // Only the day and attempt loaders start here. The cycle loader waits for a change on the
        // cycle table.
        LoaderHelper.initOrRestartLoader(getActivity(), 21, null, this);
        LoaderHelper.initOrRestartLoader(getActivity(), 22, null, this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_well_current_record_fragment_layout, container, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        if (!isAdded()) {
            return;
        }

        switch (cursorLoader.getId()) {
            case 21:
                // An empty cursor leaves the existing days in place.
                if (cursor != null && cursor.moveToFirst()) {
                    List<IxdaTixDailyProgressDto> progressList = CursorMapper.getInstance().mapIxdaTixDailyProgressList(cursor);

                    // Cleared and refilled in place so the adapter, which holds this list
                    // instance, sees the new rows in the query's ascending day_number order.
                    currentCycle.getProgressPerDay().clear();
                    currentCycle.getProgressPerDay().addAll(progressList);
                    getArguments().putSerializable("extra_current_cycle", currentCycle);
                    recordAdapter.notifyDataSetChanged();
                    // Not forced, so the grid is resized only when the row count has changed.
                    updateGridHeight(false);
                    updateViews();
                }

                break;
            // Without a profile, onCreateLoader builds loader 20 on the daily progress table
            // instead. The URI check below then fails and only updateViews runs.
            case 20:
                // Only rows from the cycle table are mapped as a cycle.
                if (cursor != null && IxdaTixCycleTable.CONTENT_URI.equals(((CursorLoader) cursorLoader).getUri()) && cursor.moveToFirst()) {
                    IxdaTixCycleDto cycleDto = CursorMapper.getInstance().mapIxdaTixCycle(cursor);

                    if (cycleDto != null) {

                        if (currentCycle != null) {
                            // The adapter's day list is moved onto the mapped cycle so the grid
                            // keeps its data.
                            cycleDto.setProgressPerDay(currentCycle.getProgressPerDay());
                        }

                        currentCycle = cycleDto;
                        getArguments().putSerializable("extra_current_cycle", currentCycle);
                    }
                }

                // Runs even for an empty cursor or a cursor from another table, and refreshes the
                // labels from the unchanged cycle.
                updateViews();
                break;
            case 22:
                if (cursor != null && cursor.moveToFirst()) {
                    // Replaced by a new list, unlike the days, because only updateViews and
                    // onClick read it.
                    attempts = CursorMapper.getInstance().mapIxdaTixAttemptList(cursor);
                    getArguments().putSerializable("extra_attempts", attempts);
                    updateViews();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // Id 21 breaks out to the daily progress loader at the end. Every query filters by the
        // current cycle id from preferences, read when the loader is created.
        switch (loaderId) {
            case 21:
                break;
            case 20:
                ProfileDto profileDto = ProfileSession.getInstance().getProfile();

                if (profileDto != null) {
                    // The limit is appended to the sort order so that at most one cycle row comes
                    // back.
                    return new CursorLoader(getActivity(), IxdaTixCycleTable.CONTENT_URI, null,
                            "user_id=? and _id=?",
                            new String[]{String.valueOf(profileDto.getEntityNo()), String.valueOf(HealthyMindPreferences.CurrentCycleIds.getCurrentCycleId())},
                            "start_date DESC limit 1");
                }
                break;
            case 22:
                // Attempts of the current cycle, latest day first.
                return new CursorLoader(getActivity(), IxdaTixAttemptTable.CONTENT_URI, null,
                        "cycle_id=?", new String[]{String.valueOf(HealthyMindPreferences.CurrentCycleIds.getCurrentCycleId())},
                        "day_number DESC");
            default:
                return null;
        }

        // Daily progress of the current cycle, also used when no profile is available for the cycle loader
        return new CursorLoader(getActivity(), IxdaTixDailyProgressTable.CONTENT_URI, null,
                "cycle_id=?", new String[]{String.valueOf(HealthyMindPreferences.CurrentCycleIds.getCurrentCycleId())},
                "day_number ASC");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final IxdaTixDailyProgressDto dailyProgressDto = recordAdapter.getItem(position);

        // AsyncTask delivers the task's result to onPostExecute on the UI thread, where the detail
        // screen is opened.
        LoadAttemptsTask loadAttemptsTask = new LoadAttemptsTask(dailyProgressDto) {
            @Override
            public void onPostExecute(List<IxdaTixAttemptDto> ixdaTixAttemptDtos) {
                super.onPostExecute(ixdaTixAttemptDtos);

                // With no loaded attempt, the detail screen gets a placeholder whose status is
                // notattempted. Otherwise it gets the first attempt returned.
                IxdaTixAttemptDto attempt = new IxdaTixAttemptDto();
                attempt.setStatus(DpmStatus.notattempted.name());

                if (ixdaTixAttemptDtos != null && ixdaTixAttemptDtos.size() > 0) {
                    attempt = ixdaTixAttemptDtos.get(0);
                }

                switchFragment(IxdaTixAttemptDetailsFragment.newInstance(attempt, currentCycle));
            }
        };

        // Runs on the shared thread pool so it does not queue behind other AsyncTasks on the
        // default serial executor.
        loadAttemptsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Guards the click. The cell is also hidden when there are no attempts.
        if (attempts.size() > 0) {
            switchFragment(IxdaTixHistoryFragment.newInstance(attempts, currentCycle));
        }
    }

    /**
     * Attempts are not passed here. onViewCreated derives them from the cycle's days.
     */
    public static IxdaTixCurrentRecordFragment newInstance(IxdaTixCycleDto currentCycle) {
        Bundle args = new Bundle();
        IxdaTixCurrentRecordFragment fragment = new IxdaTixCurrentRecordFragment();
        args.putSerializable("extra_current_cycle", currentCycle);
        fragment.setArguments(args);

        return fragment;
    }

    // Sizes the grid to five items per row, 50dp per row
    public final void updateGridHeight(boolean force) {
        // The adapter is attached here on every call, including the first call from onResume.
        recordingGrid.setAdapter(recordAdapter);
        // For example, 12 days give 12 / 5 = 2 rows, plus 1 for the remainder of 2, so 3 rows and
        // 150dp converted to pixels.
        int rows = currentCycle.getProgressPerDay().size() / 5;

        if (currentCycle.getProgressPerDay().size() % 5 > 0) rows++;

        if (rows != gridRows || force) {
            // Only the height in the grid's layout params is changed.
            recordingGrid.getLayoutParams().height = (int) DimensionUtils.dpToPixels(rows * 50, getActivity());
            gridRows = rows;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getAnalyticsName() {
        return "SLEEP_WELL_CURRENT_RECORD";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume: all three loaders and observers are removed and any pending status
        // request is cancelled, and the next resume loads everything again.
        getActivity().getSupportLoaderManager().destroyLoader(21);
        getActivity().getSupportLoaderManager().destroyLoader(20);
        getActivity().getSupportLoaderManager().destroyLoader(22);
        getActivity().getContentResolver().unregisterContentObserver(dailyProgressObserver);
        getActivity().getContentResolver().unregisterContentObserver(cycleObserver);
        getActivity().getContentResolver().unregisterContentObserver(attemptsObserver);
        SecureRequestManager.getInstance().cancel(statusRequest);
    }
}
