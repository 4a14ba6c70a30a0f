/*
 * Robolectric tests that drive the Log an event screen against a local backend on port 8089. Each
 * test signs a member in, opens the screen from the drawer, and picks a member, a form type and an
 * activity through dialogs. Some tests also attach a generated picture through the image picker
 * and submit, then check the server's request counts and uploads and the screen that follows. The
 * helpers all work on the shared home activity, so they need sign-in first, and they need to run
 * in order: memberDialog, then pickForm, then pickActivity, then photoDateConsentAndSend. Each tap
 * helper waits with dialog(), which searches the fragment tree for the dialog that tap opens once
 * it is showing.
 */
package app.logevent;

import static com.dalsanor.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.callback.ResponseListener;
import app.dialogs.ErrorDialog;
import app.dialogs.EventDatePickers;
import app.imagepicker.ImagePickerDialog;
import app.logevent.fragment.ActivityLogEventFragment;
import app.logevent.fragment.AthleticEventFragment;
import app.logevent.ui.LogEventFragment;
import app.logevent.ui.SubmissionSuccessFragment;
import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;

import com.dalsanor.AppRun;
import com.dalsanor.dto.common.PointsHistoryItemDto;
import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.vitalitytoday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import points.history.ui.PointsHistoryFragment;
import server.BackendServer;
import ui.logevent.dialog.EventTypeDialog;
import ui.logevent.dialog.FormVerificationDialog;
import ui.logevent.dialog.SingleChoiceDialog;
import ui.logevent.dialog.UserProfileDialog;

