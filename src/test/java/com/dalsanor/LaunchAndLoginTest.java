/*
 * Checks how the app routes at launch and handles login against one backend started for the class.
 * The app's static preferences outlive Robolectric's per-test reset, so tests that depend on the
 * agreement flag remove or set it before launching. openLogin launches with the flag set and waits
 * for the login form; signIn fills the form and takes the manual choice if the app asks. The
 * launch-link test gets a token from the backend's web login and opens the app through a
 * custom-scheme link, then expects the launcher to move on to home.
 */
package com.dalsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.common.ProfileSession;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.preferences.ApplicationPreferences;

import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.vitalitytoday.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/** The app opened from its launcher or a launch link against the backend replacement: routing and login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void firstRunShowsGetStartedAfterAuthConfig() throws Exception {
        ApplicationPreferences.agreementPassed.remove(); // a fresh install: the app's statics outlive Robolectric's per-test reset
        Activity launcher = AppRun.launch();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_disclaimer_get_start)
                && launcher.findViewById(R.id.launcher_fragments_container).getY() == 0, 20000));
        // The get-started screen is shown and the login field isn't there yet.
        assertNull(launcher.findViewById(R.id.launcher_user_login));
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void anAgreementThatFitsOnTheScreenCanBeAcceptedWithoutScrolling() throws Exception {
        ApplicationPreferences.agreementPassed.remove();
        Activity launcher = AppRun.launch();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_disclaimer_get_start), 20000));
        AppRun.tap(launcher, R.id.launcher_disclaimer_get_start);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_agreement_scroll_view)
                && launcher.findViewById(R.id.launcher_agreement_accept).isEnabled(), 10000));
    }

    @Test
    public void rememberedAgreementOpensTheLoginForm() throws Exception {
        Activity launcher = openLogin();
        // With the flag set, the get-started screen is skipped.
        assertNull(launcher.findViewById(R.id.launcher_disclaimer_get_start));
    }

    @Test
    public void launchLinkSignsInWithTheTokenTheWebsiteIssued() throws Exception {
        // Redirects are not followed, so the Location header carrying the token can be read from
        // this response.
        HttpURLConnection web = (HttpURLConnection) new URL("http://127.0.0.1:8089/vitality/login/complete_login").openConnection();
        web.setInstanceFollowRedirects(false);
        web.setDoOutput(true);
        // The body is form-encoded, so reserved characters in the password are percent-escaped.
        web.getOutputStream().write("username=ann&password=Secret%231".getBytes(StandardCharsets.UTF_8));
        // Reading the header sends the request; the token is taken from the redirect target's
        // query.
        String token = Uri.parse(web.getHeaderField("Location")).getQueryParameter("token");
        // The link is the way into the app here, so the launcher starts first.
        AppRun.view("vitalitytoday://login?token=" + token);
        Activity launcher = AppRun.startNext();
        assertTrue(launcher instanceof ApplicationLauncherActivity);
        // The launcher must start another activity on its own, with no form input.
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        assertTrue(AppRun.startNext() instanceof ActivityHome);
        // The link login uses a single simulate-auth request.
        assertEquals(1, server.requests("simulate_auth"));
        // The session's profile must be that of the token's user, as the backend returns it.
        assertEquals(1001L, (long) ProfileSession.getInstance().getProfile().getEntityNo());
    }

    @Test
    public void wrongPasswordShowsTheFormsErrorAndStays() throws Exception {
        Activity launcher = openLogin();
        signIn(launcher, "ann", "Wrong#1");
        // The form's own error view shows, no activity starts and the form stays.
        assertTrue(AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_login_error), 20000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(AppRun.shown(launcher, R.id.launcher_user_login));
    }

    @Test
    public void emptyUserNameIsRefusedBeforeAnyRequest() throws Exception {
        FragmentActivity launcher = (FragmentActivity) openLogin();
        int sent = server.requests("authenticate");
        ((EditText) launcher.findViewById(R.id.launcher_user_password)).setText("Secret#1");
        assertFalse(launcher.findViewById(R.id.launcher_login_login).isEnabled());
        ((EditText) launcher.findViewById(R.id.launcher_user_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A condition that is never true makes this a fixed one-second pause; the result is
        // ignored.
        AppRun.waitFor(() -> false, 1000);
        DialogFragment message = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getCanonicalName());
        // The refusal message is read from the info dialog's arguments, not its view.
        assertEquals(launcher.getString(R.string.enter_username), message.requireArguments().getString(BaseDialog.MESSAGE_KEY));
        // No authenticate request was sent.
        assertEquals(sent, server.requests("authenticate"));
    }

    /** Opens the app with the agreement accepted before (as UsageAgreementFragment stores it) and waits for the login form. */
    private static Activity openLogin() throws Exception {
        // Stored as the agreement screen would store it, so launch skips straight to the form.
        ApplicationPreferences.agreementPassed.set(true);
        Activity launcher = AppRun.launch();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_user_login)
                && launcher.findViewById(R.id.launcher_login_fragments_container).getY() == 0, 20000));
        return launcher;
    }

    /** Fills the form and taps sign in; a first login asks for the login type, and the user keeps manual login. */
    private static void signIn(Activity launcher, String user, String password) throws Exception {
        ((EditText) launcher.findViewById(R.id.launcher_user_login)).setText(user);
        ((EditText) launcher.findViewById(R.id.launcher_user_password)).setText(password);
        AppRun.tap(launcher, R.id.launcher_login_login);
        // The chooser wait's result is ignored and both taps follow either way.
        AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_login_choose_variant), 10000);
        AppRun.tap(launcher, R.id.launcher_login_variants_manual);
        AppRun.tap(launcher, R.id.launcher_login_choose_variant);
    }
}
