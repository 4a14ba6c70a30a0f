/*
 * A CursorLoader reads the current user's rows from NotificationTable, and a CursorAdapter binds
 * them, so the list follows the table rather than any in-memory list. Selection lives in the
 * table's "selected" column, which NotificationSelection writes; counting it means walking the
 * adapter's cursor. Each finished load re-prepares the options menu, whose items depend on the row
 * count and the selection. The load is started or restarted on every onResume, and onPause resets
 * the selection through NotificationSelection.
 */
package app.notifications.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.api.request.NotificationRequests;
import app.auth.ui.TitledFragment;
import app.common.CursorUtils;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.db.tables.NotificationTable;
import app.navigation.DateFormatter;
import app.network.tls.SecureRequestManager;
import app.notifications.NotificationSelection;

import com.dalsanor.dto.common.NotificationStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.notifications.MessageGroupRequestData;
import com.dalsanor.dto.notifications.NotificationRequestData;
import com.dalsanor.vitalitytoday.R;

import java.util.Date;

/**
 * The notification inbox the bell opens: the current user's notifications, newest first, unread
 * ones in bold. A tap opens the details; a long tap selects rows, which the menu marks unread or
 * deletes. Delete with nothing selected offers to delete all.
 */
public class NotificationsListFragment extends TitledFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        DeleteAllNotificationsDialog.DeleteAllListener {

    /**
     * Identifies this fragment's cursor loader to LoaderHelper and the LoaderManager.
     */
    private static final int LOADER_NOTIFICATIONS = 14;

    public ListView listView;
    public NotificationsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter starts with no cursor and shows nothing until onLoadFinished swaps one in.
        listView = new ListView(getActivity());
        adapter = new NotificationsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.title_notifications);
        // Runs on every resume, so the list is queried again after returning from the details
        // screen.
        LoaderHelper.initOrRestartLoader(getActivity(), LOADER_NOTIFICATIONS, null, this);
    }

    @Override
    public void onPause() {
        // Selections do not outlive the screen.
        NotificationSelection.getInstance().setUnreadFlag(false);
        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // With no profile the id is -1, so the query matches only rows stored with username_id -1.
        long userId = profile != null ? profile.getEntityNo() : -1;
        return new CursorLoader(getActivity(), NotificationTable.contentUri, NotificationTable.columns,
                "username_id=?", new String[]{String.valueOf(userId)}, "date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns the cursor; swapCursor hands back the old one without closing it.
        adapter.swapCursor(cursor);
        if (getActivity() != null) {
            // getActivity is null once the fragment is detached, so the menu refresh is skipped
            // then.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor before the loader closes it, so the adapter never reads a closed
        // cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CursorAdapter.getItem moves the shared cursor to this row and returns it.
        Cursor cursor = (Cursor) adapter.getItem(position);
        // While rows are selected a tap changes the selection instead of opening the row.
        if (getSelectedCount() > 0) {
            toggleSelection(cursor);
            return;
        }
        String type = CursorUtils.getString(cursor, "type");
        // Rows with an empty type open nothing; the id handed to the details screen is the row's
        // _id.
        if (!TextUtils.isEmpty(type)) {
            switchFragment(NotificationDetailsFragment.newInstance(id, MessageGroupRequestData.MessageType.valueOf(type)));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toggleSelection((Cursor) adapter.getItem(position));
        // Returning true consumes the long tap, so no click is delivered after it.
        return true;
    }

    public final void toggleSelection(Cursor cursor) {
        // Writes the negation of the current flag for this row's _id: a selected row becomes
        // unselected and the reverse.
        NotificationSelection.getInstance().setUnreadFlag(!CursorUtils.getBoolean(cursor, "selected"),
                CursorUtils.getLong(cursor, "_id"));
    }

    public final int getSelectedCount() {
        Cursor cursor = adapter.getCursor();
        int count = 0;
        // The adapter's cursor is shared with the caller's row: its position is put back after counting.
        int position = cursor != null ? cursor.getPosition() : -1;
        // Visits every row, so the cost grows with the list; an empty cursor gives 0 and is never
        // moved.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (CursorUtils.getBoolean(cursor, "selected")) {
                    count++;
                }
            } while (cursor.moveToNext());
            // Example: onItemClick reads row 3, counting moves the cursor to the end, and this
            // puts it back on row 3 so toggleSelection reads the tapped row.
            cursor.moveToPosition(position);
        }
        return count;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notifications_details_light_ab, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean hasRows = adapter.getCount() > 0;
        // Mark-as-unread appears only while rows are selected; delete appears whenever there are
        // rows.
        menu.findItem(R.id.update_status).setVisible(hasRows && getSelectedCount() > 0);
        menu.findItem(R.id.delete).setVisible(hasRows);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Cursor cursor = adapter.getCursor();
        switch (item.getItemId()) {
            case R.id.update_status: {
                NotificationRequestData data = NotificationSelection.getInstance().updateFromCursor(true, cursor);
                // A null result means no data was built, and nothing is persisted.
                if (data != null) {
                    NotificationSelection.getInstance().persistChanges(data, true);
                }
                return true;
            }
            case R.id.delete: {
                if (getSelectedCount() == 0) {
                    // The confirmation comes back through onDeleteAllConfirmed, this fragment's
                    // DeleteAllListener method.
                    DeleteAllNotificationsDialog.newInstance(getTag(), adapter.getCount())
                            .show(getFragmentManager(), DeleteAllNotificationsDialog.class.getCanonicalName());
                    return true;
                }
                NotificationRequestData data = NotificationSelection.getInstance().deleteFromCursor(cursor);
                if (data != null) {
                    NotificationSelection.getInstance().persistChanges(data, true);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes every listed notification on the server and in the local table.
     */
    @Override
    public void onDeleteAllConfirmed() {
        Cursor cursor = adapter.getCursor();
        // An empty or missing cursor sends nothing.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        NotificationRequestData data = NotificationRequestData.constructMessageGroups();
        int position = 0;
        do {
            // Each row is added with its index, counted from 0 in cursor order.
            NotificationSelection.getInstance().collectDeletion(data, cursor, position++);
        } while (cursor.moveToNext());
        // Enqueued with no listeners, so the server's answer is not observed here.
        SecureRequestManager.getInstance().enqueue(
                NotificationRequests.updateNotificationStatus(getActivity(), data), null, null);
        // Applies the same data locally after the request is queued.
        NotificationSelection.getInstance().persistChanges(data, true);
    }

    @Override
    public String getAnalyticsName() {
        return "NOTIFICATIONS";
    }

    /**
     * One two-line row per notification: the title, then the date and short message.
     */
    public static class NotificationsAdapter extends CursorAdapter {

        public NotificationsAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // This layout's activated state is what the setActivated call in bindView turns on for
            // selected rows.
            return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_2, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView title = view.findViewById(android.R.id.text1);
            TextView details = view.findViewById(android.R.id.text2);
            // A row is unread when its status column equals the text of NotificationStatus.UNREAD.
            boolean unread = NotificationStatus.UNREAD.toString().equals(CursorUtils.getString(cursor, "status"));
            title.setText(CursorUtils.getString(cursor, "title"));
            title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            String date = DateFormatter.formatDateTime(new Date(CursorUtils.getLong(cursor, "date")));
            String message = CursorUtils.getString(cursor, "short_message");
            // An empty message leaves the date alone; otherwise the date and message go on
            // separate lines.
            details.setText(TextUtils.isEmpty(message) ? date : date + "\n" + message);
            view.setActivated(CursorUtils.getBoolean(cursor, "selected"));
        }
    }
}
