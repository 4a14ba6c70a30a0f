/*
 * Base for reading filters: each instance starts with two package lists taken from the health data
 * manager, and containsAny gives subclasses a substring test against either list.
 */
package app.healthdata.filter;

import android.text.TextUtils;

import app.healthdata.HealthDataManager;
import app.healthdata.provider.filter.ReadingFilter;

import java.util.List;

public abstract class AbstractListFilter implements ReadingFilter {

    public List<String> allowedValues;
    public List<String> excludedValues;

    public AbstractListFilter() {
        allowedValues = HealthDataManager.getInstance().getExtraPackages();
        excludedValues = HealthDataManager.getInstance().getAllowedPackages();
    }

    /**
     * Returns true if any of the given strings is empty or contains an item of the list
     */
    public boolean containsAny(List<String> list, String... strings) {
        if (list != null && strings != null) {
            for (String listItem : list) {
                for (String compareToItem : strings) {
                    // Substring match: item "fit" matches "app.fit.x". A null or empty string
                    // matches only when the list has at least one item.
                    if (TextUtils.isEmpty(compareToItem) || compareToItem.contains(listItem)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
