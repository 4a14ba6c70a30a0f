package app.ixdatix;

import static com.dalsanor.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.benefits.ui.BenefitDetailFragment;
import app.benefits.ui.BenefitsFragment;
import app.common.ProfileSession;
import app.db.tables.GoogleAccountsTable;
import app.dialogs.InfoDialog;
import app.ixdatix.history.GoogleFitConnectFragment;
import app.ixdatix.history.IxdaTixFragment;
import app.ixdatix.history.IxdaTixOnboardingFragment;
import app.ixdatix.history.IxdaTixSettingsFragment;
import app.ixdatix.history.IxdaTixTimerFragment;
import app.preferences.ApplicationPreferences;
import app.preferences.HealthyMindPreferences;

import com.dalsanor.AppRun;
import com.dalsanor.dto.flex.BenefitDto;
import com.dalsanor.healthymind.ixdatix.tracking.IxdaTixService;
import com.dalsanor.vitalitytoday.R;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/** G1 benefits and their details; H1 Sleep Well from the drawer through onboarding and the Fit connection; H3 claim or next cycle. */
@RunWith(RobolectricTestRunner.class)
public class SleepWellAndBenefitsJobTest {
    private BackendServer server;
    private FragmentActivity home;

    @Before
    public void setUp() {
        server = BackendServer.start(8089);
        ApplicationPreferences.backgroundOperationsEnabled.set(true);
    }

