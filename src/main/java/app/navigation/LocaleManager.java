package app.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's supported languages, from three parallel arrays: names shown to the user (keys), the
 * codes sent to the backend and the Android language codes (values). The current one is the
 * device's language when supported, else the first.
 */
public class LocaleManager {

    public static final LocaleManager instance = new LocaleManager();

    public String[] localeKeys = new String[0];
    public String[] localeCodes = new String[0];
    public String[] localeValues = new String[0];
    public int currentIndex = 0;

    public static LocaleManager getInstance() {
        return instance;
    }

    public void setLocaleKeys(String[] localeKeys) {
        this.localeKeys = localeKeys;
    }

    public void setLocaleCodes(String[] localeCodes) {
        this.localeCodes = localeCodes;
    }

    public void setLocaleValues(String[] localeValues) {
        this.localeValues = localeValues;
    }

    /**
     * Picks the supported language matching the device's, by language code.
     */
    public void init(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        currentIndex = 0;
        for (int i = 0; i < localeValues.length; i++) {
            if (new Locale(localeValues[i]).getLanguage().equalsIgnoreCase(language)) {
                currentIndex = i;
                break;
            }
        }
    }

    public Locale getCurrentLocale() {
        return currentIndex < localeValues.length ? new Locale(localeValues[currentIndex]) : Locale.getDefault();
    }

    /**
     * The code the backend knows the current language by (sent as Vitality-Language).
     */
    public String getLocaleCode() {
        return currentIndex < localeCodes.length ? localeCodes[currentIndex] : Locale.getDefault().getLanguage();
    }

    /**
     * Makes the resources use the current language.
     */
    @SuppressWarnings("deprecation")
    public void applyLocale(Resources resources) {
        Locale locale = getCurrentLocale();
        Locale.setDefault(locale);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
