// Stands in for Urban Airship's Logger (not served): writes to Android's log under the tag "UALib".
package com.urbanairship;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void verbose(String message, Object... args) {
        Log.v("UALib", args.length == 0 ? message : String.format(message, args));
    }
}
