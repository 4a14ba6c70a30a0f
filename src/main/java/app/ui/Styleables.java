package app.ui;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.styleable: the attribute sets of the indicator and multi spinner widgets.
 */
public final class Styleables {

    public static final int[] IndicatorView = R.styleable.IndicatorView;
    public static final int[] MultiSpinner = R.styleable.MultiSpinner;

    private Styleables() {
    }
}
