package app.onboarding;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.layout
 */
public final class LayoutIds {

    /**
     * One onboarding page: an ImageView onboarding_image and TextViews onboarding_title and
     * onboarding_description.
     */
    public static final int onboarding_page = R.layout.onboarding_page;
}
