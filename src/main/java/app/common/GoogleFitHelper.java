package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks for the Google Fit app and Google Play services on the device, and opens Google Fit or its
 * store page.
 */
public class GoogleFitHelper {
    public static final String GOOGLE_FIT_PACKAGE = "com.google.android.apps.fitness";
    public static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context) {
        return context != null && isPackageInstalled(context, GOOGLE_FIT_PACKAGE);
    }

    public static boolean isGoogleFitInstalled(Context context) {
        return isInstalled(context);
    }

    /**
     * Google Fit data is read through Google Play services, so they must be on the device.
     */
    public static boolean isAvailable(Context context) {
        return context != null && isPackageInstalled(context, PLAY_SERVICES_PACKAGE);
    }

    /**
     * Opens the Google Fit store page, in the store app or else in the browser.
     */
    public static void installGoogleFit(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_FIT_PACKAGE))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_FIT_PACKAGE)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Called while Google Fit is not installed: the connection needs the app first.
     */
    public static void connect(Context context) {
        installGoogleFit(context);
    }

    public static void openApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GOOGLE_FIT_PACKAGE);
        if (intent == null) {
            installGoogleFit(context);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
