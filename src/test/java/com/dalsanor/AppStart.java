package com.dalsanor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.dalsanor.vitalitytoday.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.BackendServer;

/**
 * The start: the backend replacement on 8089, then the app from its manifest as a user opens it, through
 * get started, the usage agreement and the login form (ann), to the home dashboard. Prints each screen and
 * saves it to target/start-N-name.png. Run: mvn -B -ntp -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static BackendServer server;
    private int shots;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(8089);
        System.out.println("[start] backend replacement on http://127.0.0.1:" + server.port() + "/mobileservices/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("[start] application " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
        Activity launcher = AppRun.launch();
        step(launcher, "splash", AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_disclaimer_get_start)
                && launcher.findViewById(R.id.launcher_fragments_container).getY() == 0, 20000));

        launcher.findViewById(R.id.launcher_disclaimer_get_start).performClick();
        ScrollView agreement = launcher.findViewById(R.id.launcher_agreement_scroll_view);
        step(launcher, "agreement", AppRun.waitFor(() -> agreement != null && agreement.isShown() && agreement.getHeight() > 0, 10000));

        agreement.fullScroll(View.FOCUS_DOWN);
        View accept = launcher.findViewById(R.id.launcher_agreement_accept);
        step(launcher, "agreement-read", AppRun.waitFor(accept::isEnabled, 10000));

        accept.performClick();
        step(launcher, "login", AppRun.waitFor(() -> AppRun.shown(launcher, R.id.launcher_user_login)
                && launcher.findViewById(R.id.launcher_login_fragments_container).getY() == 0, 20000));

        ((EditText) launcher.findViewById(R.id.launcher_user_login)).setText("ann");
        ((EditText) launcher.findViewById(R.id.launcher_user_password)).setText("Secret#1");
        step(launcher, "login-filled", launcher.findViewById(R.id.launcher_login_login).isEnabled());
        launcher.findViewById(R.id.launcher_login_login).performClick();
        AppRun.waitFor(launcher::isFinishing, 20000);

        Activity home = AppRun.startNext();
        step(home, "home", home != null && AppRun.waitFor(() -> false, 8000) | true);
    }

    private void step(Activity activity, String name, boolean reached) {
        System.out.println("[start] screen " + (++shots) + " " + name + (reached ? "" : " (not reached in time)") + ": "
                + (activity == null ? "no activity" : activity.getClass().getSimpleName()));
        if (activity == null) return;
        for (String text : AppRun.texts(activity.getWindow().getDecorView(), new ArrayList<>()))
            System.out.println("    | " + text.replace('\n', ' '));
        try {
            View decor = activity.getWindow().getDecorView();
            DisplayMetrics m = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, m.widthPixels, m.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/start-" + shots + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    screenshot " + file);
        } catch (Throwable e) {
            System.out.println("    no screenshot: native graphics can't render here (" + e + ")");
        }
    }
}
