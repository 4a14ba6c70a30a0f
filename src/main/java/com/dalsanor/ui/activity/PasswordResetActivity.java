/*
 * Shows the password-reset fragment, built from the intent's "password" string and
 * "remember_me_state" flag (default false).
 */
package com.dalsanor.ui.activity;

import android.os.Bundle;

import app.passwordreset.PasswordResetFragment;

import com.dalsanor.vitalitytoday.R;

public class PasswordResetActivity extends InnerContentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent sets up the layout that has fragments_content.
        super.onCreate(savedInstanceState);

        String iPassword = getIntent().getStringExtra("password");
        boolean rememberMeState = getIntent().getBooleanExtra("remember_me_state", false);
        PasswordResetFragment fragmentToStart = PasswordResetFragment.newInstance(iPassword, rememberMeState);
        // There is no saved-state check here, so this runs on every creation and replaces any
        // restored fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragments_content, fragmentToStart,
                fragmentToStart.getClass().getCanonicalName()).commit();
    }
}
