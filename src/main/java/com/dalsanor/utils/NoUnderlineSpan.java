package com.dalsanor.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Underline span that draws its text without an underline.
 */
public final class NoUnderlineSpan extends UnderlineSpan {
    /**
     * Only the underline flag is touched. Colour and other paint state are left as they are.
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setUnderlineText(false);
    }
}
