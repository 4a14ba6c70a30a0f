/*
 * Hosts the terms-and-conditions fragment in a single container and passes the options-menu calls
 * to whatever fragment sits there. On first creation it builds the fragment's arguments: "Agree"
 * is always true, and "remember_me_state" is copied from the launching intent, defaulting to
 * false.
 */
package com.dalsanor.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.base.BaseActivity;
import app.terms.TermsAndConditionsFragment;

import com.dalsanor.vitalitytoday.R;

public class ActivityTermAndConditions extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_default);

        // The home arrow is enabled here and handled in onOptionsItemSelected, where it acts like
        // the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);

        Bundle result = new Bundle();

        result.putBoolean("Agree", true);
        result.putBoolean("remember_me_state", getIntent().getBooleanExtra("remember_me_state", false));

        // On re-creation the fragment manager restores the fragment already in the container, so
        // returning here avoids adding a second copy on top of it.
        if (savedInstanceState != null) return;
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        Fragment fragment = Fragment.instantiate(this, TermsAndConditionsFragment.class.getCanonicalName(), result);
        ft.add(R.id.fragments_container, fragment);
        // This commit goes through even after the activity state is saved, but then the add is not
        // kept in that saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        if (null != fragment) {
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
        }
        // Returns true even when no fragment is present, so the menu is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than home goes to the fragment, and the method reports it as handled
        // whatever the fragment returns.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_container);
            if (null != fragment) {
                fragment.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_container);

        if (null != fragment)
            fragment.onPrepareOptionsMenu(menu);

        return true;
    }
}
