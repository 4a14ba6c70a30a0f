/*
 * Button that, when inflated with attributes, reads a font id and a text style from the
 * TypefacedTextView styleable and applies the matching typeface. The id goes to
 * FontManager.getTypeface with the app's assets, and -1 selects Typeface.DEFAULT. The attribute
 * constructors call super first so the view is built before its typeface is replaced.
 */
package com.dalsanor.core.typefacewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dalsanor.vitalitytoday.R;
import app.navigation.FontManager;

/**
 * For use with {@link FontManager}.
 */
public class TypefacedButton extends AppCompatButton {

    public TypefacedButton(Context context) {
        super(context);
    }

    /**
     * Reads the attributes for this control, and applies the font from FontManager.
     */
    public final void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        // Code-created buttons pass no attributes, so they keep whatever typeface the superclass
        // set.
        if (attrs == null)
            return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);

        int typefaceAssetPathId = -1;
        int textStyleId = -1;

        typefaceAssetPathId = a.getInt(R.styleable.TypefacedTextView_textFontStyle, typefaceAssetPathId);
        textStyleId = a.getInt(R.styleable.TypefacedTextView_textStyle, textStyleId);
        // Recycled before the edit-mode exit, so every path that obtained the TypedArray returns
        // it.
        a.recycle();

        // Early exit for the layout editor
        if (isInEditMode())
            return;

        Typeface typeFace;
        if (typefaceAssetPathId != -1)
            typeFace = FontManager.getTypeface(context.getAssets(), typefaceAssetPathId);
        else
            typeFace = Typeface.DEFAULT;
        // When textStyle is absent the style stays -1, and TextView treats a style not above zero
        // as plain: it applies the typeface with no synthetic bold or skew.
        setTypeface(typeFace, textStyleId);


    }

    public TypefacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public TypefacedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttributes(context, attrs);
    }


}
