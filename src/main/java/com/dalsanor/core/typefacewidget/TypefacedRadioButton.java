/*
 * RadioButton that, when inflated with attributes, loads a typeface through FontManager from the
 * font id in the TypefacedTextView styleable, or uses Typeface.DEFAULT when the id is absent, and
 * applies it with the given text style. Each constructor calls applyTypefaceAttributes after
 * super, so the typeface replaces whatever the superclass set up.
 */
package com.dalsanor.core.typefacewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dalsanor.vitalitytoday.R;
import app.navigation.FontManager;

/**
 * For use with {@link FontManager}.
 */
public class TypefacedRadioButton extends AppCompatRadioButton {

    public TypefacedRadioButton(Context context) {
        super(context);
        // Passing null returns at once, so code-created radio buttons keep the superclass
        // typeface.
        applyTypefaceAttributes(context, null);
    }

    /**
     * Reads the attributes for this control, and applies the font from FontManager.
     */
    public final void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);

        int typefaceAssetPathId = -1;
        int textStyleId = -1;

        typefaceAssetPathId = a.getInt(R.styleable.TypefacedTextView_textFontStyle, typefaceAssetPathId);
        textStyleId = a.getInt(R.styleable.TypefacedTextView_textStyle, textStyleId);
        // Recycled before any return that follows, including the edit-mode one.
        a.recycle();

        // Early exit for the layout editor
        if (isInEditMode())
            return;

        Typeface typeFace;
        if (typefaceAssetPathId != -1)
            typeFace = FontManager.getTypeface(context.getAssets(), typefaceAssetPathId);
        else
            typeFace = Typeface.DEFAULT;
        // A textStyle of -1 is not above zero, so TextView applies the typeface as given with no
        // synthetic bold or italic.
        setTypeface(typeFace, textStyleId);


    }

    public TypefacedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public TypefacedRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttributes(context, attrs);
    }
}
