/*
 * Generic host that shows one fragment in the fragments_content container and plays slide
 * animations on entry and on back. On first creation the fragment class comes from the intent
 * extra "inner_fragment_class". Subclasses call super.onCreate to get the layout and action bar,
 * then place their own fragment. Menu creation, preparation and item selection are passed to the
 * fragment in the container. As an ErrorCallback, onComplete clears the stored token and returns
 * to ActivityHome.
 */
package com.dalsanor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.preferences.ApplicationPreferences;
import app.ui.base.BaseActivity;
import app.activity.ErrorCallback;

import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

/**
 * Activity which is used for displaying fragments
 */
public class InnerContentActivity extends BaseActivity implements ErrorCallback{

    /**
     * Builds the fragment through its public no-argument constructor by reflection, and returns
     * null if it cannot be instantiated or that constructor is not accessible.
     */
    public final Fragment createFragment(Class<? extends Fragment> fragmentClass){
        Fragment fragmentToStart = null;
        try {
            fragmentToStart = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        }
        return fragmentToStart;
    }

    @Override
    public void onBackPressed() {
        // If the framework's back handling throws IllegalStateException, the activity finishes
        // directly instead of crashing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
        // Slides out to the right, the reverse of the left slide used in onCreate.
        overridePendingTransition(R.anim.slide_in_activity_right, R.anim.slide_out_activity_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inner_content_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);

        // Only on first creation; after re-creation the fragment manager restores the fragment it
        // had.
        if (savedInstanceState == null) {
            // Unchecked cast: the extra must hold a Class object for a Fragment subclass. Class is
            // Serializable, so it can travel in the intent.
            Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra("inner_fragment_class");

            if(fragmentClass!=null) {
                Fragment fragmentToStart = createFragment(fragmentClass);
                // The tag is the fragment's canonical class name, so it can also be found with
                // findFragmentByTag.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragments_content, fragmentToStart,
                        fragmentToStart.getClass().getCanonicalName()).commit();
            }
        }
        // Runs on every creation, re-creation included.
        overridePendingTransition(R.anim.slide_in_activity_left, R.anim.slide_out_activity_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_content);
        if (null != fragment) {
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_content);
            if (null != fragment) {
                fragment.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragments_content);

        if (null != fragment)
            fragment.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete(boolean success, TaggedVolleyError error) {
        // Both success and error are ignored. Every completion clears the stored token and goes
        // home.
        ApplicationPreferences.TokenStore.setToken(null);
        Intent startIntent = new Intent(this, ActivityHome.class);
        // If ActivityHome is already in the task, the activities above it are closed and it is
        // brought to the front.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        finish();
    }
}
