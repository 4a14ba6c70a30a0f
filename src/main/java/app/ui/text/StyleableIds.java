package app.ui.text;

import com.dalsanor.vitalitytoday.R;

/**
 * Wrapper for R.styleable: the font attributes the typefaced widgets read.
 */
public final class StyleableIds {

    public static final int[] TypefacedTextView = R.styleable.TypefacedTextView;
    public static final int TypefacedTextView_textFontStyle = R.styleable.TypefacedTextView_textFontStyle;
    public static final int TypefacedTextView_textStyle = R.styleable.TypefacedTextView_textStyle;

    private StyleableIds() {
    }
}