/** D1-D3, D8: open Log an event from the drawer, pick member and form, attach a photo, submit, then log another. */
@RunWith(RobolectricTestRunner.class)
public class LogEventJobTest {
    /**
     * A new server is started for each test and stopped in tearDown; the tests read its
     * per-endpoint request counts and stored uploads.
     */
    private BackendServer server;
    /**
     * Each test assigns this from AppRun.signedInHome before it calls any helper that reads it.
     */
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8089);
        ApplicationPreferences.backgroundOperationsEnabled.set(true);
        // The permission is granted to the application before any screen opens, ahead of the photo
        // steps that read a file the test writes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider keeps its roots in a static map, and each test gets a new data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // get(null) reads the static field; once it is cleared, FileProvider builds its roots
        // again against this test's directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Stopping the server frees port 8089 so the next test's start can bind it.
        server.stop();
    }

    private Fragment shown() {
        // This is null until a fragment is in the container, and instanceof checks in the waits
        // treat null as not yet shown.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The dialog of that type the app shows (in the activity's or a fragment's manager), once it is up. */
    private <T extends DialogFragment> T dialog(Class<T> type) throws InterruptedException {
        // The one-element array lets the lambda hand out its match, because a lambda can only
        // capture effectively final locals. Each poll searches again until a showing dialog of
        // that type appears or 10 seconds pass, and a timeout fails with the type's simple name.
        Object[] found = {null};
        assertTrue(type.getSimpleName(), waitFor(() -> (found[0] = find(home.getSupportFragmentManager().getFragments(), type)) != null, 10000));
        return type.cast(found[0]);
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            // A fragment matches only if its Dialog exists and is showing, so dismissed or
            // not-yet-shown instances are skipped. The type must be a DialogFragment subtype, or
            // the cast throws once a fragment matches.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return f;
            // The search is depth-first and descends only into added fragments, since
            // getChildFragmentManager throws for a fragment without a host.
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void pick(ListView list, String label) {
        // Rows are scanned in order and the first with an equal label is tapped, passing its
        // position as both position and id. Every item must be a FormSetupDto, and if no label
        // matches, the AssertionError names the label that is missing.
        for (int i = 0; i < list.getCount(); i++)
            if (label.equals(((FormSetupDto) list.getItemAtPosition(i)).getLabel())) { list.performItemClick(null, i, i); return; }
        throw new AssertionError("no " + label);
    }

    private LogEventFragment openLogEvent() throws InterruptedException {
        AppRun.openDrawerItem(home, R.id.item_log_event);
        // The wait also needs formsStatus to be non-null, so later taps do not run before that
        // field is filled.
        assertTrue(waitFor(() -> shown() instanceof LogEventFragment && ((LogEventFragment) shown()).formsStatus != null, 20000));
        return (LogEventFragment) shown();
    }

    /** The member's rows in the "Submission for" dialog, as shown. */
    private ListView memberDialog() throws InterruptedException {
        home.findViewById(R.id.submission_for).performClick();
        return dialog(UserProfileDialog.class).listView;
    }

    /** Picks the form type by its label and waits for its form. */
    private <T extends ActivityLogEventFragment> T pickForm(LogEventFragment log, String label, Class<T> type) throws InterruptedException {
        home.findViewById(R.id.type_of_event).performClick();
        pick(dialog(EventTypeDialog.class).listView, label);
        // The wait holds until the form of the requested class is resumed, so the views the
        // callers tap next exist.
        assertTrue(waitFor(() -> type.isInstance(log.eventFormFragment) && log.eventFormFragment.isResumed(), 10000));
        return type.cast(log.eventFormFragment);
    }

    /** Taps the form's activity button and the activity with that label. */
    private void pickActivity(ActivityLogEventFragment form, String label) throws InterruptedException {
        form.activityButton.performClick();
        SingleChoiceDialog choice = dialog(SingleChoiceDialog.class);
        // The loop has no bound, so a label that is not present ends in an
        // IndexOutOfBoundsException from items.get. The index is then used on the AlertDialog's
        // list, so items and rows need to share their order.
        int i = 0;
        while (!choice.items.get(i).getLabel().equals(label)) i++;
        ((AlertDialog) choice.getDialog()).getListView().performItemClick(null, i, i);
    }

    /** D1 and D3 on the shown log-event screen: member, Prevention / Flu shot, a gallery photo, today, consent, send. */
    private void submitFluShot(LogEventFragment log) throws Exception {
        ListView members = memberDialog();
        assertEquals(2, members.getCount()); // Eve is an Activate child and is not offered
        members.performItemClick(null, 0, 0);
        // Row 0 maps to user 1004 in this backend's data; memberDialogPicksTheMemberTapped shows
        // that row 1 is user 1007.
        assertEquals(1004L, log.selectedProfile.getUserId());
        ActivityLogEventFragment form = pickForm(log, "Prevention", ActivityLogEventFragment.class);
        pickActivity(form, "Flu shot");
        assertEquals("FLU_SHOT", form.selectedActivity.getActivityType());
        photoDateConsentAndSend(form);
    }

    /** The photo (the slot, the verification notice, the picker's gallery item, the picked file, OK), today, consent, send. */
    private void photoDateConsentAndSend(ActivityLogEventFragment form) throws Exception {
        // Tapping the first attachment slot shows the verification notice first, and the picker
        // opens only after its positive button.
        form.attachmentsView.getChildAt(0).performClick();
        ((AlertDialog) dialog(FormVerificationDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImagePickerDialog picker = dialog(ImagePickerDialog.class);
        // Row 1 of the picker starts an activity for result; the test checks it is an ACTION_PICK
        // and answers it itself.
        picker.listView.performItemClick(null, 1, 1);
        Intent pickIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        File photo = new File(home.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG is written to the cache directory, and these dimensions are checked
            // again on the bytes the server receives.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Processing is done when the picker's task is cleared and it holds a file URI; tapping OK
        // earlier would attach nothing.
        assertTrue(waitFor(() -> picker.processingTask == null && picker.existingFileUri != null, 20000));
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> form.attachmentsView.hasAttachedImages(), 10000));

        form.dateButton.performClick();
        ((AlertDialog) dialog(EventDatePickers.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(home.findViewById(R.id.submit).isShown()); // consent still missing
        form.consentCheckBox.performClick();
        // Ticking consent is what brings the submit button into view, once a photo and a date are
        // set.
        assertTrue(waitFor(() -> home.findViewById(R.id.submit).isShown(), 10000));
        home.findViewById(R.id.submit).performClick();
    }

    @Test
    public void logPreventionActivityWithPhotoThenLogAnother() throws Exception {
        home = AppRun.signedInHome("dan", "Dan#Active7");
        submitFluShot(openLogEvent());
        // By the time the submit tap returns, the status endpoint has been called exactly once.
        assertEquals(1, server.requests("form_submission_status"));

        // D8: the success screen; the server holds the event under the chosen activity.
        assertTrue(waitFor(() -> shown() instanceof SubmissionSuccessFragment, 20000));
        assertEquals(1, server.requests("log_event_prevention_activity"));
        // The photo reached the server whole: the picker's copy of the 40x30 picture.
        byte[] upload = server.uploads("log_event_prevention_activity").values().iterator().next();
        Bitmap uploaded = BitmapFactory.decodeByteArray(upload, 0, upload.length);
        assertEquals(40, uploaded.getWidth());
        assertEquals(30, uploaded.getHeight());
        assertTrue(home.findViewById(R.id.title).isShown());
        assertTrue(((TextView) home.findViewById(R.id.description)).getText().toString().startsWith("Your submission will be processed within"));
        Object[] history = {null};
        // The history request goes through the app's request manager directly; the listener stores
        // the first item and returns true.
        SecureRequestManager.getInstance().enqueue(CommonRequestFactory.getPointsHistory(home, false), null,
                (ResponseListener<List<PointsHistoryItemDto>>) (items, tag) -> { history[0] = items.get(0); return true; }, null);
        assertTrue(waitFor(() -> history[0] != null, 10000));
        assertEquals("Prevention activity (flu shot)", ((PointsHistoryItemDto) history[0]).getDescription());

        home.findViewById(R.id.submit_another).performClick();
        assertTrue(waitFor(() -> shown() instanceof LogEventFragment && ((LogEventFragment) shown()).formsStatus != null, 20000));
        // After submit another the screen is reset: no form setup is selected and submit is
        // hidden.
        assertNull(((LogEventFragment) shown()).selectedFormSetup);
        assertFalse(home.findViewById(R.id.submit).isShown());
    }

    @Test
    public void sameEventTwiceOnOneDayIsRefusedAndTheFormStays() throws Exception {
        home = AppRun.signedInHome("dan", "Dan#Active7");
        submitFluShot(openLogEvent());
        assertTrue(waitFor(() -> shown() instanceof SubmissionSuccessFragment, 20000));
        home.findViewById(R.id.submit_another).performClick();
        assertTrue(waitFor(() -> shown() instanceof LogEventFragment && ((LogEventFragment) shown()).formsStatus != null, 20000));
        // The second submission repeats the same member, activity and day.
        submitFluShot((LogEventFragment) shown());

        assertTrue(waitFor(() -> find(home.getSupportFragmentManager().getFragments(), ErrorDialog.class) != null, 20000));
        assertEquals("This event was already logged for that day.",
                find(home.getSupportFragmentManager().getFragments(), ErrorDialog.class).getArguments().getString("extra_message"));
        // The count of 2 shows the second request reached the server and was refused there, not by
        // the app.
        assertEquals(2, server.requests("log_event_prevention_activity"));
        assertTrue(shown() instanceof LogEventFragment);
        // Submit stays visible, so the member can change the form and send it again.
        assertTrue(home.findViewById(R.id.submit).isShown());
    }

    @Test
    public void memberDialogPicksTheMemberTapped() throws Exception {
        // Dan's family is [Eve, an Activate child, who is not offered; Sam, his spouse].
        home = AppRun.signedInHome("dan", "Dan#Active7");
        LogEventFragment log = openLogEvent();
        ListView members = memberDialog();
        assertEquals(2, members.getCount());
        // The row's label is read by asking the adapter for a fresh view with no view to recycle.
        assertEquals("Sam (Spouse)", ((TextView) members.getAdapter().getView(1, null, members)).getText().toString());
        members.performItemClick(null, 1, 1);
        assertEquals(1007L, log.selectedProfile.getUserId());
        assertEquals("Sam (Spouse)", ((DoubleTitleButton) home.findViewById(R.id.submission_for)).getSubTitle().toString());
    }

    @Test
    public void aTriathlonAfterOtherEventAsksForNoDuration() throws Exception {
        home = AppRun.signedInHome("kim", "Kim#Kids5");
        LogEventFragment log = openLogEvent();
        memberDialog().performItemClick(null, 0, 0);
        AthleticEventFragment form = pickForm(log, "Athletic event", AthleticEventFragment.class);
        pickActivity(form, "Other event");
        // Other event shows a duration, but after switching to a triathlon both the duration
        // button and the distance input hide.
        assertTrue(form.durationButton.isShown());
        // A triathlon takes neither a distance nor a duration.
        pickActivity(form, "Sprint triathlon");
        assertFalse(form.durationButton.isShown());
        assertFalse(form.distanceInput.isShown());
    }

    @Test
    public void athleticEventsOfMemberAndChildShowInPointsHistory() throws Exception {
        // Kim's plan (Elevate) offers her child Leo's kids forms.
        home = AppRun.signedInHome("kim", "Kim#Kids5");
        LogEventFragment log = openLogEvent();
        memberDialog().performItemClick(null, 0, 0);
        AthleticEventFragment form = pickForm(log, "Athletic event", AthleticEventFragment.class);
        pickActivity(form, "Cycling");
        assertTrue(form.distanceInput.isShown());
        form.distanceInput.primaryEditText.setText("400"); // more than the 300 a cycling event allows
        // An out-of-range distance is stored as -1, while 42 is accepted as it stands.
        assertEquals(-1f, form.distance, 0);
        form.distanceInput.primaryEditText.setText("42");
        assertEquals(42f, form.distance, 0);
        photoDateConsentAndSend(form);
        assertTrue(waitFor(() -> shown() instanceof SubmissionSuccessFragment, 20000));
        assertEquals(1, server.requests("log_event_athletic_event"));

        home.findViewById(R.id.submit_another).performClick();
        assertTrue(waitFor(() -> shown() instanceof LogEventFragment && ((LogEventFragment) shown()).formsStatus != null, 20000));
        log = (LogEventFragment) shown();
        ListView members = memberDialog();
        assertEquals(2, members.getCount());
        // Row 1 is the child, so the form is marked isChild and the submission goes to the kids
        // endpoint checked below.
        members.performItemClick(null, 1, 1);
        form = pickForm(log, "Athletic event", AthleticEventFragment.class);
        assertTrue(form.isChild);
        pickActivity(form, "Running or walking");
        form.distanceInput.primaryEditText.setText("5");
        photoDateConsentAndSend(form);
        assertTrue(waitFor(() -> shown() instanceof SubmissionSuccessFragment, 20000));
        assertEquals(1, server.requests("log_event_kids_athletic_event"));

        AppRun.openDrawerItem(home, R.id.item_points);
        // The wait asks for exactly two visible rows, one per event logged above.
        assertTrue(waitFor(() -> shown() instanceof PointsHistoryFragment && ((ListView) home.findViewById(R.id.pull_list)).getChildCount() == 2, 20000));
        ListView history = home.findViewById(R.id.pull_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++)
            rows.add(((TextView) history.getChildAt(i).findViewById(R.id.display_points_history_description)).getText().toString());
        // containsAll makes the check independent of row order, and the message lists the rows on
        // failure.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Athletic event (cycling)", "Kids athletic event (running walking)")));
    }
}
