/*
 * Wraps one boolean entry, stored under key in the preferences file prefsName, and returns
 * defaultValue while the entry is absent. Every accessor pair here reads or writes that same
 * single value through getPreferences from the base Preference class.
 */
package app.preference;

import android.content.Context;

import com.dalsanor.sharedpreference.Preference;

public class BooleanPreference extends Preference {
    public boolean defaultValue;

    public BooleanPreference(String prefsName, String key, boolean defaultValue, Context context) {
        super(prefsName, key, context);
        this.defaultValue = defaultValue;
    }

    public void setValue(boolean value) {
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        getPreferences(prefsName).edit().putBoolean(key, value).commit();
    }

    public boolean getValue() {
        return getPreferences(prefsName).getBoolean(key, defaultValue);
    }

    public boolean get() {
        return getValue();
    }

    public void set(boolean value) {
        setValue(value);
    }

    public void remove() {
        erase();
    }

    public boolean isEnabled() {
        return getValue();
    }

    public void setEnabled(boolean enabled) {
        setValue(enabled);
    }

    /**
     * Same stored value as isEnabled and get.
     */
    public boolean isPassed() {
        return getValue();
    }

    public void setNotProceed(boolean notProceed) {
        setValue(notProceed);
    }
}
