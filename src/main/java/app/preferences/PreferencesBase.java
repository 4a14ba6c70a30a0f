/*
 * A shared base that captures the application context once, when the class loads. Subclasses build
 * their preferences with it, and clearPreferences wipes a whole named store.
 */
package app.preferences;

import android.content.Context;

import com.dalsanor.Application;

public class PreferencesBase {

    public static Context context = Application.getAppContext();

    public static void clearPreferences(final String prefsName) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply();
    }
}
