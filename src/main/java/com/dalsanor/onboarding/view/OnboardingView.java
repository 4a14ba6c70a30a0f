/*
 * Builds its children in code, in a fixed vertical order: heading, pager, dot row, spinner,
 * button. setOnboardingConfig must run before the pager shows anything; it sets the texts,
 * attaches a new adapter, rebuilds one dot per page and then marks the current page. The view
 * listens to its own pager, so each page change re-tints the dots, and setProgress swaps button
 * and spinner while a caller's action runs.
 */
package com.dalsanor.onboarding.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.onboarding.OnboardingPagerAdapter;

import com.dalsanor.onboarding.OnboardingConfig;
import com.dalsanor.vitalitytoday.R;

/**
 * Onboarding pages in a pager with a dot per page, an optional heading above them, and one button
 * below that gives way to a progress spinner while its action runs.
 */
public class OnboardingView extends LinearLayout implements ViewPager.OnPageChangeListener {

    public TextView titleView;
    public ViewPager pager;
    public LinearLayout indicator;
    public ProgressBar progress;
    public Button button;
    public OnboardingConfig config;

    public OnboardingView(Context context) {
        this(context, null);
    }

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context);
        // ViewPager needs an id to save and restore its current page when the view is recreated.
        pager.setId(R.id.onboarding_pager);
        pager.addOnPageChangeListener(this);
        // Height 0 with weight 1 gives the pager all the height left after the heading, dots,
        // spinner and button are measured.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicator = new LinearLayout(context);
        indicator.setId(R.id.onboarding_indicator);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context);
        progress.setId(R.id.onboarding_progress);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        button.setId(R.id.onboarding_button);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnboardingConfig(OnboardingConfig config) {
        this.config = config;
        titleView.setText(config.getTitle());
        titleView.setVisibility(config.getTitle() != null ? VISIBLE : GONE);
        button.setText(config.getButtonText() != null ? config.getButtonText() : getContext().getString(R.string.activate_goal));
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(getContext(), config);
        pager.setAdapter(adapter);
        // Old dots go first, so calling this again with another config does not stack dots from
        // the previous one.
        indicator.removeAllViews();
        // 8dp turned into pixels for the screen density; on a 3x screen each dot is 24px square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(Color.GRAY);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot on each side and a full dot above and below: with 8dp dots, 4dp plus 4dp
            // leaves 8dp between neighbours.
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
        // One page needs no dots.
        indicator.setVisibility(adapter.getCount() > 1 ? VISIBLE : GONE);
        // New dots start fully opaque, so without this every dot would stay opaque until the first
        // page change.
        onPageSelected(pager.getCurrentItem());
    }

    public void setOnboardingButtonClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * While in progress the spinner takes the button's place, so it cannot be pressed twice.
     */
    public void setProgress(boolean inProgress) {
        progress.setVisibility(inProgress ? VISIBLE : GONE);
        button.setVisibility(inProgress ? GONE : VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // The current page's dot is opaque and the others 0.3; with three pages and page 1
            // shown the alphas are 0.3, 1 and 0.3.
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.3f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
