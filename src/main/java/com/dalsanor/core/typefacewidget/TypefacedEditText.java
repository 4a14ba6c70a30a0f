/*
 * EditText that applies a FontManager typeface, or Typeface.DEFAULT, from the TypefacedTextView
 * styleable when inflated with attributes. The three-argument constructor routes through
 * applyFontAttributes, while the two-argument constructor runs the same steps inline. Both read
 * the font id and text style with -1 defaults, recycle the TypedArray, skip the font in the layout
 * editor and then call setTypeface. The one-argument constructor keeps the superclass typeface.
 */
package com.dalsanor.core.typefacewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalsanor.vitalitytoday.R;
import app.navigation.FontManager;

/**
 * For use with {@link FontManager}.
 */
public class TypefacedEditText extends AppCompatEditText {

    public TypefacedEditText(Context context) {
        super(context);
    }


    public TypefacedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontAttributes(context, attrs);
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        // -1 marks an absent font id and selects Typeface.DEFAULT below.
        int typefaceAssetPathId = a.getInt(R.styleable.TypefacedTextView_textFontStyle, -1);
        int textStyleId = a.getInt(R.styleable.TypefacedTextView_textStyle, -1);
        a.recycle();
        // Layout editor previews stop here, after recycling, so no asset font is requested there.
        if (isInEditMode())
            return;
        Typeface typeFace;
        if (typefaceAssetPathId != -1)
            typeFace = FontManager.getTypeface(context.getAssets(), typefaceAssetPathId);
        else
            typeFace = Typeface.DEFAULT;
        setTypeface(typeFace, textStyleId);
    }


    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes this constructor does nothing beyond super.
        if(attrs!=null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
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

    }
}
