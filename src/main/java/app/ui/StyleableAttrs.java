package app.ui;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.styleable: the TimerView attributes, read by index.
 */
public final class StyleableAttrs {

    public static final int[] Timer = R.styleable.Timer;

    private StyleableAttrs() {
    }
}
