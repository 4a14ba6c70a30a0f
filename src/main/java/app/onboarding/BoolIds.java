/*
 * Copies five R.bool resource ids into public static int constants; each field holds a resource
 * id, not the boolean value, which still has to be read through Resources with that id.
 */
package app.onboarding;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.bool
 */
public final class BoolIds {

    public static final int abc_action_bar_embed_tabs = R.bool.abc_action_bar_embed_tabs;
    public static final int abc_allow_stacked_button_bar = R.bool.abc_allow_stacked_button_bar;
    public static final int abc_config_actionMenuItemAllCaps = R.bool.abc_config_actionMenuItemAllCaps;
    public static final int default_circle_indicator_centered = R.bool.default_circle_indicator_centered;
    public static final int default_circle_indicator_snap = R.bool.default_circle_indicator_snap;
}
