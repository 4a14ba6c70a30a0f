/*
 * Hosts a tabbed pager of goal lists, one child per goal status, and feeds them all from a single
 * goals request. The request runs on each resume and on refresh() from a child's swipe. Its
 * response or error goes to applyGoals, which hands the data to every child fragment and restores
 * the page the user was on. Page changes are forwarded to the tab strip and remembered in
 * currentPage.
 */
package app.goals.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.common.ProfileSession;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.dalsanor.dto.common.GoalDto;
import com.dalsanor.dto.common.GoalsDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.viewpagertabs.ViewPagerTabs;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class GoalsFragment extends TitledFragment implements GoalsRefreshListener, ErrorHandler,
        ResponseListener<GoalsDto>, ViewPager.OnPageChangeListener {

    public GoalsPagerAdapter pagerAdapter;
    public ViewPagerTabs tabs;
    public ViewPager viewPager;
    public GoalsDto goals;
    /**
     * Index of the last selected page, set by onPageSelected and reapplied after each data push.
     */
    public int currentPage = 0;
    /**
     * Kept so that refresh and onPause can cancel a pending goals request.
     */
    public Request<GoalsDto> goalsRequest;

    @SuppressWarnings("CheckStyle")
    public final void bindViews(View view) {
        viewPager = view.findViewById(R.id.goals_view_pager);
        tabs = view.findViewById(R.id.goals_tabs);
    }

    public GoalsFragment() {
        // getArguments() returns this empty bundle instead of null unless it is replaced.
        setArguments(new Bundle());
    }

    /**
     * A null value, as sent by handleError, still stops every child's refresh spinner;
     * GoalsListFragment then keeps its previous list.
     */
    public final void applyGoals(GoalsDto goals) {
        this.goals = goals;

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Every non-null child is cast to GoalsPageListener, so any other kind of fragment in the
        // child manager would throw ClassCastException here.
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    // found at least one fragment, let them know we have new data
                    GoalsPageListener listener = (GoalsPageListener) fragment;
                    listener.setRefreshing(false);
                    listener.onGoalsLoaded(this.goals);
                }
            }
        }

        // keep the view pager on the current page
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void refresh() {
        // Cancels any pending goals request before issuing a new one, so only the latest request
        // is left to report.
        if (goalsRequest != null) {
            SecureRequestManager.getInstance().cancel(goalsRequest);
        }
        goalsRequest = CommonRequestFactory.getGoals(getActivity());
        SecureRequestManager.getInstance().enqueue(goalsRequest, this, this, getActivity());
        // Clears the session's event-submitted flag each time goals are requested, as onResume
        // also does.
        ProfileSession.getInstance().setEventSubmitted(false);
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        applyGoals(null);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goals, container, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
        currentPage = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        // Cancelling keeps the response from reaching applyGoals while paused; onResume sends a
        // fresh request.
        SecureRequestManager.getInstance().cancel(goalsRequest);
    }

    @Override
    public void onResume() {
        setActionBarTitle(R.string.goals);
        // The request is built and enqueued before super.onResume; viewPager already exists
        // because onViewCreated ran earlier.
        goalsRequest = CommonRequestFactory.getGoals(getActivity());
        SecureRequestManager.getInstance().enqueue(goalsRequest, this, this, getActivity());
        ProfileSession.getInstance().setEventSubmitted(false);
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Must follow bindViews, since setupPager uses viewPager and tabs.
        setupPager(savedInstanceState);
    }

    public final void setupPager(@Nullable Bundle savedInstanceState) {
        pagerAdapter = new GoalsPagerAdapter(getChildFragmentManager());
        // Pages within three positions of the current one stay created, so all three statuses
        // built in getItem remain children while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // This fragment receives page events and forwards them to the tabs in the onPage methods
        // above.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        // make sure the tabs are linked
        tabs.setViewPager(viewPager);
    }

    public interface GoalsPageListener {
        void setRefreshing(boolean refreshing);

        void onGoalsLoaded(GoalsDto goals);
    }

    @Override
    public boolean handleResponse(GoalsDto response, String requestTag) {
        applyGoals(response);
        return true;
    }

    @Override
    public String getAnalyticsName() {
        return "GOALS";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_goals;
    }

    /**
     * Inner rather than static because titles reads the enclosing fragment's resources. It is
     * built in setupPager, once the fragment has a view.
     */
    public class GoalsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The tab count comes from this array's length, not from the cases in getItem.
         */
        public String titles[] = getResources().getStringArray(R.array.goals_tabs);

        public GoalsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            GoalsListFragment fragment = new GoalsListFragment();
            // Defaults to the Selected status, which any position past 2 keeps.
            Bundle arguments = selectedArguments();

            // Positions 0, 1 and 2 map to Recommended, Selected and Achieved. Each tab's label is
            // titles[position], so it pairs with the status picked here only by index.
            switch (position) {
                case 0:
                    arguments = recommendedArguments();
                    break;
                case 1:
                    arguments = selectedArguments();
                    break;
                case 2:
                    arguments = achievedArguments();
                    break;
                default:
                    break;

            }

            fragment.setArguments(arguments);
            return fragment;
        }

        public final Bundle selectedArguments() {
            Bundle args = new Bundle();
            args.putSerializable("goal_status", GoalDto.GoalStatus.Selected);
            return args;
        }

        public final Bundle recommendedArguments() {
            Bundle args = new Bundle();
            args.putSerializable("goal_status", GoalDto.GoalStatus.Recommended);
            return args;
        }

        public final Bundle achievedArguments() {
            Bundle args = new Bundle();
            args.putSerializable("goal_status", GoalDto.GoalStatus.Achieved);
            return args;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
