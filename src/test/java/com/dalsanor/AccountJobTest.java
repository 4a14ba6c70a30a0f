/*
 * Robolectric tests of account jobs, driven through the real launcher, login form and drawer by
 * the AppRun helpers. One local backend runs for the whole class, so its request counts add up
 * across tests and are compared against values read beforehand. A typical flow signs in on the
 * login form, confirms the launcher's error message with confirmError when the server answers with
 * one, and then starts the screen the app asked for with AppRun.next. The checks use the signed-in
 * profile's entity number, server request counts, dialog arguments, saved login settings and the
 * remember-me file.
 */
package com.dalsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.ProfileSession;
import app.data.dao.UserLoginStore;
import app.dialogs.BaseDialog;
import app.dialogs.ErrorDialog;
import app.dialogs.InfoDialog;
import app.rememberme.RememberMeManager;
import app.terms.TermsAndConditionsFragment;

import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.activity.ActivityTermAndConditions;
import com.dalsanor.ui.activity.PasswordResetActivity;
import com.dalsanor.vitalitytoday.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/** Account jobs from the login form and the drawer: an expired password, new terms, staying signed in and log out, login preferences. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    /**
     * Shared by every test, so counters such as authenticate_by_uapp_id already include earlier
     * tests' requests.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        // Skipped when the server never started, so that a failed start is not hidden by a second
        // error.
        if (server != null) server.stop();
    }

    /** The launcher shows the server's message; the user's OK hands the error to the login form. */
    private static void confirmError(Activity launcher) throws Exception {
        assertTrue(AppRun.waitFor(() -> AppRun.shown(launcher, R.id.general_error_button_primary), 20000));
        AppRun.tap(launcher, R.id.general_error_button_primary);
    }

    @Test
    public void expiredPasswordIsChangedAndTheNewOneSignsIn() throws Exception {
        // The server refuses this sign-in with a message; after OK, the app asks for the password
        // reset screen.
        confirmError(AppRun.signIn("bob", "Old#Pass1", UserLoginSettings.LoginType.MANUAL_LOGIN));
        Activity reset = AppRun.next(PasswordResetActivity.class);
        AppRun.settle(reset, 5000);
        // A confirmation that differs is refused on the screen: fields cleared, a message, no request.
        ((EditText) reset.findViewById(R.id.new_password_view)).setText("New#Pass22");
        ((EditText) reset.findViewById(R.id.confirm_password_view)).setText("New#Pass23");
        AppRun.tap(reset, R.id.update_password_btn);
        // The condition is never true, so this just runs the looper for about half a second.
        AppRun.waitFor(() -> false, 500);
        // The mismatch message is an InfoDialog shown under its class's canonical name, with the
        // text in its MESSAGE_KEY argument.
        DialogFragment message = (DialogFragment) ((FragmentActivity) reset).getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName());
        assertEquals(reset.getString(R.string.error_ver_pass), message.requireArguments().getString(BaseDialog.MESSAGE_KEY));
        // The fields were cleared, so the update button is disabled until new text is typed.
        assertFalse(reset.findViewById(R.id.update_password_btn).isEnabled());
        // No update request was made, so the mismatch was caught on the screen.
        assertEquals(0, server.requests("update_password"));
        message.dismiss();
        // The server's refusal of a too-short password is shown, and the screen stays for another try.
        ((EditText) reset.findViewById(R.id.new_password_view)).setText("Short1");
        ((EditText) reset.findViewById(R.id.confirm_password_view)).setText("Short1");
        AppRun.tap(reset, R.id.update_password_btn);
        FragmentManager fm = ((FragmentActivity) reset).getSupportFragmentManager();
        assertTrue(AppRun.waitFor(() -> fm.findFragmentByTag(ErrorDialog.class.getCanonicalName()) != null, 20000));
        // The server's refusal arrives in an ErrorDialog whose extra_message argument names the
        // minimum length.
        assertTrue(((DialogFragment) fm.findFragmentByTag(ErrorDialog.class.getCanonicalName())).requireArguments().getString("extra_message").contains("8 or more"));
        // No activity was started, so the reset screen stays.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ((DialogFragment) fm.findFragmentByTag(ErrorDialog.class.getCanonicalName())).dismiss();
        ((EditText) reset.findViewById(R.id.new_password_view)).setText("New#Pass22");
        ((EditText) reset.findViewById(R.id.confirm_password_view)).setText("New#Pass22");
        AppRun.tap(reset, R.id.update_password_btn);
        AppRun.next(ActivityHome.class);
        // Matching, long enough passwords move the app to home with the expected profile signed
        // in.
        assertEquals(1002L, (long) ProfileSession.getInstance().getProfile().getEntityNo());

        // A fresh sign-in with the new password proves that the server stored it.
        AppRun.signInToHome("bob", "New#Pass22");
        AppRun.next(ActivityHome.class);
    }

    @Test
    public void newTermsAreAcceptedBeforeHome() throws Exception {
        // This member's sign-in is first answered with a message; after OK, the app asks for the
        // terms screen.
        confirmError(AppRun.signIn("cara", "Cara#2024", UserLoginSettings.LoginType.MANUAL_LOGIN));
        Activity terms = AppRun.next(ActivityTermAndConditions.class);
        AppRun.settle(terms, 5000);
        // Accepting through the agree menu item lets the app continue to the home screen with this
        // member's profile.
        shadowOf(terms).clickMenuItem(R.id.agree);
        AppRun.next(ActivityHome.class);
        assertEquals(1003L, (long) ProfileSession.getInstance().getProfile().getEntityNo());
    }

    @Test
    public void termsScreenRecreatedKeepsOneTermsPage() throws Exception {
        // Built directly rather than reached by sign-in, because only recreation is tested here.
        ActivityController<ActivityTermAndConditions> terms = Robolectric.buildActivity(ActivityTermAndConditions.class).setup();
        terms.recreate();
        AppRun.settle(terms.get(), 3000);
        // After recreation there must be exactly one terms fragment, not a new one added on top of
        // the restored one.
        assertEquals(1, terms.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TermsAndConditionsFragment).count());
    }

    @Test
    public void keptSignInSignsInByItselfUntilLogOut() throws Exception {
        AppRun.signIn("ann", "Secret#1", UserLoginSettings.LoginType.AUTO_LOGIN);
        AppRun.next(ActivityHome.class);
        // Baseline after the first sign-in; the relaunch must add exactly one sign-in by that id.
        int byUapp = server.requests("authenticate_by_uapp_id");
        // A fresh launch should sign in by itself and go straight to home without the form.
        AppRun.launch();
        Activity home = AppRun.next(ActivityHome.class);
        assertEquals(byUapp + 1, server.requests("authenticate_by_uapp_id"));
        AppRun.settle(home, 10000);
        String token = ProfileSession.getInstance().getProfile().getToken();
        // The token from the automatic sign-in is accepted by the server, whose answer starts with
        // status 1.
        assertTrue(dashboard(token).startsWith("{\"status\":1"));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false); // no frames are drawn here to run the slide
        // Lets the drawer's contents lay out so that the log out item is shown and can be tapped.
        AppRun.settle(home, 3000);
        AppRun.tap(home, R.id.settings_log_out);
        Activity launcher = AppRun.next(ApplicationLauncherActivity.class);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_user_login) && server.requests("logout") > 0, 20000));
        // After log out the server refuses the same token with code 109.
        assertTrue(dashboard(token).contains("\"code\":109"));
        // Log out also removes the file that kept the sign-in.
        assertFalse(launcher.getFileStreamPath(launcher.getString(R.string.remember_me_info)).exists());
        Activity again = AppRun.launch();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(again, R.id.launcher_user_login), 20000));
        // Leaves a second for any automatic sign-in to start; none may, so the count stays the
        // same and no activity is asked for.
        AppRun.waitFor(() -> false, 1000);
        assertEquals(byUapp + 1, server.requests("authenticate_by_uapp_id"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void loginPreferencesSetToAutoSignInAndKeepTheChoice() throws Exception {
        AppRun.signInToHome("ann", "Secret#1");
        Activity home = AppRun.next(ActivityHome.class);
        AppRun.settle(home, 10000);
        AppRun.openDrawerItem(home, R.id.item_account_settings);
        AppRun.settle(home, 3000);
        AppRun.tap(home, R.id.account_settings_login_preferences);
        AppRun.settle(home, 3000);
        // Picks the auto variant in login preferences; updating sends the app back to the
        // launcher, where the member signs in again.
        AppRun.tap(home, R.id.login_preferences_variants_auto);
        AppRun.tap(home, R.id.login_preferences_update);
        Activity launcher = AppRun.signIn(AppRun.next(ApplicationLauncherActivity.class), "ann", "Secret#1", UserLoginSettings.LoginType.AUTO_LOGIN);
        AppRun.next(ActivityHome.class);
        // Both the remember-me flag and the stored login type for this user must reflect the auto
        // choice.
        assertTrue(RememberMeManager.isRememberMeEnabled(launcher));
        assertEquals(UserLoginSettings.LoginType.AUTO_LOGIN, UserLoginStore.getInstance().loadByUsername(launcher, "ann").getLoginType());
    }

    /** What the server answers the dashboard request sent with the given session token. */
    private static String dashboard(String token) throws Exception {
        // Sends the dashboard request with the given session token in the Vitality-Token header.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/mobileservices/dashboard").openConnection();
        c.setRequestProperty("Vitality-Token", token);
        // For codes of 400 and up the body is read from the error stream, because
        // HttpURLConnection's getInputStream throws for them.
        return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
    }
}
