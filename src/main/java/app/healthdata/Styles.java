package app.healthdata;

import com.dalsanor.vitalitytoday.R;

/**
 * Themes of the dialogs the health data providers show.
 */
public class Styles {
    public static final int errorDialogTheme = R.style.Theme_Vitality_Dialog;
}
