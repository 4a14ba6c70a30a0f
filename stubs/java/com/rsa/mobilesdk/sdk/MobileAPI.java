// Stands in for the RSA Mobile SDK's MobileAPI (device data collection for fraud checks): a plain stand-in that
// reports the device facts Android gives here as the SDK's JSON.
package com.rsa.mobilesdk.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class MobileAPI {
    private final Context context;
    private boolean started;

    private MobileAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    // getInstance
    public static MobileAPI a(Context context) {
        return new MobileAPI(context);
    }

    // start collection
    public void d() {
        started = true;
    }

    // initSDK: the stand-in has no settings to take
    public void c(Properties properties) {
    }

    // collected info as JSON; null before the collection has been started
    public String c() {
        if (!started) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject json = new JsonObject();
        json.addProperty("TIMESTAMP", format.format(new Date()));
        json.addProperty("HardwareID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        json.addProperty("DeviceSystemName", "Android");
        json.addProperty("DeviceSystemVersion", Build.VERSION.SDK_INT);
        json.addProperty("DeviceModel", Build.MODEL);
        json.addProperty("DeviceName", Build.DEVICE);
        json.addProperty("Languages", Locale.getDefault().toLanguageTag());
        json.addProperty("ScreenSize", metrics.widthPixels + "x" + metrics.heightPixels);
        json.addProperty("MultitaskingSupported", true);
        return json.toString();
    }
}
