/*
 * Robolectric tests of the rewards hub's gift card history for a member signed in by request
 * against a local backend started for each test. The member reaches the history through the
 * drawer's rewards item and the hub's gift card message; page 0 lists active cards and page 1
 * archived ones. Each tab ends in a terms row, which titles() leaves out. tapAction scrolls a row
 * to the top so that child 0 is that row, expands it and taps one of its buttons. Server request
 * counts show when archive and delete were sent, and the second test checks that a pending delete
 * dialog survives activity recreation.
 */
package app.wheel.rewards.history;

import static com.dalsanor.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.CursorUtils;
import app.dialogs.InfoDialog;
import app.melvozo.MelvoZoFragment;

import com.dalsanor.AppRun;
import com.dalsanor.ui.fragments.vitalitywheel.rewardshistory.VitalityWheelRewardsTabFragment;
import com.dalsanor.vitalitytoday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** F4 for dan (Active Rewards): the rewards hub's gift cards, then archive one and delete the other. */
@RunWith(RobolectricTestRunner.class)
public class ActiveRewardsHistoryJobTest {
    /**
     * A new server per test, so request counts begin fresh in each test.
     */
    private BackendServer server;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8089);
        home = AppRun.signedInHome("dan", "Dan#Active7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Reaches into the history fragment's page and takes its ListView; page 0 is the active tab
     * and page 1 the archived tab.
     */
    private ListView tab(int page) {
        return ((VitalityWheelRewardsTabFragment) ((RewardsHistoryFragment) shown()).findPageFragment(page)).listView;
    }

    /** The gift card titles a tab lists, without the closing terms row. */
    private String titles(int page) {
        ListView list = tab(page);
        StringBuilder out = new StringBuilder();
        // With 3 rows, the loop reads rows 0 and 1 and gives "Movie ticket, Coffee voucher"; with
        // 0 rows the bound is -1 and the result is empty.
        for (int i = 0; i < list.getCount() - 1; i++) out.append(i > 0 ? ", " : "").append(CursorUtils.getString((Cursor) list.getItemAtPosition(i), "title"));
        return out.toString();
    }

    /** Scrolls to a row, opens its actions with its arrow and taps one of them, as the user does. */
    private void tapAction(int position, int button) throws InterruptedException {
        // setSelection only takes effect after layout, which the wait runs, and then the row at
        // position is child 0.
        tab(0).setSelection(position);
        assertTrue(waitFor(() -> tab(0).getFirstVisiblePosition() == position, 5000));
        View row = tab(0).getChildAt(0);
        // The arrow expands the row and reveals its action buttons; the assertion makes sure the
        // tap is on a shown button, as a user's would be.
        row.findViewById(R.id.expan_area).performClick();
        assertTrue(row.findViewById(button).isShown());
        row.findViewById(button).performClick();
    }

    @Test
    public void archiveOneGiftCardAndDeleteTheOther() throws Exception {
        AppRun.openDrawerItem(home, R.id.item_rewards);
        assertTrue(waitFor(() -> shown() instanceof MelvoZoFragment && home.findViewById(R.id.gyft_message).isShown(), 20000));
        home.findViewById(R.id.gyft_message).performClick();
        // Three rows means two gift cards plus the closing terms row.
        assertTrue(waitFor(() -> shown() instanceof RewardsHistoryFragment && tab(0).getCount() == 3, 20000));
        assertEquals("Movie ticket, Coffee voucher", titles(0));

        // Archive: the coffee voucher leaves the active tab for the archived one, as the server now holds it.
        tapAction(1, R.id.archive_btn);
        // Exactly one archive request, and the voucher now appears only on the archived tab.
        assertTrue(waitFor(() -> server.requests("archive_reward") == 1 && "Movie ticket".equals(titles(0)) && "Coffee voucher".equals(titles(1)), 20000));

        // Delete: asked first, then the last active card is gone and the tab says so.
        tapAction(0, R.id.delete_btn);
        // The confirmation lives in the page fragment's child fragment manager, not in the
        // activity's.
        Fragment active = ((RewardsHistoryFragment) shown()).findPageFragment(0);
        assertTrue(waitFor(() -> active.getChildFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName()) != null, 5000));
        // No delete request has been sent while the question is still open.
        assertEquals(0, server.requests("delete_reward"));
        ((AlertDialog) ((DialogFragment) active.getChildFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName())).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the last card is deleted, the active list has no rows at all, not even the terms
        // row, and the tab shows its empty view.
        assertTrue(waitFor(() -> server.requests("delete_reward") == 1 && tab(0).getCount() == 0 && ((VitalityWheelRewardsTabFragment) active).emptyView.isShown(), 20000));
        // Deleting from the active tab leaves the archived tab as it was.
        assertEquals("Coffee voucher", titles(1));
    }

    @Test
    public void aDeleteAskedBeforeTheScreenIsRecreatedIsSent() throws Exception {
        AppRun.openDrawerItem(home, R.id.item_rewards);
        assertTrue(waitFor(() -> shown() instanceof MelvoZoFragment && home.findViewById(R.id.gyft_message).isShown(), 20000));
        home.findViewById(R.id.gyft_message).performClick();
        assertTrue(waitFor(() -> shown() instanceof RewardsHistoryFragment && tab(0).getCount() == 3, 20000));
        // Asks to delete row 1, the coffee voucher, but leaves the question unanswered.
        tapAction(1, R.id.delete_btn);
        // Kept so that the wait below can tell the recreated activity from the old one; home is
        // then replaced so that shown() and tab() read the new screen.
        FragmentActivity old = home;
        home.recreate();
        assertTrue(waitFor(() -> com.dalsanor.Application.getCurrentActivity() != null && com.dalsanor.Application.getCurrentActivity() != old, 10000));
        home = com.dalsanor.Application.getCurrentActivity();

        // The dialog comes back with the screen; confirming it deletes the coffee voucher.
        assertTrue(waitFor(() -> shown() instanceof RewardsHistoryFragment && ((RewardsHistoryFragment) shown()).findPageFragment(0) != null
                && ((RewardsHistoryFragment) shown()).findPageFragment(0).getChildFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName()) != null, 20000));
        // Taken from the recreated screen, because the old page fragment was destroyed with the
        // old activity.
        Fragment active = ((RewardsHistoryFragment) shown()).findPageFragment(0);
        ((AlertDialog) ((DialogFragment) active.getChildFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName())).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One delete request, and only the movie ticket is left among the active cards.
        assertTrue(waitFor(() -> server.requests("delete_reward") == 1 && "Movie ticket".equals(titles(0)), 20000));
    }
}
