// Stands in for Volley's BaseHttpStack under its shrunk name.
package c.a.a.n;

import com.android.volley.toolbox.BaseHttpStack;

public abstract class b_2 extends BaseHttpStack {
}
