/*
 * Hosts the registration web fragment and sends the back key through the fragment's page history
 * before falling back to normal back handling.
 */
package com.dalsanor.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import app.launcher.login.RegistrationWebFragment;

import com.dalsanor.vitalitytoday.R;

public class RegistrationActivity extends InnerContentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RegistrationWebFragment fragmentToStart = RegistrationWebFragment.newInstance();
        // Runs on every creation, replacing whatever the parent or a restore put in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragments_content, fragmentToStart,
                fragmentToStart.getClass().getCanonicalName()).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cast assumes the container holds a RegistrationWebFragment.
        RegistrationWebFragment fragment = (RegistrationWebFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragments_content);

        if(fragment!=null && event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    // Back first steps back one web page. Only when there is no earlier page does
                    // the key reach the default handling, which ends the activity's back flow.
                    if (fragment.canGoBack()) {
                        fragment.goBack();
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
