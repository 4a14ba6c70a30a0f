package app.onboarding.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * {@link ViewPager.OnPageChangeListener} helper.
 */
public interface OnboardingPageListener extends ViewPager.OnPageChangeListener {
}
