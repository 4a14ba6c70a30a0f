/*
 * Sends Google Fit readings through the app's health data pipeline to an in-process HTTP server on
 * the port of the url_basic resource, which records each submit body and answers every path with
 * one fixed JSON reply under a status a test can change. Each test connects Google Fit by
 * replaying the sign-in activity result, writes activity segments and step deltas into the Fit
 * history, starts a sync, then polls the main looper until readings are stored or an observer is
 * called. HealthDataManager is process-wide, so setup and teardown disable its providers and reset
 * its observers.
 */
package app.health.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import analytics.event.AnalyticsEvent;
import analytics.tracker.AnalyticsTracker;

import app.analytics.AnalyticsDispatcher;
import app.api.callback.UserSettingsResponseHandler;
import app.data.dao.HealthReadingStore;
import app.healthdata.HealthDataManager;
import app.healthdata.provider.HealthDataCallback;
import app.preferences.ApplicationPreferences;
import app.sync.SyncKeys;

import com.dalsanor.dto.common.HealthDataSettingsDto;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Google Fit readings go through the app's readers and filters to the server, and the sync is recorded. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataSyncTest {
    /**
     * The first package is the only one on the white list the sync settings install; readings from
     * the second must be dropped.
     */
    private static final String FIT_APP = "com.google.android.apps.fitness";
    private static final String OTHER_APP = "com.example.stepcounter";

    /**
     * Submit bodies added by the server's handler thread while the test thread reads them, hence
     * the synchronised list.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * HTTP status for every reply; volatile because the server thread reads it after a test
     * changes it, e.g. to 500.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Context app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Binds loopback on the explicit port from url_basic so the app's requests reach this
        // server; with no explicit port getPort would give -1 and the socket address would be
        // rejected.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(app.getString(R.string.url_basic)).getPort()), 0);
        server.createContext("/", exchange -> {
            // Only bodies sent to the health data submit path are kept; every other path still
            // gets the same reply.
            if (exchange.getRequestURI().getPath().endsWith(app.getString(R.string.url_path_health_data_submit))) {
                // The \A delimiter makes next() return the whole body as one token; an empty body
                // would make next() throw.
                bodies.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            }
            byte[] bytes = "{\"status\":1,\"errors\":[],\"output\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            // The JSON body is the same whatever status is set, so the rejected-send test differs
            // from the others only in the HTTP code.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The manager is process-wide and outlives each test's Application: keep only what one
        // Application registers, and no provider.
        HealthDataManager.getInstance().disableAll(false, true);
        // The observer list is cleared directly, dropping any added by earlier tests, and the save
        // callback is then put back as the sole observer.
        HealthDataManager.getInstance().observers.clear();
        HealthDataManager.getInstance().addObserver(HealthDataSaveCallback.getInstance());
        activity = Robolectric.setupActivity(Activity.class);
        // The manager starts its sign-in activity from this context, which connect reads back
        // through the activity's shadow.
        HealthDataManager.getInstance().setContext(activity);
    }

    @After
    public void tearDown() {
        // Disabling again after each test keeps an enabled Google Fit from carrying into the next.
        HealthDataManager.getInstance().disableAll(false, true);
        server.stop(0);
    }

    @Test
    public void readingsOfAppsOffTheWhiteListAreDroppedAndTheSyncIsRecorded() throws Exception {
        // Each synced reading is reported with its app package in the event's payload.
        final List<String> reportedApps = new ArrayList<>();
        // The dispatcher's own trackers are saved here and put back after the sync, so only this
        // sync's events reach the test tracker.
        List<AnalyticsTracker> trackers = AnalyticsDispatcher.getInstance().listeners;
        AnalyticsDispatcher.getInstance().setListeners(Collections.<AnalyticsTracker>singletonList(new AnalyticsTracker() {
            public void trackEvent(AnalyticsEvent event) {
                // Events without a payload are ignored; each other one adds the value under
                // KEY_APP_PACKAGE, which is null if the key is missing.
                if (event.getPayload() != null) {
                    reportedApps.add(event.getPayload().get(SyncKeys.KEY_APP_PACKAGE));
                }
            }

            public void trackScreen(Activity activity, AnalyticsEvent event) {
            }

            public void setUserId(String userId) {
            }

            public void setUserProperty(String propertyName, String value) {
            }
        }));
        List<HealthDataReadingDto> stored = syncYesterdaysSteps();
        AnalyticsDispatcher.getInstance().setListeners(trackers);
        // Passes if the white-listed package was reported at least once; the failure message lists
        // everything reported.
        assertTrue(reportedApps.toString(), reportedApps.contains(FIT_APP));

        // The first item of the first day in the first body must be STEPS with value 4000, the
        // white-listed app's count, rather than 2500 or the sum 6500.
        JsonObject day0 = JsonParser.parseString(bodies.get(0)).getAsJsonObject()
                .getAsJsonObject("healthData").getAsJsonArray("byDay").get(0).getAsJsonObject();
        JsonObject item = day0.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("STEPS", item.get("type").getAsString());
        assertEquals(4000, item.get("value").getAsInt());
        // The stored reading is marked synchronised and reads back 4000 through its own
        // HealthDataType.
        assertTrue(stored.get(0).isSynchronised());
        assertEquals(4000, (int) stored.get(0).getHealthDataType().getReadingValue(stored.get(0)));
    }

    @Test
    public void readingsOfARejectedSendAreKeptAsNotSynchronised() throws Exception {
        // Every reply, the submit included, now carries HTTP 500.
        status = 500;
        List<HealthDataReadingDto> stored = syncYesterdaysSteps();

        // The reading is still stored, because syncYesterdaysSteps waits until it is, but stays
        // unsynchronised.
        assertFalse(stored.get(0).isSynchronised());
    }

    /** Fit holds yesterday's steps of two apps; a sync runs and the readings it stored are returned. */
    private List<HealthDataReadingDto> syncYesterdaysSteps() throws Exception {
        // The settings reach the app the way a server reply would, through
        // UserSettingsResponseHandler: one white-listed package, an empty black list, three days
        // for the first and later syncs, and a background sync limit of 3600000 ms, one hour.
        HealthDataSettingsDto healthSettings = new HealthDataSettingsDto();
        healthSettings.setGoogleFitWhitelist(Arrays.asList(FIT_APP));
        healthSettings.setGoogleFitBlacklist(new ArrayList<>());
        healthSettings.setInitialSyncDays(3);
        healthSettings.setSubsequentSyncDays(3);
        healthSettings.setSyncLimitBackgroundMs(3600000L);
        UserSettingsDto settings = new UserSettingsDto();
        settings.setHealthDataSyncSettings(healthSettings);
        new UserSettingsResponseHandler(false).handleResponse(settings, null);
        // Step sync is switched on in preferences before Google Fit is connected.
        ApplicationPreferences.stepsSyncEnabled.set(true);

        GoogleSignInAccount account = connect();

        // Yesterday: 4000 steps while walking from Google Fit, 2500 while running from an app off the white list.
        Calendar day = Calendar.getInstance();
        // Yesterday at local 00:00:00.000; the segments then start at 10:00 and 14:00 of that day.
        day.add(Calendar.DAY_OF_YEAR, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis();
        // Each record writes a 60 minute segment and a 30 minute step delta starting at the same
        // moment, so the steps fall inside that app's segment.
        record(account, FIT_APP, midnight + TimeUnit.HOURS.toMillis(10), 7, 4000);
        record(account, OTHER_APP, midnight + TimeUnit.HOURS.toMillis(14), 8, 2500);

        // A token refresh re-registers the readers and schedules the GCM sync that reads, filters and sends.
        HealthDataSyncHelper.syncHealthData();
        List<HealthDataReadingDto> stored = null;
        // Up to 1000 rounds of idling the main looper and sleeping 20 ms until the store holds
        // readings for this account; if none arrive, stored stays null or empty and get(0) below
        // fails.
        for (int i = 0; i < 1000 && (stored == null || stored.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            stored = HealthReadingStore.getInstance().getReadingsByAccount(app, account.getId());
        }
        // At least one submit body must have reached the server by the time readings are stored.
        assertFalse(bodies.isEmpty());
        // The first stored reading starts at yesterday's midnight, not at 10:00 when the steps
        // were taken.
        assertEquals(midnight, stored.get(0).getStartTime().getTime());
        return stored;
    }

    @Test
    public void meditationMinutesCountOnlyFromMeditationApps() throws Exception {
        GoogleSignInAccount account = connect();
        // Three hours back, so both segments, the second starting an hour after the first, lie in
        // the past.
        long start = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3);
        DataSource calm = segmentSource("com.calm.android");
        DataSource timer = segmentSource("com.example.timer");
        // Two segments with activity value 45: 20 minutes from the first package and, an hour
        // later, 30 minutes from the second.
        Fitness.getHistoryClient(app, account).insertData(DataSet.builder(calm).add(segment(calm, start, 20, 45)).build());
        Fitness.getHistoryClient(app, account).insertData(DataSet.builder(timer).add(segment(timer, start + 3600000L, 30, 45)).build());
        final List<HealthDataReadingDto> received = new ArrayList<>();
        final boolean[] delivered = {false};
        // Added beside the save callback; it takes only meditation minutes and keeps every reading
        // it is given.
        HealthDataManager.getInstance().addObserver(new HealthDataCallback() {
            public boolean supportsDataType(HealthDataType type) {
                return type == HealthDataType.MEDITATION_MINUTES;
            }

            public void onDataReceived(HealthDataProviderType provider, HealthDataType type, List<HealthDataReadingDto> readings) {
                received.addAll(readings);
                delivered[0] = true;
            }
        });
        ApplicationPreferences.meditationSyncEnabled.set(true);
        HealthDataSyncHelper.init();

        HealthDataSyncHelper.sync(HealthDataProviderType.GoogleFit, HealthDataType.MEDITATION_MINUTES);
        // Up to 500 rounds of 20 ms; any delivery ends the wait, even of an empty list.
        for (int i = 0; i < 500 && !delivered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // One reading passes, tagged with the first package's appPackageName and lasting 20
        // minutes, 1200 seconds; the second package's 30 minutes are not counted.
        assertEquals(1, received.size());
        assertEquals("com.calm.android", received.get(0).getMetaDataByName("appPackageName").getSecond());
        assertEquals(20 * 60L, (long) received.get(0).getActiveDuration());
    }

    @Test
    public void anObserverLeavingOnItsReadingsDoesNotKeepThemFromTheNext() throws Exception {
        GoogleSignInAccount account = connect();
        DataSource calm = segmentSource("com.calm.android");
        Fitness.getHistoryClient(app, account).insertData(DataSet.builder(calm)
                .add(segment(calm, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3), 20, 45)).build());
        // One flag per observer, in registration order.
        final boolean[] delivered = {false, false};
        HealthDataManager.getInstance().addObserver(new HealthDataCallback() {
            public boolean supportsDataType(HealthDataType type) {
                return type == HealthDataType.MEDITATION_MINUTES;
            }

            public void onDataReceived(HealthDataProviderType provider, HealthDataType type, List<HealthDataReadingDto> readings) {
                delivered[0] = true;
                // The first observer removes itself while the manager is delivering; the second
                // must still be called.
                HealthDataManager.getInstance().removeObserver(this);
            }
        });
        HealthDataManager.getInstance().addObserver(new HealthDataCallback() {
            public boolean supportsDataType(HealthDataType type) {
                return type == HealthDataType.MEDITATION_MINUTES;
            }

            public void onDataReceived(HealthDataProviderType provider, HealthDataType type, List<HealthDataReadingDto> readings) {
                delivered[1] = true;
            }
        });
        ApplicationPreferences.meditationSyncEnabled.set(true);
        HealthDataSyncHelper.init();

        HealthDataSyncHelper.sync(HealthDataProviderType.GoogleFit, HealthDataType.MEDITATION_MINUTES);
        // The wait ends on the first observer alone, so the second must have been called by the
        // same point.
        for (int i = 0; i < 500 && !delivered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(delivered[0]);
        assertTrue(delivered[1]);
    }

    /** Connects Google Fit: the local sign-in service answers the sign-in request (1412). */
    private GoogleSignInAccount connect() {
        // Enabling Google Fit makes the manager start a sign-in activity for result from its
        // context, read back here through the activity's shadow.
        HealthDataManager.getInstance().enableProvider(HealthDataProviderType.GoogleFit, false);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in hub runs with that intent, and its result code and intent are passed back
        // under request code 1412.
        ShadowActivity hub = shadowOf(Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get());
        assertTrue(HealthDataManager.getInstance().handleActivityResult(1412, hub.getResultCode(), hub.getResultIntent()));
        // Runs work posted while handling the result before isSynced is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit));
        // The account is taken from GoogleSignIn once the hub has finished.
        return GoogleSignIn.getLastSignedInAccount(app);
    }

    /**
     * A raw activity segment source tagged with the given app package.
     */
    private static DataSource segmentSource(String appPackage) {
        return new DataSource.Builder().setAppPackageName(appPackage)
                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT).setType(DataSource.TYPE_RAW).build();
    }

    /**
     * One segment from start to start plus the given minutes with the activity value in
     * FIELD_ACTIVITY, e.g. 20 minutes gives start + 1200000 ms.
     */
    private static DataPoint segment(DataSource source, long start, int minutes, int activity) {
        return DataPoint.builder(source).setTimeInterval(start, start + TimeUnit.MINUTES.toMillis(minutes), TimeUnit.MILLISECONDS)
                .setField(Field.FIELD_ACTIVITY, activity).build();
    }

    /** One activity segment from an app with the steps it counted in its first half hour. */
    private void record(GoogleSignInAccount account, String appPackage, long start, int activity, int steps) {
        DataSource segments = segmentSource(appPackage);
        // Same package as the segments, so the step delta is attributed to the same app.
        DataSource stepSource = new DataSource.Builder().setAppPackageName(appPackage)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA).setType(DataSource.TYPE_RAW).setStreamName("steps").build();
        Fitness.getHistoryClient(app, account).insertData(DataSet.builder(segments).add(segment(segments, start, 60, activity)).build());
        Fitness.getHistoryClient(app, account).insertData(DataSet.builder(stepSource).add(DataPoint.builder(stepSource)
                .setTimeInterval(start, start + TimeUnit.MINUTES.toMillis(30), TimeUnit.MILLISECONDS).setField(Field.FIELD_STEPS, steps).build()).build());
    }
}
