/*
 * Copies six R.integer resource ids into public static int constants. Each field is a resource id,
 * not the configured number; the number itself comes from Resources.getInteger called with that id
 * at run time.
 */
package app.onboarding;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.integer
 */
public final class IntegerIds {

    public static final int abc_config_activityDefaultDur = R.integer.abc_config_activityDefaultDur;
    public static final int abc_config_activityShortDur = R.integer.abc_config_activityShortDur;
    public static final int cancel_button_image_alpha = R.integer.cancel_button_image_alpha;
    public static final int config_tooltipAnimTime = R.integer.config_tooltipAnimTime;
    public static final int default_circle_indicator_orientation = R.integer.default_circle_indicator_orientation;
    public static final int status_bar_notification_info_maxnum = R.integer.status_bar_notification_info_maxnum;
}
