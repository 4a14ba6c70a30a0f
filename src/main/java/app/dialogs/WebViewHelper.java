package app.dialogs;

import android.webkit.WebView;

/**
 * Keeps a dialog's WebView running only while the dialog is resumed: created on resume, it
 * resumes the page; release pauses it and stops any load in progress.
 */
public class WebViewHelper {

    public WebView webView;

    public WebViewHelper(WebView webView) {
        this.webView = webView;
        webView.onResume();
    }

    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            webView = null;
        }
    }
}
