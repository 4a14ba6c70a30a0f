package app.ui;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.styleable: the ripple layouts' attributes, read by index.
 */
public final class RippleStyleable {

    public static final int[] RippleView = R.styleable.RippleView;

    private RippleStyleable() {
    }
}
