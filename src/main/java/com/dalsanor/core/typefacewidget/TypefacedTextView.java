package com.dalsanor.core.typefacewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalsanor.vitalitytoday.R;
import app.navigation.FontManager;

/**
 * A TextView with an attribute to specify the font style (e.g. bold).
 */
public class TypefacedTextView extends AppCompatTextView {

    /**
     * No attributes, so the superclass typeface is left in place.
     */
    public TypefacedTextView(Context context) {
        super(context);
    }

    /**
     * Reads the attributes for this control, and applies the font from FontManager.
     */
    public final void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;
        // The array is recycled before the edit-mode return, so it is freed on every path that
        // obtains it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);

        // -1 stands for an attribute absent from the layout; a missing font id falls back to
        // Typeface.DEFAULT.
        int typefaceAssetPathId = -1;
        int textStyleId = -1;

        typefaceAssetPathId = a.getInt(R.styleable.TypefacedTextView_textFontStyle, typefaceAssetPathId);
        textStyleId = a.getInt(R.styleable.TypefacedTextView_textStyle, textStyleId);
        a.recycle();

        // Early exit for the layout editor
        if (isInEditMode())
            return;

        Typeface typeFace;

        if (typefaceAssetPathId != -1)
            typeFace = FontManager.getTypeface(context.getAssets(), typefaceAssetPathId);
        else
            typeFace = Typeface.DEFAULT;
        setTypeface(typeFace, textStyleId);

    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls a final method, so construction never dispatches into a subclass override.
        applyTypefaceAttributes(context, attrs);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceAttributes(context, attrs);
    }


    /**
     * Call this method to dynamically change the style of the text after the view has been created.
     *
     * @param fontStyle Font style id passed to {@link FontManager}, or -1 for the default typeface
     * @param textStyle One of {@link android.graphics.Typeface}, e.g. {@link android.graphics.Typeface#NORMAL}, {@link android.graphics.Typeface#ITALIC}, {@link android.graphics.Typeface#BOLD}, {@link android.graphics.Typeface#BOLD_ITALIC}
     */
    public void applyFont(int fontStyle, int textStyle) {
        Typeface typeFace;
        // -1 selects Typeface.DEFAULT without asking FontManager.
        if (fontStyle != -1)
            typeFace = FontManager.getTypeface(getContext().getAssets(), fontStyle);
        else
            typeFace = Typeface.DEFAULT;
        // There is no edit-mode check on this path, so FontManager is also consulted in the layout
        // editor.
        setTypeface(typeFace, textStyle);
    }
}
