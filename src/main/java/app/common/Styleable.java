package app.common;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.styleable: the EditBox attributes, read by index.
 */
public final class Styleable {

    public static final int[] EditBox = R.styleable.EditBox;

    private Styleable() {
    }
}
