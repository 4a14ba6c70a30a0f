package app.healthdata.ipc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Why a connection to S Health failed. Codes: 2 not installed, 4 too old, 6 disabled, 9 policy not
 * agreed. Each of these can be resolved by the user; resolve opens the app's store page.
 */
public class ConnectionFailure {
    public final int errorCode;

    public ConnectionFailure(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isResolvable() {
        return errorCode == 2 || errorCode == 4 || errorCode == 6 || errorCode == 9;
    }

    public void resolve(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HealthConnection.SHEALTH_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
    }
}
