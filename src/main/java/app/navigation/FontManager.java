package app.navigation;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Typefaces by the font style id that the Typefaced* widgets take (attribute textFontStyle). The
 * app ships no font files, so each id stands for a system sans-serif family; unknown ids give
 * the default typeface.
 */
public class FontManager {

    public static final String[] FAMILIES = {
            "sans-serif-thin", "sans-serif-light", "sans-serif", "sans-serif-medium", "sans-serif-black",
            "sans-serif-condensed", "sans-serif-condensed-light", "sans-serif-condensed-medium", "sans-serif-medium",
            "sans-serif-light"};

    public static final SparseArray<Typeface> cache = new SparseArray<>();

    public static synchronized Typeface getTypeface(AssetManager assetManager, int fontType) {
        if (fontType < 0 || fontType >= FAMILIES.length) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = cache.get(fontType);
        if (typeface == null) {
            typeface = Typeface.create(FAMILIES[fontType], Typeface.NORMAL);
            cache.put(fontType, typeface);
        }
        return typeface;
    }
}
