package app.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;

import androidx.core.view.LayoutInflaterCompat;

import app.common.ProfileSession;
import app.common.RatingPromptManager;
import app.common.date.DateTextBinder;
import app.navigation.LocaleManager;

import com.dynatrace.android.support.v7.app.AppCompatActivity;
import com.dalsanor.vitalitytoday.R;

import java.lang.reflect.Field;

/**
 * Base for app activities: applies the saved locale, swaps in the NumberPicker layout factory and
 * carries intent extras across state restores.
 */
public abstract class BaseActivity extends AppCompatActivity
{
    // Set when the instance state has been saved, cleared again once fragments resume.
    public boolean stateSaved;

    /**
     * Resets the inflater's "factory already set" flag so that a {@link LayoutFactoryWrapper}
     * around the existing factory can be installed.
     */
    @SuppressLint("NewApi")
    public final void installFactory(LayoutInflater layoutInflater)
    {
        LayoutInflater.Factory myFactory = layoutInflater.getFactory();
        try {
            // LayoutInflater refuses a second factory once this flag is set, so it is cleared to
            // allow wrapping the factory already installed.
            Field supportFactorySet = LayoutInflater.class.getDeclaredField("mFactorySet");
            supportFactorySet.setAccessible(true);
            supportFactorySet.setBoolean(layoutInflater, false);
            // The previous factory may be null, in which case the wrapper leaves all other views
            // to the inflater.
            LayoutInflaterCompat.setFactory(layoutInflater, new LayoutFactoryWrapper(myFactory));
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // Unexpected LayoutInflater implementation; keep the default factory.
        }
    }



    @Override
    public boolean isFinishing() {
        // Also reports true after onSaveInstanceState has run and before fragments resume again.
        return super.isFinishing() || stateSaved;
    }

    public void applyTheme() {
        setTheme(R.style.Theme_Vitality);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so resources resolved during creation already use the chosen
        // locale.
        LocaleManager.getInstance().applyLocale(getResources());
        super.onCreate(savedInstanceState);
        installFactory(getLayoutInflater());
        // The theme is applied on the next pass of the message loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                applyTheme();
            }
        });

        // savedInstanceState is null on a first launch.
        ProfileSession.getInstance().restoreState(savedInstanceState);
        // Put back the intent extras stored in onSaveInstanceState.
        if (savedInstanceState != null && getIntent() != null &&
                savedInstanceState.getBundle("intent_bundle_extra") != null) {
            getIntent().putExtras(savedInstanceState.getBundle("intent_bundle_extra"));
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        RatingPromptManager.getInstance().incrementCounterAndPrompt(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DateTextBinder.refresh();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ProfileSession.getInstance().saveState(outState);
        // Restored in onCreate
        outState.putBundle("intent_bundle_extra", getIntent().getExtras());
        // Set last, after all state is written; onResumeFragments clears it.
        stateSaved = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

}
