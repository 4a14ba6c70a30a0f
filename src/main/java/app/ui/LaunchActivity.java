/*
 * Entry screen of the app. On creation it finishes itself when it is a second launcher instance
 * above an existing task. Otherwise it reads the animation and log-out extras from the intent and
 * clears stored errors on a fresh start.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import app.preferences.ErrorPreferences;
import app.rememberme.RememberMeManager;
import app.ui.base.BaseActivity;

import com.dalsanor.vitalitytoday.R;

/**
 * Launcher activity. Finishes duplicate launcher instances and reads the launch extras.
 */
public class LaunchActivity extends BaseActivity {
    // fields ====================================================================================
    public boolean animate = true;
    /**
     * Taken from the "log_out" extra in onCreate and read through isLogOut.
     */
    public boolean logOut = false;

    // methods ===================================================================================
    @Override
    public void applyTheme() {
        setTheme(R.style.Theme_Vitality_NoActionBar);
    }

    public boolean isLogOut() {
        return logOut;
    }

    /**
     * @return False if current Intent should be ignored due to duplicate launch.
     */
    public final boolean finishIfDuplicateLauncher() {
        // As the task root, this instance is the real launch and setup continues.
        if (isTaskRoot()) {
            return true;
        }
        Intent intent = getIntent();
        // Not the root and started as MAIN with the LAUNCHER category means a task already exists
        // under it, so this copy is closed.
        if (intent != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            finish();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rest of onCreate is skipped for a copy that has just been finished.
        if (!finishIfDuplicateLauncher()) {
            return;
        }

        if (getIntent() != null) {
            animate = getIntent().getBooleanExtra("animate", true);
        }

        // A restored instance or an enabled remember-me login turns the animation off, whatever
        // the extra said.
        if (savedInstanceState != null || RememberMeManager.isRememberMeEnabled(this)) {
            animate = false;
        }

        if (getIntent() != null) {
            logOut = getIntent().getBooleanExtra("log_out", false);
            // The adjusted value is written back, so later readers of this intent see the value
            // decided here.
            getIntent().putExtra("animate", animate);
        }

        // Errors are cleared only on a fresh creation, not when the activity is restored.
        if (savedInstanceState == null) {
            ErrorPreferences.clearAllErrors();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
