/*
 * CheckBox that swaps in a typeface from FontManager, keyed by the textFontStyle attribute, or
 * Typeface.DEFAULT when that attribute is absent, and pairs it with the textStyle attribute. Both
 * attribute constructors call applyTypefaceAttributes after super, and the context-only
 * constructor applies nothing.
 */
package com.dalsanor.core.typefacewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalsanor.vitalitytoday.R;
import app.navigation.FontManager;

/**
 * For use with {@link FontManager}.
 */
public class TypefacedCheckBox extends AppCompatCheckBox {

    public TypefacedCheckBox(Context context) {
        super(context);
    }

    /**
     * Reads the attributes for this control, and applies the font from FontManager.
     */
    public final void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        // Null attributes leave the superclass typeface unchanged.
        if (attrs == null)
            return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);

        int typefaceAssetPathId = -1;
        int textStyleId = -1;

        typefaceAssetPathId = a.getInt(R.styleable.TypefacedTextView_textFontStyle, typefaceAssetPathId);
        textStyleId = a.getInt(R.styleable.TypefacedTextView_textStyle, textStyleId);
        // Both values are read before recycling, because the TypedArray must not be used after
        // this.
        a.recycle();

        // Early exit for the layout editor
        if (isInEditMode())
            return;

        Typeface typeFace;
        // Only the -1 default means no font id, so any other value, including 0, goes to
        // FontManager.
        if (typefaceAssetPathId != -1)
            typeFace = FontManager.getTypeface(context.getAssets(), typefaceAssetPathId);
        else
            typeFace = Typeface.DEFAULT;
        setTypeface(typeFace, textStyleId);


    }

    public TypefacedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public TypefacedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttributes(context, attrs);
    }


}
