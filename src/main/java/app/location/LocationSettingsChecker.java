/*
 * Checks which device settings block accurate location and reports them as a LocationSettings
 * holding the missing settings and one Intent that opens a screen for fixing them. Before KitKat
 * the GPS and network providers are reported separately. From KitKat onward both are required and
 * reported together as high-accuracy mode. Wi-Fi and mobile data are checked only once location
 * itself is enabled, so their settings screen never replaces a location one.
 */
package app.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.dalsanor.location.LocationSettings;

public class LocationSettingsChecker {

    public final Context context;

    public LocationSettingsChecker(Context context) {
        this.context = context;
    }

    /**
     * Results from checkWifiAndMobile are not combined into the returned value; the caller reads
     * the settings list and Intent on locSett.
     */
    public LocationSettings checkSettings() {
        final LocationSettings locSett = new LocationSettings();
        boolean locationIsEnabled;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            locationIsEnabled = checkGpsAndNetwork(locSett);
        } else {
            locationIsEnabled = checkLocationProviders(locSett);
        }
        if (locationIsEnabled) {
            checkWifiAndMobile(locSett);
        }
        return locSett;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean checkLocationProviders(LocationSettings locSett) {
        boolean result = true;
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locSett.getSettings().add(LocationSettings.Setting.HIGH_ACCURACY_MODE);
            locSett.setIntent(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            result = false;
        }
        return result;
    }

    /**
     * Both providers are checked independently, so both can be added to the list; either one sets
     * the same location settings Intent.
     */
    public final boolean checkGpsAndNetwork(LocationSettings locSett) {
        boolean result = true;
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locSett.getSettings().add(LocationSettings.Setting.GPS_PROVIDER);
            locSett.setIntent(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            result = false;
        }
        if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locSett.getSettings().add(LocationSettings.Setting.NETWORK_PROVIDER);
            locSett.setIntent(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            result = false;
        }
        return result;
    }

    /**
     * Later checks overwrite the Intent, so with Wi-Fi and mobile data both off the mobile-data
     * screen is the one offered.
     */
    public final boolean checkWifiAndMobile(LocationSettings locSett) {
        boolean result = true;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            locSett.getSettings().add(LocationSettings.Setting.WI_FI);

            Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Falls back from the Wi-Fi screen to the wireless screen and then to the general
            // settings screen when no activity can handle the more specific action.
            if (settingsIntent.resolveActivity(context.getPackageManager()) == null) {
                settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                if (settingsIntent.resolveActivity(context.getPackageManager()) == null) {
                    settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                }
            }
            locSett.setIntent(settingsIntent);
            result = false;
        }

        boolean mobileDataEnabled;
        // A missing "mobile_data" value defaults to 1, so devices that don't store it count as
        // having mobile data on.
        mobileDataEnabled = Settings.Secure.getInt(this.context.getContentResolver(), "mobile_data", 1) == 1;
        if (!mobileDataEnabled) {
            locSett.getSettings().add(LocationSettings.Setting.MOBILE_NETWORK);

            // Uses the same resolve-and-fall-back chain as the Wi-Fi case, starting from the data
            // roaming screen.
            Intent settingsIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            if (settingsIntent.resolveActivity(context.getPackageManager()) == null) {
                settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                if (settingsIntent.resolveActivity(context.getPackageManager()) == null) {
                    settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                }
            }
            locSett.setIntent(settingsIntent);
            result = false;
        }
        return result;
    }
}
