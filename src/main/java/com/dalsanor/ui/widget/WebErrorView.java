/*
 * Shows a code, a title and a message for a Volley network error on a web-view screen. The texts
 * come from an ErrorMessageResolver built for either the refreshable or the plain web-view error
 * type. The last error is kept, so switching pull-to-refresh rebuilds the resolver and redraws
 * that same error with the new wording.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.error.message.ErrorMessageFactory;
import app.error.message.resolver.ErrorMessageResolver;

import com.android.volley.VolleyError;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.vitalitytoday.R;

public class WebErrorView extends LinearLayout {

    public enum WebViewState {
        LOADING, ERROR, DEFAULT
    }

    public TextView codeView;
    public TextView titleView;
    public TextView messageView;
    public VolleyError lastError;
    public ErrorMessageResolver errorFormatter;
    public boolean pullToRefresh;

    public WebErrorView(Context context) {
        super(context);
        initViews();
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.webview_error_layout, this);
        codeView = findViewById(R.id.error_code_view);
        titleView = findViewById(R.id.error_title);
        messageView = findViewById(R.id.error_message);
        // During construction pullToRefresh still has its default false, so the first resolver is
        // always the plain WEB_VIEW type; setPullToRefresh(true) is what selects the refreshable
        // wording.
        errorFormatter = ErrorMessageFactory.build(getContext(), pullToRefresh ? ErrorDataType.WEB_VIEW_REFRESHABLE : ErrorDataType.WEB_VIEW);
    }

    /**
     * The error is stored before rendering so that a later change of resolver can redraw it; how a
     * null error renders depends on the resolver.
     */
    public void setError(VolleyError error) {
        lastError = error;
        titleView.setText(errorFormatter.getTitle(error));
        messageView.setText(errorFormatter.getMessage(error));
        codeView.setText(errorFormatter.getErrorCodeText(error));
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        // Acts only on a real change, so repeated calls with the same value keep the current
        // resolver and texts.
        if (this.pullToRefresh != pullToRefresh) {
            this.pullToRefresh = pullToRefresh;
            errorFormatter = ErrorMessageFactory.build(getContext(), pullToRefresh ? ErrorDataType.WEB_VIEW_REFRESHABLE : ErrorDataType.WEB_VIEW);
            // With no error shown yet only the resolver is replaced, and the next setError uses
            // it.
            if (lastError != null) setError(lastError);
        }
    }
}
