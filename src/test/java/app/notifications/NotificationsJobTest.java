/*
 * Robolectric tests that drive the notifications inbox from the toolbar bell against a local
 * backend that is started before, and stopped after, each test. Setup signs a member in by request
 * and then starts the home screen, so the server has to be running first. inbox() waits for the
 * bell's unread count and for the list rows, and open() finds a row by its title and taps it. The
 * tests count the server's requests before and after an action to show that a status update or a
 * delete reached the backend. Fragment changes only happen while waitFor runs the main looper, so
 * every check polls.
 */
package app.notifications;

import static com.dalsanor.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.CursorUtils;
import app.notifications.ui.DeleteAllNotificationsDialog;
import app.notifications.ui.NotificationDetailsFragment;
import app.notifications.ui.NotificationsListFragment;

import com.dalsanor.AppRun;
import com.dalsanor.ui.widget.IndicatorImageView;
import com.dalsanor.vitalitytoday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import server.BackendServer;

/** B11: the toolbar bell opens the inbox pulled from the server; opening a notification shows it and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {
    /**
     * Stopped in tearDown so that the port is free for the next test's server.
     */
    private BackendServer server;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        // Must come before sign-in, because signedInHome sends the login request to this server.
        server = BackendServer.start(8089);
        home = AppRun.signedInHome("ann", "Secret#1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The fragment in the home's container; tests poll it because transactions only run while
     * waitFor idles the looper.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private IndicatorImageView bell() {
        return home.findViewById(R.id.notification_indicator);
    }

    /** Taps the bell once the unread count shows and waits for the inbox to list the member's four notifications. */
    private ListView inbox() throws Exception {
        // The bell must be shown and must count all four unread notifications before the click, or
        // the inbox would open on stale data.
        assertTrue(waitFor(() -> bell() != null && bell().isShown() && bell().counter == 4, 20000));
        bell().performClick();
        assertTrue(waitFor(() -> shown() instanceof NotificationsListFragment && ((ListView) shown().getView()).getCount() == 4, 10000));
        return (ListView) shown().getView();
    }

    /** Taps the bell, waits for the inbox and taps the row titled title; returns the details screen. */
    private NotificationDetailsFragment open(String title) throws Exception {
        ListView list = inbox();
        // Stays -1 when no title matches; when titles repeat, the last matching row wins.
        int row = -1;
        for (int i = 0; i < list.getCount(); i++)
            if (title.equals(CursorUtils.getString((Cursor) list.getItemAtPosition(i), "title"))) row = i;
        // getChildAt takes a visible-child index, which equals the adapter position only while the
        // list is scrolled to its top, as it is when it first opens.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        assertTrue(waitFor(() -> shown() instanceof NotificationDetailsFragment
                && ((NotificationDetailsFragment) shown()).titleView.getText().toString().equals(title), 10000));
        return (NotificationDetailsFragment) shown();
    }

    @Test
    public void bellOpensInboxAndDetailsMarkRead() throws Exception {
        // Read before the notification is opened, so that only the update caused by opening it
        // counts.
        int updates = server.requests("notifications_ar_update_status");
        NotificationDetailsFragment details = open("New article");
        // Robolectric loads nothing into the WebView; its shadow only records the last address the
        // fragment asked for.
        String url = shadowOf(details.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/mobileservices/notifications/browse") && url.contains("9003"));
        // What the WebView gets from that address: the backend's page for this notification.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("<h1>New article</h1>"));
        // Marking the notification read is shown by at least one more status-update request than
        // were counted at the start.
        assertTrue(waitFor(() -> server.requests("notifications_ar_update_status") > updates, 10000));
        // The first back returns from details to the inbox and the second leaves the inbox; the
        // bell then counts 3, one fewer than the 4 unread before the notification was opened.
        home.onBackPressed();
        assertTrue(waitFor(() -> shown() instanceof NotificationsListFragment, 10000));
        home.onBackPressed();
        assertTrue(waitFor(() -> bell() != null && bell().counter == 3, 10000));
    }

    @Test
    public void deleteInDetailsShowsTheInboxWithoutIt() throws Exception {
        NotificationDetailsFragment details = open("Maintenance");
        assertEquals("The service will be updated on Sunday night.", details.messageView.getText().toString());
        // Deleting from the details screen goes back to the inbox, which should then hold three
        // rows instead of four.
        shadowOf(home).clickMenuItem(R.id.delete);
        assertTrue(waitFor(() -> shown() instanceof NotificationsListFragment && ((ListView) shown().getView()).getCount() == 3, 10000));
        ListView list = (ListView) shown().getView();
        // Checks each of the three remaining rows, so the deleted title cannot be hiding at any
        // position.
        for (int i = 0; i < 3; i++) assertNotEquals("Maintenance", CursorUtils.getString((Cursor) list.getItemAtPosition(i), "title"));
    }

    @Test
    public void deleteWithNothingSelectedAsksThenEmptiesTheInbox() throws Exception {
        // Nothing is selected in the inbox, so delete asks to remove everything through a
        // confirmation dialog.
        ListView list = inbox();
        int updates = server.requests("notifications_ar_update_status");
        shadowOf(home).clickMenuItem(R.id.delete);
        // The dialog fragment is looked up by the canonical name of its class, which it is shown
        // under.
        String tag = DeleteAllNotificationsDialog.class.getCanonicalName();
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000));
        ((AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // list is the same ListView taken before the dialog; it must empty out, and at least one
        // status-update request must follow the confirmation.
        assertTrue(waitFor(() -> list.getCount() == 0 && server.requests("notifications_ar_update_status") > updates, 10000));
    }
}
