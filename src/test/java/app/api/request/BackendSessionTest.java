/*
 * Signs a member in through the app's request queue against a local backend on port 8089, opens
 * the home activity, then swaps the session token for an unknown one and sends the goals request
 * bound to that activity. The ProfileSession singleton, ApplicationPreferences and the
 * SecureRequestManager queue are process-wide, so setUp and tearDown reset them by signing out.
 * Replies are posted to the Robolectric main looper, so the tests drive it by hand through idle.
 */
package app.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.api.callback.ProfileProviderHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.common.ProfileSession;
import app.network.tls.SecureRequestManager;
import app.preferences.ApplicationPreferences;

import com.android.volley.Request;
import com.dalsanor.ApplicationLauncherActivity;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.activity.ActivityHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Signs in through the app's request classes against the backend stand-in; a later call with an unknown token ends the session. */
@RunWith(RobolectricTestRunner.class)
public class BackendSessionTest {
    private BackendServer server;
    private Context context;
    /**
     * Last outcome of send, either the response object or the intercepted TaggedVolleyError; it
     * stays null while the request is pending, which the wait loop in send polls.
     */
    private Object result;

    @Before
    public void setUp() {
        server = BackendServer.start(8089);
        context = RuntimeEnvironment.getApplication();
        // Signing out before each test keeps a profile or token left by an earlier test in the
        // same process out of this one.
        signOut();
    }

    @After
    public void tearDown() {
        server.stop();
        signOut();
    }

    private static void signOut() {
        ProfileSession.getInstance().clearProfile();
        ApplicationPreferences.temporaryToken.set(null);
        // Set back to true because the token test expects it to end false; without the reset a
        // later test would start with background operations off.
        ApplicationPreferences.backgroundOperationsEnabled.set(true);
    }

    /**
     * Enqueues the request and polls up to 1000 rounds of idle(1), at least ten seconds of sleeps,
     * until a callback stores a result; returns null if none arrives in that time.
     */
    private Object send(Request<?> request) throws InterruptedException {
        result = null;
        UiErrorHandler errors = new UiErrorHandler() {
            public boolean handleError(TaggedVolleyError error) { return false; }
            // Returning true from interceptError records the error in result, so failures end the
            // wait in send; handleError only returns false.
            public boolean interceptError(TaggedVolleyError error) { result = error; return true; }
            public boolean isUiBinded() { return false; }
        };
        ResponseListener<Object> done = (response, tag) -> { result = response; return true; };
        // The login screen wraps its callbacks in a ProfileProviderHandler.
        Object callback = request.getTag().equals("LOGIN") ? new ProfileProviderHandler(errors, (ResponseListener) done) : done;
        // The last argument is null, so this request is not bound to an activity, unlike the goals
        // request in the test.
        SecureRequestManager.getInstance().enqueue(request, errors, (ResponseListener) callback, null);
        for (int i = 0; i < 1000 && result == null; i++) idle(1);
        return result;
    }

    /**
     * Each round runs every task due on the main looper, then sleeps 10 ms so network threads can
     * post their replies before the next round.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void unknownTokenEndsTheSessionAndReturnsToLauncher() throws Exception {
        // The login's own result is not checked; the test relies on the profile it leaves in
        // ProfileSession.
        send(AuthRequests.loginForFlavor(context, "dan", "Dan#Active7", null, null, null));
        FragmentActivity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle(20);
        // Waits until the manager holds no requests by tag, so the calls the home activity starts
        // on setup finish under the valid token before it is replaced.
        for (int i = 0; i < 1000 && !SecureRequestManager.getInstance().requestsByTag.isEmpty(); i++) idle(1);
        // Only the in-memory profile's token changes, so the next request carries a session the
        // server does not know.
        ProfileSession.getInstance().getProfile().setToken("no-such-session");

        // Sent as the goals screen sends it, bound to the home activity.
        SecureRequestManager.getInstance().enqueue(CommonRequestFactory.getGoals(context), null, null, home);
        // Polls until the home activity has started another activity; peek leaves the intent
        // queued, so getNextStartedActivity below still returns it.
        for (int i = 0; i < 1000 && shadowOf(home).peekNextStartedActivity() == null; i++) idle(1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplicationLauncherActivity.class.getName(), next.getComponent().getClassName());
        // The launcher intent carries the log_out flag and the serialized error, whose tag names
        // the goals request and whose wrapped server error has code 109; background operations end
        // switched off.
        assertTrue(next.getBooleanExtra("log_out", false));
        TaggedVolleyError error = (TaggedVolleyError) next.getSerializableExtra("error");
        assertEquals("LOAD_LIST_OF_GOALS", error.getTag());
        assertEquals(109, ((ServerDefinedError) error.getWrappedError()).getCode());
        assertFalse(ApplicationPreferences.backgroundOperationsEnabled.get());
    }
}
