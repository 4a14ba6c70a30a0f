/*
 * Supplies the pages for the Google Fit pager: a workouts page always, and a meditation page only
 * when hasMeditation is true. setPrimaryItem records whichever page the pager currently shows, and
 * getCurrentFragment exposes it.
 */
package app.googlefit;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.meditation.MeditationFragment;

import com.dalsanor.Application;
import com.dalsanor.ui.fragments.googlefit.GoogleFitWorkoutsFragment;
import com.dalsanor.vitalitytoday.R;

public class GoogleFitPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at construction, so a change in the meditation feature needs a new adapter.
     */
    public final boolean hasMeditation;
    public Fragment currentFragment;

    public GoogleFitPagerAdapter(FragmentManager fm, boolean hasMeditation) {
        super(fm);
        this.hasMeditation = hasMeditation;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        // One page without meditation and two with it; getItem and getPageTitle cover positions 0
        // and 1.
        return hasMeditation ? 2 : 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = GoogleFitWorkoutsFragment.createChildFragment(true);
                break;
            case 1:
                fragment = MeditationFragment.newInstanceWithArgs(true);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result = null;
        switch (position) {
            case 0:
                result = Application.getAppContext().getString(R.string.physical_activity).toUpperCase();
                break;
            case 1:
                result = Application.getAppContext().getString(R.string.meditation).toUpperCase();
                break;
        }
        return result;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly for the same page; the field changes only when a
        // different page becomes primary.
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
