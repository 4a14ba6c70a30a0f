/*
 * Maps unit-label string resources to content-description resources for accessibility. It also
 * rewrites foot and inch marks in text into the matching description words.
 */
package app.common;

import android.util.SparseArray;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

public class UnitContentDescriptions {

    /**
     * Keys and values are both string resource ids, filled once in the static block below.
     */
    public static SparseArray<Integer> descriptions = new SparseArray<>();

    static {
        descriptions.put(R.string.kms, R.string.kms_content_description);
        descriptions.put(R.string.mls, R.string.mls_content_description);
        descriptions.put(R.string.centimeters, R.string.centimeters_content_description);
        descriptions.put(R.string.feet_short, R.string.feet_content_description);
        descriptions.put(R.string.inches, R.string.inches_content_description);
        descriptions.put(R.string.kilograms, R.string.kilograms_content_description);
        descriptions.put(R.string.pounds, R.string.pounds_content_description);
        descriptions.put(R.string.millimoles_liter, R.string.millimoles_liter_content_description);
        descriptions.put(R.string.mg_deciliter, R.string.mg_deciliter_content_description);
        descriptions.put(R.string.millimeter_of_mercury, R.string.millimeter_of_mercury_content_description);
        descriptions.put(R.string.percent, R.string.percent_content_description);
    }

    public static Integer getContentDescription(int unitResource) {
        Integer resourceId = descriptions.get(unitResource);
        if (resourceId != null) {
            return resourceId;
        } else {
            // Units without an entry get the empty_string resource id rather than null.
            return R.string.empty_string;
        }
    }

    public static String expandFeetInchMarks(String str) {
        // The two-apostrophe inch mark must be replaced first, or the single-apostrophe pass would
        // turn each of its marks into the feet word. For example, 5'11'' becomes 5 followed by the
        // feet description, then 11 followed by the inches description.
        str = str.replace("''", " " + Application.getAppContext().getString(R.string.inches_content_description));
        str = str.replace("'", " " + Application.getAppContext().getString(R.string.feet_content_description));
        return str;
    }
}
