package app.common.graphics;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.styleable: the attributes CircularProgress reads.
 */
public final class Styleable {

    public static final int[] CircularProgress = R.styleable.CircularProgress;
    public static final int CircularProgress_stroke_width = R.styleable.CircularProgress_stroke_width;
    public static final int CircularProgress_main_text_size = R.styleable.CircularProgress_main_text_size;
    public static final int CircularProgress_secondary_text_size = R.styleable.CircularProgress_secondary_text_size;
    public static final int CircularProgress_progress_color = R.styleable.CircularProgress_progress_color;
    public static final int CircularProgress_secondary_text_color = R.styleable.CircularProgress_secondary_text_color;
    public static final int CircularProgress_max_value = R.styleable.CircularProgress_max_value;
    public static final int CircularProgress_circle_color = R.styleable.CircularProgress_circle_color;
    public static final int CircularProgress_progress_value = R.styleable.CircularProgress_progress_value;
    public static final int CircularProgress_secondary_text = R.styleable.CircularProgress_secondary_text;
    public static final int CircularProgress_secondary_text_padding = R.styleable.CircularProgress_secondary_text_padding;
    public static final int CircularProgress_greeting_background = R.styleable.CircularProgress_greeting_background;
    public static final int CircularProgress_greeting_src = R.styleable.CircularProgress_greeting_src;
    public static final int CircularProgress_greeting_padding = R.styleable.CircularProgress_greeting_padding;

    private Styleable() {
    }
}
