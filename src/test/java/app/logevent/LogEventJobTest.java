package app.logevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.callback.ProfileProviderHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.api.request.AuthRequests;
import app.common.ProfileSession;
import app.dialogs.ErrorDialog;
import app.dialogs.EventDatePickers;
import app.imagepicker.ImagePickerDialog;
import app.logevent.fragment.ActivityLogEventFragment;
import app.logevent.ui.LogEventFragment;
import app.logevent.ui.SubmissionSuccessFragment;
import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;

import com.dalsanor.dto.common.PointsHistoryItemDto;
import com.dalsanor.dto.logevent.FormSetupDto;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.fragments.settings.adapters.SettingsAdapter;
import com.dalsanor.vitalitytoday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import ui.logevent.dialog.EventTypeDialog;
import ui.logevent.dialog.FormVerificationDialog;
import ui.logevent.dialog.SingleChoiceDialog;
import ui.logevent.dialog.UserProfileDialog;

/** D1, D3, D8: open Log an event from the drawer, pick member and form, attach a photo, submit, then log another. */
@RunWith(RobolectricTestRunner.class)
public class LogEventJobTest {
    private BackendServer server;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8089);
        ApplicationPreferences.backgroundOperationsEnabled.set(true);
        boolean[] done = {false};
        UiErrorHandler errors = new UiErrorHandler() {
            public boolean handleError(TaggedVolleyError error) { return false; }
            public boolean interceptError(TaggedVolleyError error) { done[0] = true; return true; }
            public boolean isUiBinded() { return false; }
        };
        SecureRequestManager.getInstance().enqueue(AuthRequests.loginForFlavor(RuntimeEnvironment.getApplication(), "dan", "Dan#Active7", null, null, null), errors,
                new ProfileProviderHandler(errors, (ResponseListener) (response, tag) -> done[0] = true), null);
        waitFor(() -> done[0], 10000);
        assertNotNull(ProfileSession.getInstance().getProfile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider keeps its roots in a static map, and each test gets a new data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The dialog of that type the app shows (in the activity's or a fragment's manager), once it is up. */
    private <T extends DialogFragment> T dialog(Class<T> type) throws InterruptedException {
        Object[] found = {null};
        assertTrue(type.getSimpleName(), waitFor(() -> (found[0] = find(home.getSupportFragmentManager().getFragments(), type)) != null, 10000));
        return type.cast(found[0]);
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void pick(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++)
            if (label.equals(((FormSetupDto) list.getItemAtPosition(i)).getLabel())) { list.performItemClick(null, i, i); return; }
        throw new AssertionError("no " + label);
    }

    private LogEventFragment openLogEvent() throws InterruptedException {
        ListView menu = home.findViewById(R.id.settings_menu);
        for (int i = 0; i < menu.getCount(); i++)
            if (((SettingsAdapter.MenuItem) menu.getItemAtPosition(i)).itemId == R.id.item_log_event) menu.performItemClick(null, i, i);
        assertTrue(waitFor(() -> shown() instanceof LogEventFragment && ((LogEventFragment) shown()).formsStatus != null, 20000));
        return (LogEventFragment) shown();
    }

    /** D1 and D3 on the shown log-event screen: member, Prevention / Flu shot, a gallery photo, today, consent, send. */
    private void submitFluShot(LogEventFragment log) throws Exception {
        home.findViewById(R.id.submission_for).performClick();
        ListView members = dialog(UserProfileDialog.class).listView;
        assertEquals(1, members.getCount()); // Eve is an Activate child and is not offered
        members.performItemClick(null, 0, 0);
        assertEquals(1004L, log.selectedProfile.getUserId());
        home.findViewById(R.id.type_of_event).performClick();
        pick(dialog(EventTypeDialog.class).listView, "Prevention");
        assertTrue(waitFor(() -> log.eventFormFragment instanceof ActivityLogEventFragment && log.eventFormFragment.isResumed(), 10000));
        ActivityLogEventFragment form = (ActivityLogEventFragment) log.eventFormFragment;

        form.activityButton.performClick();
        ((AlertDialog) dialog(SingleChoiceDialog.class).getDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("FLU_SHOT", form.selectedActivity.getActivityType());

        // The photo: the slot, the verification notice, the picker's gallery item, the picked file, OK.
        form.attachmentsView.getChildAt(0).performClick();
        ((AlertDialog) dialog(FormVerificationDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImagePickerDialog picker = dialog(ImagePickerDialog.class);
        picker.listView.performItemClick(null, 1, 1);
        Intent pickIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        File photo = new File(home.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(waitFor(() -> picker.processingTask == null && picker.existingFileUri != null, 20000));
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> form.attachmentsView.hasAttachedImages(), 10000));

        form.dateButton.performClick();
        ((AlertDialog) dialog(EventDatePickers.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(home.findViewById(R.id.submit).isShown()); // consent still missing
        form.consentCheckBox.performClick();
        assertTrue(waitFor(() -> home.findViewById(R.id.submit).isShown(), 10000));
        home.findViewById(R.id.submit).performClick();
    }

    @Test
    public void logPreventionActivityWithPhotoThenLogAnother() throws Exception {
        submitFluShot(openLogEvent());
        assertEquals(1, server.requests("form_submission_status"));

        // D8: the success screen; the server holds the event under the chosen activity.
        assertTrue(waitFor(() -> shown() instanceof SubmissionSuccessFragment, 20000));
        assertEquals(1, server.requests("log_event_prevention_activity"));
        assertTrue(home.findViewById(R.id.title).isShown());
        assertTrue(((TextView) home.findViewById(R.id.description)).getText().toString().startsWith("Your submission will be processed within"));
        Object[] history = {null};
        SecureRequestManager.getInstance().enqueue(CommonRequestFactory.getPointsHistory(home, false), null,
                (ResponseListener<List<PointsHistoryItemDto>>) (items, tag) -> { history[0] = items.get(0); return true; }, null);
        assertTrue(waitFor(() -> history[0] != null, 10000));
        assertEquals("Prevention activity (flu shot)", ((PointsHistoryItemDto) history[0]).getDescription());

        home.findViewById(R.id.submit_another).performClick();
        assertTrue(waitFor(() -> shown() instanceof LogEventFragment && ((LogEventFragment) shown()).formsStatus != null, 20000));
        assertNull(((LogEventFragment) shown()).selectedFormSetup);
        assertFalse(home.findViewById(R.id.submit).isShown());
    }

    @Test
    public void sameEventTwiceOnOneDayIsRefusedAndTheFormStays() throws Exception {
        submitFluShot(openLogEvent());
        assertTrue(waitFor(() -> shown() instanceof SubmissionSuccessFragment, 20000));
        home.findViewById(R.id.submit_another).performClick();
        assertTrue(waitFor(() -> shown() instanceof LogEventFragment && ((LogEventFragment) shown()).formsStatus != null, 20000));
        submitFluShot((LogEventFragment) shown());

        assertTrue(waitFor(() -> find(home.getSupportFragmentManager().getFragments(), ErrorDialog.class) != null, 20000));
        assertEquals("This event was already logged for that day.",
                find(home.getSupportFragmentManager().getFragments(), ErrorDialog.class).getArguments().getString("extra_message"));
        assertEquals(2, server.requests("log_event_prevention_activity"));
        assertTrue(shown() instanceof LogEventFragment);
        assertTrue(home.findViewById(R.id.submit).isShown());
    }
}
