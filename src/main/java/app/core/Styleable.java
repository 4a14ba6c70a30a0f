package app.core;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.styleable: the indicator attributes the points header reads.
 */
public final class Styleable {

    public static final int[] IndicatorView = R.styleable.IndicatorView;

    private Styleable() {
    }
}
