/*
 * Wraps one string entry, stored under key in the preferences file prefsName, and falls back to
 * defaultValue while the entry is absent; get and set alias getValue and setValue.
 */
package app.preference;

import android.content.Context;

import com.dalsanor.sharedpreference.Preference;

public class StringPreference extends Preference {
    /**
     * The three-argument constructor keeps this empty-string default; the four-argument one
     * replaces it.
     */
    public String defaultValue = "";

    public StringPreference(String prefsName, String key, Context context) {
        super(prefsName, key, context);
    }

    public StringPreference(String prefsName, String key, String defaultValue, Context context) {
        super(prefsName, key, context);
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        return getPreferences(prefsName).getString(key, defaultValue);
    }

    public void setValue(String value) {
        getPreferences(prefsName).edit().putString(key, value).commit();
    }

    public String get() {
        return getValue();
    }

    public void set(String value) {
        setValue(value);
    }

    public void remove() {
        erase();
    }
}
