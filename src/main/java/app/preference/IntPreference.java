package app.preference;

import android.content.Context;

import com.dalsanor.sharedpreference.Preference;

/**
 * Int value stored under one key in the named preferences file.
 */
public class IntPreference extends Preference {
    public int defaultValue;

    public IntPreference(String prefsName, String key, int defaultValue, Context context) {
        super(prefsName, key, context);
        this.defaultValue = defaultValue;
    }

    public void setValue(int value) {
        // Both setValue and getValue go through writeInt and readInt, so overriding those changes
        // both paths.
        writeInt(prefsName, key, value);
    }

    public int getValue() {
        return readInt(prefsName, key, defaultValue);
    }

    // Always reads from this preference's own file; the prefsName argument is not used
    public int readInt(String prefsName, String key, int defaultValue) {
        // Returns the defaultValue argument, not the field, when the key is absent.
        return getPreferences(this.prefsName).getInt(key, defaultValue);
    }

    // Always writes to this preference's own file; the prefsName argument is not used
    public void writeInt(String prefsName, String key, int value) {
        getPreferences(this.prefsName).edit().putInt(key, value).commit();
    }

    public int get() {
        return getValue();
    }

    public void set(int value) {
        setValue(value);
    }

    public void remove() {
        erase();
    }
}
