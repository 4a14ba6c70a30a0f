/*
 * Wraps one float entry, stored under key in the preferences file prefsName, and returns
 * defaultValue while the entry is absent; get and set are plain aliases of getValue and setValue.
 */
package app.preference;

import android.content.Context;

import com.dalsanor.sharedpreference.Preference;

public class FloatPreference extends Preference {
    public float defaultValue;

    public FloatPreference(String prefsName, String key, float defaultValue, Context context) {
        super(prefsName, key, context);
        this.defaultValue = defaultValue;
    }

    public void setValue(float value) {
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        getPreferences(prefsName).edit().putFloat(key, value).commit();
    }

    public float getValue() {
        return getPreferences(prefsName).getFloat(key, defaultValue);
    }

    public float get() {
        return getValue();
    }

    public void set(float value) {
        setValue(value);
    }

    public void remove() {
        erase();
    }
}