    /** The member signs in as the login screen does; then the home screen opens. */
    private void signIn(String user, String password) throws Exception {
        home = AppRun.signedInHome(user, password);
        waitFor(() -> false, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void browseBenefitsAndOpenOne() throws Exception {
        signIn("dan", "Dan#Active7");
        AppRun.openDrawerItem(home, R.id.item_benefit_and_services);
        assertTrue(waitFor(() -> shown() instanceof BenefitsFragment && ((ViewGroup) home.findViewById(R.id.health_benefits)).getChildCount() == 2, 20000));
        ViewGroup health = home.findViewById(R.id.health_benefits), employer = home.findViewById(R.id.employer_benefits);
        assertEquals(1, employer.getChildCount());
        assertTrue(health.isShown() && employer.isShown());
        // The gym discount is unlocked by Dan's logged gym workouts: its details let him visit it.
        View gym = "Gym membership discount".equals(((BenefitDto) health.getChildAt(0).getTag()).getName()) ? health.getChildAt(0) : health.getChildAt(1);
        gym.performClick();
        assertTrue(waitFor(() -> shown() instanceof BenefitDetailFragment, 10000));
        assertEquals("Gym membership discount", text(R.id.benefit_title));
        assertTrue(home.findViewById(R.id.benefit_visit_button).isEnabled());
    }

    /** The drawer's Sleep Well item, its onboarding, then the Google Fit connection (Fit and Play services on the device). */
    private boolean openSleepWell() throws Exception {
        for (String pkg : new String[]{"com.google.android.gms", "com.google.android.apps.fitness"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(home.getPackageManager()).installPackage(info);
        }
        AppRun.openDrawerItem(home, R.id.item_sleep_well);
        boolean onboarding = waitFor(() -> shown() instanceof IxdaTixOnboardingFragment, 3000);
        if (onboarding) home.findViewById(R.id.onboarding_button).performClick();
        if (waitFor(() -> shown() instanceof GoogleFitConnectFragment, 3000)) {
            home.findViewById(R.id.google_fit_connect_btn).performClick();
            assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 10000));
            ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
            ShadowActivity hub = shadowOf(Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get());
            shadowOf(home).receiveResult(signIn.intent, hub.getResultCode(), hub.getResultIntent());
        }
        assertTrue(waitFor(() -> shown() instanceof IxdaTixFragment && server.requests("sleep_well_status") > 0, 20000));
        waitFor(() -> false, 1500);
        return onboarding;
    }

    /** Taps a shown button of the Sleep Well screen and confirms the dialog it opens. */
    private void tapAndConfirm(int id) throws Exception {
        home.findViewById(id).performClick();
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName()) != null, 10000));
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void openSleepWellThroughOnboardingAndFit() throws Exception {
        signIn("dan", "Dan#Active7");
        HealthyMindPreferences.ixdaTixOnboardingPassed.set(false);
        assertTrue(openSleepWell());
        // Dan's cycle began two days ago: day 3 of 7, running, with the start button.
        assertEquals("Day 3 of 7", text(R.id.sleep_well_days_progress));
        assertEquals("Day 3", text(R.id.sleep_well_current_recording_day));
        assertTrue(home.findViewById(R.id.sleep_well_start_sleeping_btn).isShown());
        assertFalse(home.findViewById(R.id.sleep_well_claim_points_container).isShown());
    }

    @Test
    public void sleepWellSettingsSkipTheirReloadWithoutAProfile() throws Exception {
        signIn("dan", "Dan#Active7");
        openSleepWell();
        home.findViewById(R.id.sleep_well_settings_view).performClick();
        assertTrue(waitFor(() -> shown() instanceof IxdaTixSettingsFragment, 10000));
        // The session loses its profile, then the accounts table changes: no load, and the screen stays.
        ProfileSession.getInstance().clearProfile();
        home.getContentResolver().notifyChange(GoogleAccountsTable.CONTENT_URI, null);
        waitFor(() -> false, 1000);
        assertTrue(shown() instanceof IxdaTixSettingsFragment);
    }

    @Test
    public void claimThePointsOfAnEndedCycle() throws Exception {
        // Fay's cycle ended two days ago with 3 of 5 nights: she may claim its 30 points or try again.
        signIn("fay", "Fay#Sleep3");
        openSleepWell();
        assertEquals("3 nights achieved", text(R.id.sleep_well_nights_achieved));
        assertEquals("You have 30 of 400 points to claim.", text(R.id.sleep_well_claim_points_description));
        assertTrue(home.findViewById(R.id.sleep_well_try_again_btn).isShown());
        tapAndConfirm(R.id.sleep_well_claim_reward_btn);
        assertTrue(waitFor(() -> text(R.id.sleep_well_points_achieved).equals("30 Vitality points claimed"), 10000));
        assertTrue(home.findViewById(R.id.sleep_well_points_achieved).isShown());
        assertFalse(home.findViewById(R.id.sleep_well_claim_points_container).isShown());
        assertEquals(1, server.requests("sleep_well_claim_points"));
    }

    @Test
    public void tryAgainStartsTheNextCycle() throws Exception {
        signIn("fay", "Fay#Sleep3");
        openSleepWell();
        tapAndConfirm(R.id.sleep_well_try_again_btn);
        assertTrue(waitFor(() -> text(R.id.sleep_well_days_progress).equals("Day 1 of 7"), 10000));
        assertTrue(home.findViewById(R.id.sleep_well_start_sleeping_btn).isShown());
        assertFalse(home.findViewById(R.id.sleep_well_claim_points_container).isShown());
        assertEquals("0 points", text(R.id.sleep_well_current_recording_points));
    }
    // H2. Passes once surefire's argLine has --add-opens java.base/java.lang=ALL-UNNAMED: the app stores the
    // attempt result with Gson, whose VolleyError field Gson can't reflect into on Java 17 otherwise.
    @Test
    public void aShortNightIsRecordedAndNotCounted() throws Exception {
        startNight();
        endNight();
        assertTrue(waitFor(() -> server.requests("sleep_well_submit") == 1 && shown() instanceof IxdaTixFragment
                && home.findViewById(R.id.sleep_well_banner_container).isShown(), 20000));
        assertEquals("Your sleep was shorter than 7 hours and was not counted.", text(R.id.sleep_well_banner_title));
        assertTrue(home.findViewById(R.id.sleep_well_banner_message).isShown());
        // The timer locked the drawer; the screen after it has it back.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) home.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void theTimerCountsDownTheNight() throws Exception {
        startNight();
        // Dan's attempt lasts 7 hours: each second the timer shows the time left.
        assertTrue(waitFor(() -> text(R.id.hours_value_textview).equals("6") && text(R.id.minutes_value_textview).equals("59"), 5000));
    }

    @Test
    public void aNightSentWhileTheBackendIsDownIsResubmitted() throws Exception {
        startNight();
        // The backend is down as the night ends: the night can't be sent, and the app says it will send it again.
        server.stop();
        endNight();
        assertTrue(waitFor(() -> home.findViewById(R.id.error_message_view) != null && home.findViewById(R.id.error_message_view).isShown(), 20000));
        assertTrue(text(R.id.error_message_view).startsWith("Your sleep could not be sent."));
        // The backend is back (a new backend replacement: Dan's session is signed in anew); GOT IT leads back to
        // Sleep Well, which sends the night again.
        server = BackendServer.start(8089);
        AppRun.signInByRequest("dan", "Dan#Active7");
        home.findViewById(R.id.got_it_button).performClick();
        assertTrue(waitFor(() -> server.requests("sleep_well_submit") == 1 && shown() instanceof IxdaTixFragment, 20000));
    }

    /** Dan starts a night on Sleep Well: the timer shows. */
    private void startNight() throws Exception {
        signIn("dan", "Dan#Active7");
        openSleepWell();
        home.findViewById(R.id.sleep_well_start_sleeping_btn).performClick();
        assertTrue(waitFor(() -> shown() instanceof IxdaTixTimerFragment, 10000));
    }

    /** The alarm fires (here at once): the foreground service reads Fit's steps and submits the night. */
    private void endNight() throws Exception {
        shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 10000));
        Robolectric.buildService(IxdaTixService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }
}
