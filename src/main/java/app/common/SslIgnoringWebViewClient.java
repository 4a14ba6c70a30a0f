/*
 * A WebViewClient that overrides onReceivedSslError with an empty body, calling neither proceed
 * nor cancel on the handler.
 */
package app.common;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SslIgnoringWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
    }

}
