/*
 * Replaces a span's typeface with one fetched once from FontManager for fontType, and applies it
 * the same way when text is measured and when it is drawn, so measured widths match the drawn
 * glyphs.
 */
package com.dalsanor.core.utils;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import app.navigation.FontManager;

public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(String family, AssetManager assetManager, int fontType) {
        super(family);
        typeface = FontManager.getTypeface(assetManager, fontType);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyledTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyledTypeface(paint, typeface);
    }

    // Fakes bold/italic when the paint's current style asks for it but the new typeface lacks it.
    public final void applyStyledTypeface(Paint paint, Typeface newType) {
        Typeface oldType = paint.getTypeface();
        // A paint with no typeface counts as plain style, so nothing is faked for it.
        int oldStyle = oldType == null ? 0 : oldType.getStyle();
        // These are styles the old typeface had but the new one lacks. For example, old
        // BOLD_ITALIC (3) over new BOLD (1) gives 3 & ~1 = 2, so only italic is faked, by skewing.
        int fakeStyle = oldStyle & ~newType.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(newType);
    }
}
