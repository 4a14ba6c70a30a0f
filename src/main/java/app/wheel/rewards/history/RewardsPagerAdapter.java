/*
 * Supplies the two reward tabs to a view pager, active first and archived second, and remembers
 * which page fragment is currently primary.
 */
package app.wheel.rewards.history;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalsanor.Application;
import com.dalsanor.ui.fragments.vitalitywheel.rewardshistory.VitalityWheelRewardsTabFragment;
import com.dalsanor.vitalitytoday.R;

public class RewardsPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Set only by setPrimaryItem, so it stays null until the pager first makes a page primary.
     */
    public Fragment currentFragment;

    public RewardsPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public Fragment getCurrentFragment()
    {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions other than 0 and 1 give null; getCount returns 2, so the pager never asks for
        // them.
        switch(position)
        {
            case 0:
                return VitalityWheelRewardsTabFragment.newInstance(VitalityWheelRewardsTabFragment.RewardsType.ACTIVE);
            case 1:
                return VitalityWheelRewardsTabFragment.newInstance(VitalityWheelRewardsTabFragment.RewardsType.ARCHIVED);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch(position)
        {
            case 0:
                // Titles are upper-cased in the device's default locale because toUpperCase is
                // called without a locale.
                return Application.getAppContext().getString(R.string.active_goals).toUpperCase();
            case 1:
                return Application.getAppContext().getString(R.string.archived).toUpperCase();
        }
        return null;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object obj)
    {
        // The cast expects every page object to be a Fragment, which holds because getItem only
        // creates fragments.
        if (getCurrentFragment() != obj)
            this.currentFragment = (Fragment) obj;
        super.setPrimaryItem(container, position, obj);
    }

    @Override
    public int getCount()
    {
        return 2;
    }
}
