// Stands in for Volley's Response under its shrunk name: only its ErrorListener (a_2) is named here.
package c.a.a;

import com.android.volley.Response;

public final class j {
    private j() {
    }

    public interface a_2 extends Response.ErrorListener {
    }
}
