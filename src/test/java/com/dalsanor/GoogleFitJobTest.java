/*
 * Checks Google Fit on the Fit screen, its Meditation tab and the background health sync, each
 * test signing in to home against a backend started per test and stopped after it. The first test
 * puts Google Fit packages on the shadow device and completes sign-in by running the sign-in hub
 * activity and handing its result to home. It then writes today's readings through the Fit history
 * client and checks that the backend received submissions and that the screens show the values.
 * The second leaves the packages out and expects an install offer. The third pauses the Fit
 * fragment, delivers a data callback and checks that its profile observer isn't registered. setUp
 * resets the process-wide health data manager before each test.
 */
package com.dalsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import app.health.sync.HealthDataSaveCallback;
import app.common.FragmentNavigator;
import app.db.tables.GoogleAccountsTable;
import app.healthdata.HealthDataManager;
import app.preferences.UserSettingsPreferences;

import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.fragments.googlefit.GoogleFitWorkoutsFragment;
import com.dalsanor.vitalitytoday.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** I1, I3, H6: readings in Google Fit show on the Fit screen and its Meditation tab, and the background sync sends them. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitJobTest {
    /**
     * A field initializer, so every test method gets its own server on 8089; tearDown stops it,
     * which frees the port for the next test's instance.
     */
    private final BackendServer server = BackendServer.start(8089);

    @Before
    public void setUp() {
        // The health data manager is process-wide and outlives each test's Application: start as a new process
        // does, with no provider and only what this Application registered.
        HealthDataManager.getInstance().disableAll(false, true);
        // Clearing the observer list directly and adding the save callback back leaves that
        // callback as the only observer, so screens from earlier tests can't react to this test's
        // data.
        HealthDataManager.getInstance().observers.clear();
        HealthDataManager.getInstance().addObserver(HealthDataSaveCallback.getInstance());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fitReadingsShowOnTheFitScreenAndEarnMeditationPoints() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        FragmentActivity home = AppRun.next(ActivityHome.class);
        // Google Fit is on the device; the member connects it from the Fit screen and picks her account.
        for (String pkg : new String[]{"com.google.android.gms", "com.google.android.apps.fitness"}) {
            // Installing these two package entries is what this test adds over the install-offer
            // test below, which leaves them out.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(home.getPackageManager()).installPackage(info);
        }
        AppRun.openDrawerItem(home, R.id.item_google_fit);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(home, R.id.onboarding_button), 10000));
        AppRun.tap(home, R.id.onboarding_button);
        // The sign-in screen the app asks for (any earlier start of the home screen is passed over).
        ShadowActivity.IntentForResult[] signIn = {null};
        assertTrue(AppRun.waitFor(() -> {
            // Each poll takes the next started-for-result entry off the queue, so entries that
            // aren't the sign-in hub are consumed and skipped.
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(SignInHubActivity.class.getName())) signIn[0] = next;
            return signIn[0] != null;
        }, 10000));
        // Builds and runs the hub activity through setup so it sets its own result code and
        // intent; these are then delivered to home as though the hub had finished.
        ShadowActivity hub = shadowOf(Robolectric.buildActivity(SignInHubActivity.class, signIn[0].intent).setup().get());
        shadowOf(home).receiveResult(signIn[0].intent, hub.getResultCode(), hub.getResultIntent());
        assertTrue(AppRun.waitFor(() -> AppRun.shown(home, R.id.google_fit_view_connected), 10000));
        assertFalse(AppRun.shown(home, R.id.google_fit_view_not_connected));
        // Lets pending work finish before writing readings; the result is ignored.
        AppRun.settle(home, 10000);

        // Today Google Fit counts 4,200 steps and 310 kcal in a walk, and Calm 12 minutes of meditation.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(home);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Splits the time since midnight into thirds to place both readings earlier today. At
        // 15:00, third is 5 hours, so the walk starts at 05:00 and the meditation at 10:00.
        long third = (System.currentTimeMillis() - midnight.getTimeInMillis()) / 3, hour = TimeUnit.HOURS.toMillis(1);
        long walk = midnight.getTimeInMillis() + third, meditation = walk + third;
        // All three walk readings share the start time; the step count covers the first half hour
        // of the one-hour segment.
        put(home, account, "com.google.android.apps.fitness", DataType.TYPE_ACTIVITY_SEGMENT, walk, hour, Field.FIELD_ACTIVITY, 7);
        put(home, account, "com.google.android.apps.fitness", DataType.TYPE_STEP_COUNT_DELTA, walk, hour / 2, Field.FIELD_STEPS, 4200);
        put(home, account, "com.google.android.apps.fitness", DataType.TYPE_CALORIES_EXPENDED, walk, hour, Field.FIELD_CALORIES, 310);
        // The meditation segment comes from another app's package, lasting 12 minutes.
        put(home, account, "com.calm.android", DataType.TYPE_ACTIVITY_SEGMENT, meditation, TimeUnit.MINUTES.toMillis(12), Field.FIELD_ACTIVITY, 45);

        // Back home, the answers that extend the session start the background sync, which sends the day.
        int sent = server.requests("health_data_submit");
        home.onBackPressed();
        // Going back to home is what leads to the sync; the wait accepts two or more new submit
        // requests.
        assertTrue(AppRun.waitFor(() -> server.requests("health_data_submit") >= sent + 2, 20000));
        AppRun.openDrawerItem(home, R.id.item_google_fit);
        // Compared as displayed text, so 4200 must show with its grouping comma.
        assertTrue(AppRun.waitFor(() -> text(home, R.id.google_fit_steps_count_text).equals("4,200"), 20000));
        assertTrue(AppRun.waitFor(() -> text(home, R.id.google_fit_calories_count_text).equals("310"), 10000));
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.meditation_record_minutes_text_view) != null, 20000));
        // The expected text is the app's own minutes pattern filled with 12, so it follows the
        // string resource rather than a fixed wording.
        assertEquals(home.getString(R.string.minutes_pattern, 12), text(home, R.id.meditation_record_minutes_text_view));
        // The server added the day's meditation points for the minutes sent; the tab shows them as earned.
        String daily = String.valueOf(UserSettingsPreferences.getUserSettings().getMeditationSettings().getPointsPerDay());
        assertTrue(AppRun.waitFor(() -> text(home, R.id.meditation_header_points_text_view).equals(daily), 10000));
    }

    @Test
    public void withoutGoogleFitOnTheDeviceTheFitScreenOffersToInstallIt() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        FragmentActivity home = AppRun.next(ActivityHome.class);
        AppRun.openDrawerItem(home, R.id.item_google_fit);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(home, R.id.onboarding_button), 10000));
        // Compared ignoring case, so a button that shows its label in capitals still matches the
        // resource.
        assertTrue(text(home, R.id.onboarding_button).equalsIgnoreCase(home.getString(R.string.install_google_fit)));
    }

    @Test
    public void readingsThatArriveWhileTheFitScreenIsPausedRegisterNothing() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        FragmentActivity home = AppRun.next(ActivityHome.class);
        // The Fit screen as the other flavours' drawer opens it.
        FragmentNavigator.showFragment(home, GoogleFitWorkoutsFragment.createChildFragment(false));
        assertTrue(AppRun.waitFor(() -> AppRun.shown(home, R.id.google_fit_view_not_connected), 10000));
        // The fragment is found in the container it was shown in, so the lifecycle change and the
        // observer check below apply to that instance.
        GoogleFitWorkoutsFragment workouts = (GoogleFitWorkoutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Capping the lifecycle at STARTED takes the resumed fragment back to paused; commitNow
        // applies this before the data callback below is delivered.
        home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(workouts, Lifecycle.State.STARTED).commitNow();
        // An empty steps delivery from Google Fit is enough to trigger the fragment's reaction, if
        // it reacted while paused.
        HealthDataManager.getInstance().onDataReceived(HealthDataProviderType.GoogleFit, HealthDataType.STEPS, new ArrayList<>());
        // After the callback, the observers on the Google accounts table must not include this
        // fragment's profile observer.
        assertFalse(shadowOf(home.getContentResolver()).getContentObservers(GoogleAccountsTable.CONTENT_URI).contains(workouts.profileObserver));
    }

    private static void put(Activity activity, GoogleSignInAccount account, String app, DataType type, long start, long length, Field field, int value) {
        // Builds a raw data source tagged with the given app package, and one point over start to
        // start plus length in milliseconds. It inserts that point for the account without waiting
        // on the returned task.
        DataSource source = new DataSource.Builder().setAppPackageName(app).setDataType(type).setType(DataSource.TYPE_RAW).build();
        DataPoint.Builder point = DataPoint.builder(source).setTimeInterval(start, start + length, TimeUnit.MILLISECONDS);
        Fitness.getHistoryClient(activity, account).insertData(DataSet.builder(source)
                .add((field == Field.FIELD_CALORIES ? point.setField(field, (float) value) : point.setField(field, value)).build()).build());
    }

    private static String text(Activity activity, int id) {
        // Assumes the id is in the current layout and is a TextView; otherwise the lookup or cast
        // throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
