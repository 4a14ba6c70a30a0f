package com.dalsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.api.callback.ProfileProviderHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.api.request.AuthRequests;
import app.common.ProfileSession;
import app.network.tls.SecureRequestManager;

import com.dalsanor.dto.common.UserLoginSettings;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.activity.ActivityHome;
import com.dalsanor.ui.fragments.settings.adapters.SettingsAdapter;
import com.dalsanor.vitalitytoday.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the start driver and the start tests: opens activities as the system would and runs the main looper. */
public final class AppRun {

    /** Resolves the launcher activity from ACTION_MAIN/CATEGORY_LAUNCHER and starts it. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        return start(main.setClassName(info.packageName, info.name));
    }

    /** Opens a link as the system would: starts the activity whose intent filter takes it. */
    static Activity view(String uri) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo info = app.getPackageManager().resolveActivity(view, 0).activityInfo;
        return start(view.setClassName(info.packageName, info.name));
    }

    /** Starts the activity the app asked for last (startActivity). */
    static Activity startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (animations, posts, network answers) until done holds; false when ms pass first. */
    public static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** Runs the main looper until the screen's texts stay the same for a second. */
    static boolean settle(Activity activity, long ms) throws InterruptedException {
        String[] last = {""};
        long[] since = {0};
        return waitFor(() -> {
            String now = texts(activity.getWindow().getDecorView(), new ArrayList<>()).toString();
            if (!now.equals(last[0])) { last[0] = now; since[0] = System.currentTimeMillis(); }
            return System.currentTimeMillis() - since[0] > 1000;
        }, ms);
    }

    /** Signs the member in through the app's login request, as the login screen does; a profile must come back. */
    public static void signInByRequest(String user, String password) throws InterruptedException {
        boolean[] done = {false};
        UiErrorHandler errors = new UiErrorHandler() {
            public boolean handleError(TaggedVolleyError error) { return false; }
            public boolean interceptError(TaggedVolleyError error) { done[0] = true; return true; }
            public boolean isUiBinded() { return false; }
        };
        SecureRequestManager.getInstance().enqueue(AuthRequests.loginForFlavor(RuntimeEnvironment.getApplication(), user, password, null, null, null), errors,
                new ProfileProviderHandler(errors, (ResponseListener) (response, tag) -> done[0] = true), null);
        waitFor(() -> done[0], 10000);
        assertNotNull(ProfileSession.getInstance().getProfile());
    }

    /** Signs the member in by request, then starts the home screen. */
    public static ActivityHome signedInHome(String user, String password) throws InterruptedException {
        signInByRequest(user, password);
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    /** Opens the login form (agreement accepted before) and signs in there. */
    static Activity signIn(String user, String password, UserLoginSettings.LoginType type) throws Exception {
        app.preferences.ApplicationPreferences.agreementPassed.set(true);
        return signIn(launch(), user, password, type);
    }

    /** Signs in on the launcher's login form: asked for the login type, the user picks type; auto login must then be offered, and is confirmed. */
    static Activity signIn(Activity launcher, String user, String password, UserLoginSettings.LoginType type) throws Exception {
        int variant = R.id.launcher_login_choose_variant, submit = R.id.launcher_login_submit_variant;
        if (!waitFor(() -> shown(launcher, R.id.launcher_user_login) && launcher.findViewById(R.id.launcher_login_fragments_container).getY() == 0, 20000))
            throw new AssertionError("no login form");
        ((TextView) launcher.findViewById(R.id.launcher_user_login)).setText(user);
        ((TextView) launcher.findViewById(R.id.launcher_user_password)).setText(password);
        tap(launcher, R.id.launcher_login_login);
        waitFor(() -> shown(launcher, variant) || shown(launcher, submit) || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        boolean auto = type == UserLoginSettings.LoginType.AUTO_LOGIN;
        if (shown(launcher, variant)) {
            tap(launcher, auto ? R.id.launcher_login_variants_auto : R.id.launcher_login_variants_manual);
            tap(launcher, variant);
        }
        if (auto) tap(launcher, submit);
        return launcher;
    }

    /** Signs in by the form, keeping manual login, and waits until the app asks for the home screen. */
    static void signInToHome(String user, String password) throws Exception {
        signIn(user, password, UserLoginSettings.LoginType.MANUAL_LOGIN);
        awaitNext();
    }

    private static void awaitNext() throws InterruptedException {
        if (!waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000)) throw new AssertionError("no activity started");
    }

    /** Starts the activity the app asks for next, once it asks; it must be of the given type. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        awaitNext();
        Activity next = startNext();
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    /** Taps the drawer's menu item with the given id. */
    public static void openDrawerItem(Activity home, int itemId) {
        ListView menu = home.findViewById(R.id.settings_menu);
        for (int i = 0; i < menu.getCount(); i++)
            if (((SettingsAdapter.MenuItem) menu.getItemAtPosition(i)).itemId == itemId) { menu.performItemClick(null, i, i); return; }
        throw new AssertionError("no drawer item " + home.getResources().getResourceEntryName(itemId));
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** A user's tap: only on a shown, enabled view. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null || !view.isShown() || !view.isEnabled()) throw new AssertionError("can't tap " + activity.getResources().getResourceEntryName(id));
        view.performClick();
    }

    /** The texts the shown TextViews under view show on screen (password masked, caps applied), in drawing order. */
    static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            out.add((text.getTransformationMethod() == null ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text)).toString().trim());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
