// Stands in for Volley's Volley (newRequestQueue) under its shrunk name; hands on to the served one.
package c.a.a.n;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import c.a.a.i;

public class o {
    public static i a(Context context) {
        return new i(Volley.newRequestQueue(context));
    }

    public static i a(Context context, b_2 stack) {
        return new i(Volley.newRequestQueue(context, stack));
    }
}
