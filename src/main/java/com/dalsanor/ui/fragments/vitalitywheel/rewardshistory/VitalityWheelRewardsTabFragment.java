/*
 * Shows one tab of the wheel rewards history, active or archived, as chosen by the RewardsType
 * argument set in newInstance. Rewards come from a CursorLoader over RewardTable. onResume asks
 * the parent fragment to refresh, starts the loader and registers a ContentObserver that restarts
 * it on table changes; onPause undoes these and cancels pending requests. onLoadFinished appends a
 * terms-and-conditions footer row before handing the cursor to the adapter. Archive and delete
 * actions from the adapter send requests through SecureRequestManager, and each successful
 * response asks the parent to refresh again.
 */
package com.dalsanor.ui.fragments.vitalitywheel.rewardshistory;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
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

import app.common.CursorUtils;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.RewardTable;
import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import vitality.wheel.adapters.RewardHistoryAdapter;
import app.auth.ui.TitledFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.dialogs.RewardsDialog;
import app.vitality.wheel.progress.WheelGiftFragment;
import app.wheel.rewards.history.Refreshable;
import app.wheel.rewards.history.RewardsPageListener;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.vitalitytoday.R;

public class VitalityWheelRewardsTabFragment extends TitledFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ListView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, RewardsPageListener, RewardHistoryAdapter.HistoryActionListener,
        InfoDialog.ConfirmDialogListener, ErrorHandler, ResponseListener {

    /**
     * Each tab type gets its own loader id, and onPause destroys that loader through the
     * activity's LoaderManager.
     */
    private static final int ACTIVE_LOADER_ID = 14;
    private static final int ARCHIVE_LOADER_ID = 15;
    private static final String KEY_REWARDS_TYPE = "extra_rewards_type";
    private static final String KEY_PENDING_REWARD_ID = "extra_pending_reward_id";
    /**
     * Tags the delete confirmation dialog so onConfirmed can tell it apart from other InfoDialogs.
     */
    private static final int DELETE_REWARD_DIALOG_ID = 435231;
    public TextView emptyView;
    public ListView listView;

    public RewardHistoryAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public RewardsType rewardsType;

    /**
     * Reward chosen for deletion, held while the confirmation dialog is open and saved in
     * onSaveInstanceState; 0 means no delete is pending.
     */
    public long pendingRewardId;
    public VitalityConfirmationRequest confirmRequest;
    /**
     * Reloads the current tab whenever RewardTable content changes; it is registered only between
     * onResume and onPause.
     */
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), rewardsType.getLoaderId(), null,
                    VitalityWheelRewardsTabFragment.this);
        }
    };
    public VitalityConfirmationRequest deleteRequest;

    @Override
    public void onPageActivated() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
        LoaderHelper.initOrRestartLoader(getActivity(), rewardsType.getLoaderId(), null, this);
        // Passing true also reports changes to URIs below RewardTable.contentUri.
        getActivity().getContentResolver().registerContentObserver(RewardTable.contentUri, true, contentObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read from the arguments set by newInstance, so the fragment must be created
        // through it.
        rewardsType = (RewardsType) getArguments().getSerializable(KEY_REWARDS_TYPE);
        if (savedInstanceState != null) {
            // Restores a pending delete so that a confirmation arriving after recreation still
            // knows which reward it is for.
            pendingRewardId = savedInstanceState.getLong(KEY_PENDING_REWARD_ID, 0);
        }
        // The adapter starts without a cursor, and onLoadFinished supplies one.
        adapter = new RewardHistoryAdapter(getActivity(), null, false);
        adapter.setActionListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_PENDING_REWARD_ID, pendingRewardId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Only the two tab loader ids are served; any other id gets no loader.
        if (loaderId != ACTIVE_LOADER_ID && loaderId != ARCHIVE_LOADER_ID) {
            return null;
        }
        // Archived tab selects archived rewards, active tab excludes them
        String whereArgs = new StringBuilder("user_id=?  and provider!=? and status!=? and status")
                .append(isArchived() ? "=?" : "!=?").toString();
        // Worked example for ARCHIVED: the selection becomes user_id=? and provider!=? and
        // status!=? and status=? with the profile's entity number, VITALITY, EXPIRED and ARCHIVED,
        // so only the current user's archived non-VITALITY rewards remain. ACTIVE turns the last
        // test into != and so drops archived rewards.
        String[] args2 = new String[]{String.valueOf(ProfileSession.getInstance().getProfile().getEntityNo()),
                RewardDto.Provider.VITALITY.name(), SpinInfoDto.Status.EXPIRED.name(),
                SpinInfoDto.Status.ARCHIVED.name()};
        // Sorts by the status text descending, then by newest rewarded date within each status.
        String sortOrder = "status DESC ,rewarded_date DESC";
        return new CursorLoader(getActivity(), RewardTable.contentUri, null, whereArgs, args2, sortOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // onRefresh casts the parent to Refreshable, so a parent without that interface is
        // rejected here, before any view is built.
        if (!(getParentFragment() instanceof Refreshable)) {
            throw new IllegalStateException("ParentFragment should implements RewardsHistoryDataHolder interface");
        }

        View view = inflater.inflate(R.layout.rewards_history_tab_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.redeem_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        emptyView = (TextView) view.findViewById(R.id.no_rewards_view);

        listView.setOnItemClickListener(this);
        emptyView.setText(rewardsType.getEmptyListStringId());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < adapter.getCount()) {
            Cursor cursor = (Cursor) adapter.getItem(position);
            RewardDto rewardDto = CursorMapper.getInstance().mapReward(cursor);
            // Only confirmed or archived rewards react to a tap. If the profile is not engaged and
            // the flavor requires VHR, a dialog explains this; otherwise the reward's redemption
            // URL, when present, opens in WheelGiftFragment.
            if (rewardDto.getStatus() == SpinInfoDto.Status.CONFIRMED
                    || rewardDto.getStatus() == SpinInfoDto.Status.ARCHIVED) {

                if (!ProfileSession.getInstance().getProfile().isEngaged()
                        && Flavor.currentFlavor().isVhrRequired()) {
                    RewardsDialog dialog = RewardsDialog.newInstance(getString(R.string.vhr_not_completed_message));
                    dialog.show(getChildFragmentManager(), RewardsDialog.class.getCanonicalName());
                } else if (rewardDto.getRedemptionUrl() != null) {
                    switchFragment(WheelGiftFragment.newInstance(rewardDto.getRedemptionUrl(), false));
                }
            }
        }
    }

    @Override
    public String getAnalyticsName() {
        return "not_mapped_screen";
    }

    @Override
    public boolean isImportantForAnalytics() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        // Cancels any in-flight archive or delete request so its callback does not arrive after
        // pause; this pairs with the setup in onResume.
        SecureRequestManager.getInstance().cancel(confirmRequest);
        SecureRequestManager.getInstance().cancel(deleteRequest);
        getActivity().getSupportLoaderManager().destroyLoader(rewardsType.getLoaderId());
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor when the loader resets so the adapter no longer reads from it.
        adapter.swapCursor(null);
    }

    /**
     * Hands the reload to the parent, which onCreateView has checked is Refreshable.
     */
    @Override
    public void onRefresh() {
        ((Refreshable) getParentFragment()).refresh2();
    }

    public final boolean isArchived() {
        return rewardsType == RewardsType.ARCHIVED;
    }

    public static VitalityWheelRewardsTabFragment newInstance(RewardsType type) {
        VitalityWheelRewardsTabFragment fragment = new VitalityWheelRewardsTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_REWARDS_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDelete(long rewardId) {
        // Stored before the dialog shows, because the user's answer arrives later in onConfirmed.
        pendingRewardId = rewardId;
        BaseDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.delete_gift_card_title));
        builder.setMessage(getString(R.string.delete_gift_card_message_dialog));
        builder.setId(DELETE_REWARD_DIALOG_ID);
        builder.setPositiveButtonName(getString(R.string.yes_delete));
        builder.setNegativeButtonName(getString(R.string.no));
        builder.build().show(getChildFragmentManager(), InfoDialog.class.getCanonicalName());
    }

    @Override
    public void onArchive(long rewardId) {
        showProgress();
        // Archiving needs no confirmation; the request is kept in confirmRequest so onPause can
        // cancel it.
        confirmRequest = VitalityWheelRequestFactory.archiveReward(getActivity(), rewardId);
        SecureRequestManager.getInstance().enqueue(confirmRequest, this, this, getActivity());
    }

    @Override
    public void onConfirmed(InfoDialog dialog) {
        if (dialog.getDialogId() == DELETE_REWARD_DIALOG_ID) {
            // Zero is the unset value, so a confirmation with no stored reward sends nothing.
            if (pendingRewardId > 0) {
                showProgress();
                deleteRequest = VitalityWheelRequestFactory.deleteReward(getActivity(), pendingRewardId);
                SecureRequestManager.getInstance().enqueue(deleteRequest, this, this, getActivity());
            }
        }
    }

    @Override
    public boolean handleResponse(Object responseObject, String method) {
        dismissProgress();
        // A successful archive or delete changes the rewards on the server, so the parent is asked
        // to refresh.
        onRefresh();
        return false;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        dismissProgress();
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Loader results that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            int id = loader.getId();
            if (id == ACTIVE_LOADER_ID || id == ARCHIVE_LOADER_ID) {
                // An empty result (the last reward archived or deleted) clears the list and shows
                // the empty view; a null result leaves both as they were.
                if (cursor != null && cursor.getCount() == 0) {
                    adapter.swapCursor(null);
                    emptyView.setVisibility(View.VISIBLE);
                } else if (cursor != null && cursor.getCount() > 0) {
                    // With a single row the cursor is positioned first so that reward's own
                    // terms_and_conditions can be read; with several rows the shared terms string
                    // is used instead.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                    }
                    String commonTermAndCondition = "";
                    if (cursor.getCount() == 1) {
                        commonTermAndCondition = CursorUtils
                                .getString(cursor, "terms_and_conditions");
                    } else {
                        commonTermAndCondition = getActivity().getResources().getString(R.string.rewards_terms_common);
                    }
                    // Footer row carrying the terms and conditions, appended after the rewards
                    String[] columns = RewardTable.getInstance().getColumns();
                    // Worked example: three rewards give a MergeCursor of four rows, the last
                    // being this footer, which holds the chosen terms and placeholder values in
                    // the other columns.
                    MatrixCursor matrixCursor = new MatrixCursor(columns);
                    Object[] row = new Object[]{"-1", commonTermAndCondition, "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", "", "-1", ""};
                    matrixCursor.addRow(row);

                    MergeCursor mergeCursor = new MergeCursor(new Cursor[]{cursor, matrixCursor});

                    if (adapter != null) {
                        adapter.swapCursor(mergeCursor);
                    }

                    if (adapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        cursor.moveToFirst();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onDataReady() {
        // Posted to the view so the indicator changes on the UI thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDataLoading() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Binds each tab to its empty-list message and loader id, so ACTIVE uses loader 14 and
     * ARCHIVED uses 15.
     */
    public enum RewardsType {
        ACTIVE(R.string.no_active_cards, ACTIVE_LOADER_ID), ARCHIVED(R.string.no_archived_cards, ARCHIVE_LOADER_ID);

        public final int mEmptyListStringId;

        public final int mLoaderId;


        RewardsType(int emptyListStringId, int loaderId) {
            mEmptyListStringId = emptyListStringId;
            mLoaderId = loaderId;
        }


        public int getEmptyListStringId() {
            return mEmptyListStringId;
        }

        public int getLoaderId() {
            return mLoaderId;
        }
    }


}
