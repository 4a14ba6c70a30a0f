/*
 * Shows a failed newsfeed load as a row with a message line and an error-code line. Every
 * constructor inflates the layout and builds an error formatter configured for list errors.
 * setError later hands a Volley error to that formatter to fill both text views, and the nested
 * holder gives the newsfeed adapter typed access to the row.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.error.message.ErrorMessageFactory;
import app.error.message.resolver.ErrorMessageFormatter;
import app.newsfeed.view.NewsFeedItemView;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.dalsanor.Application;
import com.dalsanor.transport.error.ErrorDataType;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TransportError;
import com.dalsanor.vitalitytoday.R;

public class NewsfeedErrorView extends LinearLayout {

    public TextView mErrorMessageText;
    public TextView mErrorCodeText;
    public ErrorMessageFormatter mErrorHelper;

    public NewsfeedErrorView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from every constructor, so the text views and the formatter exist before setError can
     * be called. The formatter falls back to the newsfeed string, and network, transport and
     * server-defined errors each map to a detail string that asks for a pull to refresh.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_newsfeed_error, this, true);
        mErrorMessageText = (TextView) findViewById(R.id.error_message);
        mErrorCodeText = (TextView) findViewById(R.id.error_code);

        mErrorHelper = (ErrorMessageFormatter) ErrorMessageFactory.build(Application.getAppContext(), ErrorDataType.LIST);
        mErrorHelper.setDefaultMessageResId(R.string.the_newsfeed);
        mErrorHelper.putDetailResId(NetworkError.class, R.string.check_connection_pull_to_refresh);
        mErrorHelper.putDetailResId(TransportError.class, R.string.please_try_again_pull_to_refresh);
        mErrorHelper.putDetailResId(ServerDefinedError.class, R.string.please_try_again_pull_to_refresh);
    }

    public void setError(VolleyError volleyError) {
        // A null error leaves both texts untouched, so a reused row keeps whatever message it last
        // showed.
        if (volleyError != null) {
            mErrorMessageText.setText(mErrorHelper.getMessage(volleyError));
            mErrorCodeText.setText(mErrorHelper.getErrorCodeText(volleyError));
        }
    }

    public NewsfeedErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsfeedErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewsfeedErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public static class NewsfeedErrorViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        /**
         * Field initializers run after the super constructor has stored itemView, so this cast
         * sees the view passed in; any other view type throws ClassCastException.
         */
        public NewsfeedErrorView errorView = (NewsfeedErrorView)itemView;

        public NewsfeedErrorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
