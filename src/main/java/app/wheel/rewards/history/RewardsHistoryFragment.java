/*
 * Shows a two-tab pager of rewards under a status banner, and reloads both the banner and the
 * rewards dashboard on every resume. onDone starts the dashboard request and onRefreshFinished
 * ends it, while refreshDone records which of the two happened last. Pages that implement
 * RewardsPageListener are told whether data is loading or ready, first for the current tab and
 * again whenever a tab is selected. Pages are found by the tag FragmentPagerAdapter gives them, so
 * lookups succeed only after the adapter has attached them.
 */
package app.wheel.rewards.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import navigation.listener.RefreshListener;
import app.navigation.DimensionUtils;
import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseListener;
import app.callback.reward.DashboardCallback;
import c.k.w.callbacks.CompletionCallback;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDashboardDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.ui.widget.VitalityWheelStatusBanner;
import com.dalsanor.ui.widget.viewpagertabs.ViewPagerTabs;
import com.dalsanor.vitalitytoday.R;

public class RewardsHistoryFragment extends TitledFragment implements CompletionCallback, Refreshable, ViewPager.OnPageChangeListener, RefreshListener
{
    /**
     * False from the start of a dashboard request until its callback finishes; tab switches read
     * it to choose between onDataReady and onDataLoading.
     */
    public boolean refreshDone;
    public ViewPager viewPager;
    public ViewPagerTabs viewPagerTabs;
    public VitalityWheelStatusBanner statusBanner;
    public View tabsContainer;
    public RewardsPagerAdapter pagerAdapter;
    /**
     * Held so that onPause can cancel the dashboard request while it is in flight.
     */
    public Request<VitalityWheelDashboardDto> dashboardRequest;
    public Request<VitalityWheelStatusDto> statusRequest;

    public static RewardsHistoryFragment newInstance()
    {
        RewardsHistoryFragment instance = new RewardsHistoryFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public String getAnalyticsName()
    {
        return "AR_REWARDS_HISTORY";
    }

    @Override
    public void onDone()
    {
        // Only the visible page is told that loading started; other pages learn it in
        // onPageSelected.
        Fragment fragment = this.findPageFragment(viewPager.getCurrentItem());
        if(fragment != null && fragment instanceof RewardsPageListener)
            ((RewardsPageListener)fragment).onDataLoading();
        this.refreshDone = false;
        this.dashboardRequest = VitalityWheelRequestFactory.getWheelRewards(getActivity());
        // Success and both error paths call onRefreshFinished, so pages leave the loading state
        // whether or not the request succeeds.
        DashboardCallback callback = new DashboardCallback(false)
        {
            @Override
            public void onDashboardReady(final VitalityWheelDashboardDto response)
            {
                super.onDashboardReady(response);
                RewardsHistoryFragment.this.onRefreshFinished();
            }

            @Override
            public boolean handleError(TaggedVolleyError error)
            {
                RewardsHistoryFragment.this.onRefreshFinished();
                return super.handleError(error);
            }

            @Override
            public boolean interceptError(final TaggedVolleyError error)
            {
                RewardsHistoryFragment.this.onRefreshFinished();
                return super.interceptError(error);
            }
        };
        SecureRequestManager.getInstance().enqueue(this.dashboardRequest, callback, callback, getActivity());
    }

    // Pages of a FragmentPagerAdapter are tagged with the pager's view id and their position
    public final Fragment findPageFragment(int index)
    {
        // Returns null once the fragment is detached from its activity, so callers must handle a
        // missing page.
        if(getActivity() != null)
            return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_more_info, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.vitality_wheel_all_rewards_history_fragment, container, false);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.viewPagerTabs = view.findViewById(R.id.tabs);
        this.tabsContainer = view.findViewById(R.id.tabs_container);
        this.statusBanner = view.findViewById(R.id.active_rewards_available_spins);
        this.pagerAdapter = new RewardsPagerAdapter(this.getChildFragmentManager());
        // A limit of 3 exceeds the two pages, so both tab fragments stay alive and
        // findPageFragment can reach either one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(this.pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPagerTabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0, true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.info:
                // The info screen replaces this one; returning true marks the item as handled.
                switchFragment(RewardsInfoFragment.newInstance());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        this.viewPagerTabs.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        this.viewPagerTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position)
    {
        this.viewPagerTabs.onPageSelected(position);
        // The newly selected page learns the current load state; switching tabs during a request
        // calls onPageActivated and then onDataLoading.
        Fragment fragment = findPageFragment(position);
        if(fragment != null && fragment instanceof RewardsPageListener)
        {
            RewardsPageListener listener = (RewardsPageListener) fragment;
            listener.onPageActivated();
            if(refreshDone)
                listener.onDataReady();
            else
                listener.onDataLoading();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The pending dashboard request is cancelled here, and onResume starts a new one when the
        // fragment returns.
        SecureRequestManager.getInstance().cancel(this.dashboardRequest);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The status banner and the dashboard load independently, and neither waits for the other.
        loadStatus();
        this.setActionBarTitle(R.string.gift_cards);
        this.onDone();
    }

    @Override
    public void refresh()
    {
        // Pops this fragment and everything above it off the back stack, so the user leaves the
        // screen; refresh2 is the in-place reload.
        getFragmentManager().popBackStackImmediate(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void refresh2()
    {
        onDone();
    }

    public final void loadStatus()
    {
        this.statusRequest = VitalityWheelRequestFactory.getWheelStatus(getActivity());
        SecureRequestManager.getInstance().enqueue(this.statusRequest, null, new ResponseListener<VitalityWheelStatusDto>()
        {
            @Override
            public boolean handleResponse(VitalityWheelStatusDto data, String s)
            {
                // setItemData runs before the visibility check because the banner's visibility
                // after it gets the new data decides the tab margin.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)tabsContainer.getLayoutParams();
                statusBanner.setItemData(data);
                // Pull the tabs up under the banner while it is shown
                if(statusBanner.getVisibility() == View.VISIBLE)
                    params.topMargin = (int)DimensionUtils.dpToPx(-8.0f, Application.getAppContext());
                else
                    params.topMargin = 0;
                // Setting the params again is what makes the changed margin take effect in layout.
                tabsContainer.setLayoutParams(params);
                return false;
            }
        }, getActivity());
    }

    public void onRefreshFinished()
    {
        // Only the visible page is told here; pages selected later check refreshDone instead.
        Fragment fragment = this.findPageFragment(viewPager.getCurrentItem());
        if(fragment != null && fragment instanceof RewardsPageListener)
            ((RewardsPageListener)fragment).onDataReady();
        this.refreshDone = true;
    }
}
