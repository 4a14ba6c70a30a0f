// Stands in for Volley's RequestQueue under its shrunk name; hands on to the served queue.
package c.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class i {
    private final RequestQueue real;

    public i(RequestQueue real) {
        this.real = real;
    }

    // add
    public <T> Request<T> a(Request<T> request) {
        return real.add(request);
    }

    // cancelAll(tag)
    public void a(Object tag) {
        real.cancelAll(tag);
    }

    // cancelAll(filter)
    public void a(final b_2 filter) {
        real.cancelAll(filter::a);
    }

    // RequestFilter
    public interface b_2 {
        boolean a(Request<?> request);
    }
}
