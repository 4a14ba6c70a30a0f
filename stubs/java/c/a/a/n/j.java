// Stands in for Volley's HurlStack under its shrunk name; hands each request on to the served HurlStack.
package c.a.a.n;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class j extends b_2 {
    private final HurlStack real;

    public j() {
        real = new HurlStack();
    }

    public j(HurlStack.UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        real = new HurlStack(urlRewriter, sslSocketFactory);
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        return real.executeRequest(request, additionalHeaders);
    }
}
