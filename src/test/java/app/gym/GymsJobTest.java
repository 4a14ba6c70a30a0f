package app.gym;

import static com.dalsanor.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.ErrorDialog;
import app.dialogs.InfoDialog;
import app.dialogs.MinDurationDialog;
import app.gym.fragment.AddGymFragment;
import app.gym.fragment.FindGymOnMapFragment;
import app.gym.fragment.GymParamsHolder;
import app.gym.fragment.GymsInfoFragment;
import app.gym.fragment.GymsListFragment;
import app.gym.fragment.WorkoutTimerFragment;
import app.preferences.ApplicationPreferences;
import app.preferences.WorkoutPreferences;
import app.session.WorkoutSessionController;

import com.dalsanor.AppRun;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.widget.TimerView;
import com.dalsanor.utils.PermissionsManager;
import com.dalsanor.vitalitytoday.R;
import com.dalsanor.workout.WorkoutService;
import com.google.android.libraries.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/** E2, E3, E6: find gyms near the member, check in at the nearest, then cancel the workout; a refused check-in; the rules. */
@RunWith(RobolectricTestRunner.class)
public class GymsJobTest {
    private BackendServer server;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(8089);
        Context app = RuntimeEnvironment.getApplication();
        ApplicationPreferences.backgroundOperationsEnabled.set(true);
        WorkoutPreferences.OnboardingFlag.setEnabled(false);
        // The member signs in as the login screen does.
        AppRun.signInByRequest("ann", "Secret#1");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7995);
        here.setLongitude(-89.6445);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        waitFor(() -> ((GymParamsHolder) home).getGymParams() != null, 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The drawer's gym visits item, then the list as the nearby search fills it. */
    private ListView openGyms() throws InterruptedException {
        WorkoutSessionController.getInstance().submitWorkout(home);
        assertTrue(waitFor(() -> shown() instanceof GymsListFragment && ((GymsListFragment) shown()).gymsFetched, 20000));
        return home.findViewById(R.id.pull_list);
    }

    private Fragment dialog(Class<?> type) {
        return home.getSupportFragmentManager().findFragmentByTag(type.getCanonicalName());
    }

    /** Waits for the dialog the app shows under its class name and taps its positive button. */
    private void confirm(Class<?> type) throws InterruptedException {
        assertTrue(waitFor(() -> dialog(type) != null, 20000));
        ((AlertDialog) ((DialogFragment) dialog(type)).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void findGymsCheckInAndCancel() throws Exception {
        ListView list = openGyms();
        assertTrue(list.isShown());
        // The gyms within the search radius, nearest first, under an in-range and an out-of-range heading.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof GymDto) names.add(String.valueOf(((GymDto) list.getItemAtPosition(i)).getName()));
        assertEquals(Arrays.asList("null", "Harbour Fitness", "null", "Capitol Athletic Club", "North End Boxing", "Lakeside Strength"), names);

        // E3: the member taps the nearest gym and checks in; the timer and the foreground service start.
        list.performItemClick(null, 2, 0);
        confirm(MinDurationDialog.class);
        assertTrue(waitFor(() -> shown() instanceof WorkoutTimerFragment, 20000));
        assertTrue(WorkoutPreferences.GymsFeatureFlag.isEnabled());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WorkoutService.class.getName(), started.getComponent().getClassName());
        WorkoutService service = Robolectric.buildService(WorkoutService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        TimerView timer = home.findViewById(R.id.workout_timer_view);
        assertTrue(waitFor(() -> "Harbour Fitness".equals(timer.titleView.getText().toString()), 10000));

        // E6: the timer's button asks to cancel; confirming ends the session, stops the service and tells the server.
        home.findViewById(R.id.timerButton).performClick();
        confirm(InfoDialog.class);
        assertTrue(waitFor(() -> server.requests("cancel_workout") > 0, 10000));
        assertFalse(WorkoutPreferences.GymsFeatureFlag.isEnabled());
        assertEquals(WorkoutService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void checkInTooFarFromTheGymIsRefusedThenANearOneChecksIn() throws Exception {
        ListView list = openGyms();
        // Capitol Athletic Club is about 520 m away, beyond its 200 m radius: the server answers 505.
        list.performItemClick(null, 4, 0);
        assertTrue(waitFor(() -> dialog(ErrorDialog.class) != null, 20000));
        assertTrue(dialog(ErrorDialog.class).getArguments().getString("extra_message").contains("Please move closer"));
        assertTrue(shown() instanceof GymsListFragment);
        assertFalse(WorkoutPreferences.GymsFeatureFlag.isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // OK on the message hands the refusal to the check-in, which gives the list back: the gym in range checks in
        // and the app asks to confirm the minimum duration before the timer starts.
        confirm(ErrorDialog.class);
        assertTrue(waitFor(() -> dialog(ErrorDialog.class) == null, 5000));
        list.performItemClick(null, 2, 0);
        assertTrue(waitFor(() -> dialog(MinDurationDialog.class) != null, 20000));
        assertEquals(2, server.requests("gyms_checkin"));
    }

    @Test
    public void refusingLocationOnTheGymMapGoesBackToTheAddGymForm() throws Exception {
        openGyms();
        home.findViewById(R.id.add_gym_button).performClick();
        assertTrue(waitFor(() -> shown() instanceof AddGymFragment, 10000));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.findViewById(R.id.find_gym_btn).performClick();
        assertTrue(waitFor(() -> shown() instanceof FindGymOnMapFragment, 10000));
        // Without the permission the map leaves its my-location layer off.
        GoogleMap[] map = {null};
        ((FindGymOnMapFragment) shown()).mapFragment.getMapAsync(ready -> map[0] = ready);
        assertTrue(waitFor(() -> map[0] != null, 10000));
        assertFalse(map[0].isMyLocationEnabled());
        // The member refuses location, then cancels the app's offer to open the settings.
        home.onRequestPermissionsResult(PermissionsManager.PermissionInfo.LOCATION.getRequestCode(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(waitFor(() -> dialog(InfoDialog.class) != null, 10000));
        ((AlertDialog) ((DialogFragment) dialog(InfoDialog.class)).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> shown() instanceof AddGymFragment, 10000));
    }

    @Test
    public void gymRulesShowTheRadiusAndDurationWithUnitsAndTheDot() throws Exception {
        openGyms();
        shadowOf(home).clickMenuItem(R.id.info);
        assertTrue(waitFor(() -> shown() instanceof GymsInfoFragment, 10000));
        // The server's 300 m radius shows in feet rounded to 100 (984 ft), its 1800 s minimum in minutes.
        assertEquals("You need to be within 1000 ft of the gym.", ((TextView) home.findViewById(R.id.info_radius_textview)).getText().toString());
        assertEquals("Your workout must last at least 30 minutes.", ((TextView) home.findViewById(R.id.info_time_textview)).getText().toString());
        // The {dot} marker (and the space before it) is drawn as the map's dot icon.
        Spanned help = (Spanned) ((TextView) home.findViewById(R.id.info_help_find_gym_textview)).getText();
        ImageSpan[] dots = help.getSpans(0, help.length(), ImageSpan.class);
        assertEquals(1, dots.length);
        assertEquals(" {dot}", help.subSequence(help.getSpanStart(dots[0]), help.getSpanEnd(dots[0])).toString());
    }
}
