/*
 * Walks the app end to end under Robolectric with native graphics, from its launcher to the home
 * feed, against a local backend that is started once for the class on port 8089 and stopped after
 * it. Each wait in the test reports as a boolean whether its condition held within the timeout.
 * The test hands that flag to step, which records the screen rather than failing. step numbers
 * screens through the shots counter, prints every text in the window and draws the decor view into
 * a PNG under target. Only the home activity's start is asserted, so a slow screen is logged as
 * not reached and the walk goes on.
 */
package com.dalsanor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanor.vitalitytoday.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.BackendServer;

/**
 * The start: the backend replacement on 8089, then the app from its manifest as a user opens it, through
 * get started, the usage agreement and the login form (ann), to the home dashboard. Prints each screen and
 * saves it to target/start-N-name.png. Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Static because the class-level setup and teardown own it; the test also reads its request
     * counters to know when the home screen has loaded.
     */
    private static BackendServer server;
    /**
     * Instance field, so it starts at zero for the test; step pre-increments it, so the first
     * screen is number 1 and the files sort in visiting order.
     */
    private int shots;

    @BeforeClass
    public static void startServer() {
        // One server for the whole class, started before the test and reused by every request the
        // app makes during the walk.
        server = BackendServer.start(8089);
        System.out.println("[start] backend replacement on http://127.0.0.1:" + server.port() + "/mobileservices/");
    }

    @AfterClass
    public static void stopServer() {
        // The null check lets teardown run even when startServer threw before assigning the field.
        if (server != null) server.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("[start] application " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
        Activity launcher = AppRun.launch();
        // The splash counts as reached once its progress view shows; the wait gives up after 5
        // seconds and step records the miss.
        step(launcher, "splash", AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_progress), 5000));
        // Requiring the fragment container at y 0 waits until it has come fully into place, so the
        // shot isn't taken while it is still moving in.
        step(launcher, "get-started", AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_disclaimer_get_start)
                && launcher.findViewById(R.id.launcher_fragments_container).getY() == 0, 20000));

        AppRun.tap(launcher, R.id.launcher_disclaimer_get_start);
        ScrollView agreement = launcher.findViewById(R.id.launcher_agreement_scroll_view);
        // The scroll view is looked up once, right after the tap, so this wait only covers its
        // being shown and laid out with a height; the scroll below needs that height.
        step(launcher, "agreement", AppRun.waitFor(() -> agreement != null && agreement.isShown() && agreement.getHeight() > 0, 10000));

        // The user scrolls to the end; the window reports the scroll on its next frame, which Robolectric doesn't draw.
        agreement.scrollTo(0, agreement.getChildAt(0).getHeight() - agreement.getHeight());
        // Calls the observer's dispatch directly so scroll listeners run now; without it the
        // accept button would stay disabled. For a 3000 px child in a 1000 px view, the scroll
        // above goes to 2000, the last full page.
        ReflectionHelpers.callInstanceMethod(agreement.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The accept button is only enabled once the agreement has been seen to its end, which is
        // what the forced dispatch makes happen.
        step(launcher, "agreement-read", AppRun.waitFor(() -> launcher.findViewById(R.id.launcher_agreement_accept).isEnabled(), 10000));

        AppRun.tap(launcher, R.id.launcher_agreement_accept);
        step(launcher, "login", AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_user_login)
                && launcher.findViewById(R.id.launcher_login_fragments_container).getY() == 0, 20000));

        ((EditText) launcher.findViewById(R.id.launcher_user_login)).setText("ann");
        ((EditText) launcher.findViewById(R.id.launcher_user_password)).setText("Secret#1");
        // Passes true because nothing is awaited: the fields were set just above.
        step(launcher, "login-filled", true);
        AppRun.tap(launcher, R.id.launcher_login_login);
        // A first login on this device asks how to log in from now on: the user keeps manual login.
        if (AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_login_choose_variant), 10000)) {
            AppRun.tap(launcher, R.id.launcher_login_variants_manual);
            step(launcher, "login-type", true);
            // Tapping the chooser view confirms the manual choice just made.
            AppRun.tap(launcher, R.id.launcher_login_choose_variant);
        }
        // The wait's result is ignored; if no activity was started, startNext yields null and the
        // assertion below reports it.
        AppRun.waitFor(() -> shadowOf(launcher.getApplication()).peekNextStartedActivity() != null, 20000);

        Activity home = AppRun.startNext();
        assertTrue("the home screen didn't start", home != null);
        // Home is recorded only after the backend has seen the dashboard, widgets and feed
        // requests, and then the screen has settled.
        step(home, "home", AppRun.waitFor(() -> server.requests("dashboard") > 0 && server.requests("home_widgets") > 0
                && server.requests("news_feeds_load") > 0, 20000) && AppRun.settle(home, 20000));

        // The user scrolls down the feed.
        RecyclerView feed = home.findViewById(R.id.home_news_feed);
        // Scrolls down by one visible height of the feed.
        feed.scrollBy(0, feed.getHeight());
        step(home, "home-feed", AppRun.settle(home, 10000));
    }

    /**
     * Never throws for a missed screen: reached only adds the note to the log line, and the
     * screenshot is still taken.
     */
    private void step(Activity activity, String name, boolean reached) {
        System.out.println("[start] screen " + (++shots) + " " + name + (reached ? "" : " (not reached in time)") + ": "
                + activity.getClass().getSimpleName());
        // texts fills the given list from the view tree. Each entry is cut to 110 characters plus
        // "..." (a 150-character text prints 110 and the dots), and newlines become spaces so one
        // text stays on one line.
        for (String text : AppRun.texts(activity.getWindow().getDecorView(), new ArrayList<>()))
            System.out.println("    | " + (text.length() > 110 ? text.substring(0, 110) + "..." : text).replace('\n', ' '));
        try {
            View decor = activity.getWindow().getDecorView();
            DisplayMetrics m = activity.getResources().getDisplayMetrics();
            // Measuring and laying out with EXACTLY at the display size gives the decor the full
            // screen size before drawing. At w360dp-h640dp-xhdpi, the 2x density makes it 720 by
            // 1280 pixels.
            decor.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, m.widthPixels, m.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/start-" + shots + "-" + name + ".png");
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the file even if compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    screenshot " + file);
        } catch (Throwable e) {
            // Catching Throwable, not only Exception, lets errors from the native graphics layer
            // cost just the picture, not the test.
            System.out.println("    no screenshot: native graphics can't render here (" + e + ")");
        }
    }
}
