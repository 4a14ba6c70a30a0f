/*
 * Shows the details of one weekly active goal in a RecyclerView, as either the CURRENT or HISTORY
 * variant. Data comes two ways: loadGoal and loadSpins send network requests whose callbacks stop
 * the refresh spinner, while cursor loaders 3, 4, 16 and 17 read the goal, event, spin and
 * eligibility tables. A ContentObserver per table restarts the matching loader when that table
 * changes. onLoadFinished maps cursors into the shared fields activeGoal, events and activeSpins
 * and into the "has_history" argument. The bind methods then hand these fields to the adapter and
 * work out where each header row goes. onResume starts loaders, observers and requests by variant,
 * and onPause stops them under the same variant checks.
 */
package com.dalsanor.ui.fragments.melvozo;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cursor.mapper.CursorMapper;
import app.db.tables.ActiveGoalsEventsTable;
import app.db.tables.ActiveGoalsTable;
import app.db.tables.EligibilityTable;
import app.db.tables.SpinTable;
import app.navigation.DateFormatter;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.callback.reward.GoalCallback;
import app.callback.reward.SpinsByGoalCallback;
import app.api.request.MelvoZoRequests;
import c.k.w.callbacks.CompletionCallback;
import app.auth.ui.TitledFragment;
import app.melvozo.MelvoZoHistoryFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.galnera.WheelSpinFragment;
import app.common.CursorUtils;
import app.common.LoaderHelper;
import app.common.ProfileSession;

