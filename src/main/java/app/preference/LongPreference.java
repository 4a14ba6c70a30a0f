/*
 * Wraps one long entry, stored under key in the preferences file prefsName, and falls back to
 * defaultValue while the entry is absent; get and set alias getValue and setValue.
 */
package app.preference;

import android.content.Context;

import com.dalsanor.sharedpreference.Preference;

public class LongPreference extends Preference {
    public long defaultValue;

    public LongPreference(String prefsName, String key, long defaultValue, Context context) {
        super(prefsName, key, context);
        this.defaultValue = defaultValue;
    }

    public void setValue(long value) {
        getPreferences(prefsName).edit().putLong(key, value).commit();
    }

    public long getValue() {
        return getPreferences(prefsName).getLong(key, defaultValue);
    }

    /**
     * Uses -1 instead of defaultValue as the fallback, so a stored -1 and a missing entry both
     * return -1.
     */
    public long getValueOrUnset() {
        return getPreferences(prefsName).getLong(key, -1L);
    }

    public long get() {
        return getValue();
    }

    public void set(long value) {
        setValue(value);
    }

    public void remove() {
        erase();
    }
}