import com.android.volley.Request;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.ActiveSpinsByGoalDto;
import com.dalsanor.dto.melvozo.EventDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.fragments.melvozo.adapters.GoalDetailsAdapter;
import com.dalsanor.ui.fragments.melvozo.adapters.views.VitalityWheelHistoryView;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class MelvoZoGoalDetailsFragment extends TitledFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        VitalityWheelHistoryView.SpinItemClickListener, CompletionCallback {

    public static final String CLASS_NAME = MelvoZoGoalDetailsFragment.class.getCanonicalName();

    /**
     * CURRENT gets the info menu and the current header and footer. HISTORY also loads spins and
     * uses the goal's date range as its title.
     */
    public enum GoalDetailsVariant {
        CURRENT,
        HISTORY
    }

    public RecyclerView recyclerView;

    public GoalDetailsAdapter adapter;
    public LinearLayoutManager layoutManager;
    public GoalDetailsVariant goalDetailsVariant;
    /**
     * Rebuilt by loader 4. bindSpins also reads it, so events and spins can arrive in either
     * order.
     */
    public ArrayList<EventDto> events;

    /**
     * Filled only by loader 16, which this class starts only for HISTORY.
     */
    public ActiveSpinsByGoalDto activeSpins;

    public ActiveGoalDto activeGoal;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The request fields are kept so onPause can cancel requests still in flight.
     */
    public Request<String> learnMoreRequest;

    public Request<ActiveGoalDto> goalRequest;
    public Request<ActiveSpinsByGoalDto> spinsRequest;

    /**
     * Each observer's Handler is created when the fragment is built, so onChange is delivered on
     * that thread's looper. Restarting the loader re-queries its table.
     */
    public ContentObserver goalObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 3, null, MelvoZoGoalDetailsFragment.this);
        }
    };

    public ContentObserver userGoalsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 17, null, MelvoZoGoalDetailsFragment.this);
        }
    };

    public ContentObserver eventsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 4, null, MelvoZoGoalDetailsFragment.this);
        }
    };
    public ContentObserver historyObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 16, null, MelvoZoGoalDetailsFragment.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments written by newInstance; any other arguments leave these fields
        // null or fail the cast.
        activeGoal = (ActiveGoalDto) getArguments().getSerializable("active_goal_extra");
        goalDetailsVariant = (GoalDetailsVariant) getArguments().getSerializable("goal_detail_variant_extra");

        // Only the CURRENT variant adds menu items.
        if (goalDetailsVariant == GoalDetailsVariant.CURRENT)
            setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_rewards_goal_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (goalDetailsVariant == GoalDetailsVariant.CURRENT) {
            // Clearing first drops items added by the host or other fragments, so only the
            // weekly-target menu stays.
            menu.clear();
            inflater.inflate(R.menu.menu_weekly_target_details, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_item_info) {
            BaseDialog.Builder builder = new InfoDialog.Builder();
            builder.setTitle(getString(R.string.about_weekly_target_title));
            builder.setMessage(getString(R.string.about_weekly_target_body));
            builder.setPositiveButtonName(getString(R.string.active_rewards_weekly_target_got_it_btn_text));
            // Assumes the context is a FragmentActivity so the dialog can use its fragment
            // manager.
            builder.build().show(((FragmentActivity) getContext()).getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.active_rewards_weekly_points_title_short);

        LoaderHelper.initOrRestartLoader(getActivity(), 17, null, this);
        // Passing true also reports changes to URIs below CONTENT_URI.
        getActivity().getContentResolver().registerContentObserver(EligibilityTable.CONTENT_URI, true, userGoalsObserver);

        LoaderHelper.initOrRestartLoader(getActivity(), 3, null, this);
        getActivity().getContentResolver().registerContentObserver(ActiveGoalsTable.CONTENT_URI, true, goalObserver);

        LoaderHelper.initOrRestartLoader(getActivity(), 4, null, this);
        getActivity().getContentResolver().registerContentObserver(ActiveGoalsEventsTable.CONTENT_URI, true, eventsObserver);

        // The spin loader and observer exist only for HISTORY; onPause uses the same check, so
        // registering and unregistering stay paired.
        if (goalDetailsVariant == GoalDetailsVariant.HISTORY) {
            LoaderHelper.initOrRestartLoader(getActivity(), 16, null, this);
            getActivity().getContentResolver().registerContentObserver(SpinTable.CONTENT_URI, true, historyObserver);
        }

        // A network refresh runs on every resume, alongside the local loaders.
        loadGoal();

        if (goalDetailsVariant == GoalDetailsVariant.HISTORY) {
            loadSpins();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        dismissProgress();
        // Destroys loaders 4 and 3, and 16 for HISTORY, then unregisters the observers and cancels
        // requests under the same variant checks used when starting them.
        getActivity().getSupportLoaderManager().destroyLoader(4);
        getActivity().getSupportLoaderManager().destroyLoader(3);
        if (goalDetailsVariant == GoalDetailsVariant.HISTORY)
        {
            getActivity().getSupportLoaderManager().destroyLoader(16);
        }

        getActivity().getContentResolver().unregisterContentObserver(userGoalsObserver);
        getActivity().getContentResolver().unregisterContentObserver(goalObserver);
        getActivity().getContentResolver().unregisterContentObserver(eventsObserver);
        if (goalDetailsVariant == GoalDetailsVariant.HISTORY) {
            getActivity().getContentResolver().unregisterContentObserver(historyObserver);
        }

        SecureRequestManager.getInstance().cancel(goalRequest);
        SecureRequestManager.getInstance().cancel(learnMoreRequest);
        if (goalDetailsVariant == GoalDetailsVariant.HISTORY)
        {
            SecureRequestManager.getInstance().cancel(spinsRequest);
        }
    }

    @Override
    public String getAnalyticsName() {
        return "ACTIVE_REWARDS_WEEKLY_GOAL_DETAILS";
    }

    @Override
    public void onRefresh() {
        loadGoal();

        if (goalDetailsVariant == GoalDetailsVariant.HISTORY) {
            loadSpins();
        }

        // Runs after both requests are queued, so the adapter is flagged while they are pending.
        adapter.setProgressPending(true);
    }

    @Override
    public void onDone() {
        // Posted to the view's queue, so the spinner is set after the current pass. onRefresh then
        // queues the requests.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    public void onClick(View iView) {
        switch (iView.getId()) {
            case R.id.active_rewards_activity_history_navigation_item: {
                // Opens the history list for this goal's type.
                switchFragment(MelvoZoHistoryFragment.newInstance(activeGoal.getGoalType()));
                break;
            }
            case R.id.active_rewards_learn_more_navigation_item: {
                // Shows progress, then asks for the SSO web URL of the learn-more page. Only an
                // error handler is given, and onPause dismisses the progress.
                showProgress();

                learnMoreRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), getString(R.string.learn_more_active_rewards_url), false);
                SecureRequestManager.getInstance().enqueue(learnMoreRequest, null, new ActivityErrorHandler2(getActivity()), getActivity());
                break;
            }
            default: {
                break;
            }
        }
    }

    public static MelvoZoGoalDetailsFragment newInstance(ActiveGoalDto iActiveGoal, GoalDetailsVariant iGoalDetailsVariant) {
        // History navigation defaults to shown.
        return newInstance(iActiveGoal, iGoalDetailsVariant, true);
    }

    public static MelvoZoGoalDetailsFragment newInstance(ActiveGoalDto iActiveGoal, GoalDetailsVariant iGoalDetailsVariant, boolean iHasHistory) {
        Bundle args = new Bundle();
        args.putSerializable("active_goal_extra", iActiveGoal);
        args.putSerializable("goal_detail_variant_extra", iGoalDetailsVariant);
        // "has_history" is only a starting value; loader 17 may overwrite it, and bindGoal reads
        // it to show or hide the navigation.
        args.putSerializable("has_history", iHasHistory);
        MelvoZoGoalDetailsFragment result = new MelvoZoGoalDetailsFragment();
        result.setArguments(args);
        return result;
    }

    public final void loadGoal() {
        // The request is keyed by goal id. The same callback object is both success and error
        // listener, so the spinner stops either way.
        goalRequest = MelvoZoRequests.loadGoalById(getActivity(), activeGoal.getId());
        GoalCallback goalCallback = new GoalCallback() {
            @Override
            public void onGoalReady(ActiveGoalDto activeGoal) {
                super.onGoalReady(activeGoal);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public boolean interceptError(TaggedVolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                return super.interceptError(error);
            }
        };
        SecureRequestManager.getInstance().enqueue(goalRequest, goalCallback, goalCallback, getActivity());
        // The spinner is turned on after enqueueing and is posted, so it runs after the current
        // pass on the view's queue.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public final void loadSpins() {
        // Does not start the spinner itself; every caller runs loadGoal first, which does.
        spinsRequest = MelvoZoRequests.loadSpinsByGoal(getActivity(), activeGoal.getId());
        SpinsByGoalCallback spinsCallback = new SpinsByGoalCallback() {
            @Override
            public void onSpinsByGoalReady(ActiveSpinsByGoalDto iActiveSpins) {
                super.onSpinsByGoalReady(iActiveSpins);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public boolean interceptError(TaggedVolleyError iTaggedError) {
                swipeRefreshLayout.setRefreshing(false);
                return super.interceptError(iTaggedError);
            }
        };
        SecureRequestManager.getInstance().enqueue(spinsRequest, spinsCallback, spinsCallback, getActivity());
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.active_rewards_goal_details_recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Turning off change animations stops rows from cross-fading on each notifyDataSetChanged
        // from the bind methods.
        RecyclerView.ItemAnimator ia = recyclerView.getItemAnimator();
        if (ia instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) ia).setSupportsChangeAnimations(false);
        }
        adapter = new GoalDetailsAdapter();
        adapter.setOnClickListener(this);
        adapter.setCompletionCallback(this);
        adapter.setSpinItemClickListener(this);

        // Header and footer rows depend on the variant. Event and wheel headers are placed later
        // by the bind methods.
        if (goalDetailsVariant == GoalDetailsVariant.CURRENT) {
            adapter.addViewType(GoalDetailsAdapter.ViewType.CurrentGoalHeader);
            adapter.addViewType(GoalDetailsAdapter.ViewType.CurrentGoalFooter);
        } else {
            adapter.addViewType(GoalDetailsAdapter.ViewType.HistoryGoalHeader);
            adapter.addViewType(GoalDetailsAdapter.ViewType.HistoryGoalFooter);
        }

        // Binding before setAdapter means the first layout already shows the goal passed in the
        // arguments.
        bindGoal(activeGoal);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Each loader id selects one query. 3 reads the goal row by _id. 4 reads its events,
        // newest first. 16 reads spins through a URI ending in the goal id. 17 reads the
        // eligibility row for the current profile and the weekly goal type's ordinal. Any other id
        // gets null.
        switch (i) {
            case 3: {
                return new CursorLoader(getActivity(), ActiveGoalsTable.CONTENT_URI, null, "_id=?",
                        new String[]{String.valueOf(activeGoal.getId())}, null);
            }
            case 4: {
                return new CursorLoader(getActivity(), ActiveGoalsEventsTable.CONTENT_URI, null, "goal_id=?",
                        new String[]{String.valueOf(activeGoal.getId())}, "date DESC");
            }
            case 16: {
                Uri spinUri = Uri.withAppendedPath(SpinTable.SPINS_REWARDS_URI,
                        String.valueOf(activeGoal.getId()));
                return new CursorLoader(getActivity(), spinUri, null, null, null, null);
            }
            case 17: {
                return new CursorLoader(getActivity(), EligibilityTable.CONTENT_URI, EligibilityTable.getInstance().getColumns(), "user_id=? and goal_type=?",
                        new String[]{String.valueOf(ProfileSession.getInstance().getProfile().getEntityNo()), String.valueOf(ActiveGoalDto.ActiveGoalType.weekly.ordinal())}, null);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results arriving while the fragment is not added are dropped, since binding needs its
        // activity and arguments.
        if (!isAdded())
            return;

        switch (loader.getId()) {
            case 3: {
                // With no matching row, the previous activeGoal is bound again.
                if (data != null && data.moveToFirst()) {
                    activeGoal = CursorMapper.getInstance().mapActiveGoalWithRewards(data);
                }
                bindGoal(activeGoal);
                break;
            }
            case 4: {
                // Rebuilt from scratch each time. An empty cursor gives an empty list, and
                // bindEvents then skips setEvents.
                events = new ArrayList<>();
                while (data != null && data.moveToNext()) {
                    events.add(CursorMapper.getInstance().mapEvent(data));
                }
                bindEvents(events);
                break;
            }
            case 16: {
                activeSpins = CursorMapper.getInstance().mapActiveSpinsByGoal(data);
                bindSpins(activeSpins);
                break;
            }
            case 17: {
                if(data != null && data.moveToFirst()){
                    // Stored in the arguments rather than bound right away, so the navigation
                    // visibility changes on the next bindGoal call.
                    getArguments().putBoolean("has_history", CursorUtils.getBoolean(data, "has_history"));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onSpinItemClick(SpinInfoDto iInfo) {
        if (iInfo != null) {
            switchFragment(WheelSpinFragment.createForSpin(iInfo));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * In CURRENT the events header goes at position 1, right after the goal header. In HISTORY the
     * title is the goal's date range.
     */
    public final void bindGoal(ActiveGoalDto iActiveGoal) {
        if (goalDetailsVariant == GoalDetailsVariant.CURRENT) {
            setActionBarTitle(R.string.active_rewards_weekly_points_title_short);
            adapter.updateViewType(GoalDetailsAdapter.ViewType.EventsHeader, 1);
        }
        else {
            setActionBarTitle(formatDateRange(activeGoal));
        }

        adapter.setGoal(iActiveGoal);

        // The "has_history" argument falls back to true when missing.
        adapter.setNavigationVisible(getArguments().getBoolean("has_history", true));
    }

    /**
     * Formats both dates with the short month-day form and joins them with " - ".
     */
    public final String formatDateRange(ActiveGoalDto iActiveGoal) {
        String startDate = DateFormatter.formatShortMonthDay(iActiveGoal.getStartEffectiveDate());
        String endDate = DateFormatter.formatShortMonthDay(iActiveGoal.getEndEffectiveDate());
        return startDate + " - " + endDate;
    }

    public final void bindEvents(List<EventDto> iEvents) {
        // Rebinding the goal resets the events header to position 1 in CURRENT, before the spin
        // check below moves it.
        bindGoal(activeGoal);

        // The wheel header goes at position 1 only when at least one spin exists.
        if (activeSpins != null && activeSpins.getSpins() != null && activeSpins.getSpins().size() > 0) {
            adapter.updateViewType(GoalDetailsAdapter.ViewType.VitalityWheelHeader, 1);
            adapter.setSpinsByGoal(activeSpins);
        }
        // Example: with 3 spins, the wheel header is at 1 and the spin rows at 2 to 4, so the
        // events header goes at 3 + 2 = 5. With no spins it goes at 1.
        if (iEvents!=null && iEvents.size()>0) {
            // Events header follows the wheel header and all spin rows
            adapter.updateViewType(GoalDetailsAdapter.ViewType.EventsHeader, activeSpins != null && activeSpins.getSpins() != null && activeSpins.getSpins().size() > 0 ? activeSpins.getSpins().size() + 2 : 1);
            adapter.setEvents(iEvents);
        }

        // A full refresh is used because header positions may shift.
        adapter.notifyDataSetChanged();
    }

    public final void bindSpins(ActiveSpinsByGoalDto iSpins) {
        // Same layout rules as bindEvents. Here the wheel check reads the argument, and the events
        // position reads the activeSpins field that loader 16 sets just before calling this.
        bindGoal(activeGoal);

        if (iSpins != null && iSpins.getSpins() != null && iSpins.getSpins().size() > 0) {
            adapter.updateViewType(GoalDetailsAdapter.ViewType.VitalityWheelHeader, 1);
            adapter.setSpinsByGoal(iSpins);
        }
        if (events != null && events.size() > 0) {
            adapter.updateViewType(GoalDetailsAdapter.ViewType.EventsHeader, activeSpins != null && activeSpins.getSpins() != null && activeSpins.getSpins().size() > 0 ? activeSpins.getSpins().size() + 2 : 1);
            adapter.setEvents(events);
        }

        // Notifies after every view-type update so the adapter lays out all changes at once.
        adapter.notifyDataSetChanged();
    }
}
