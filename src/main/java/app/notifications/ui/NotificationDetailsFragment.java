package app.notifications.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.request.NotificationRequests;
import app.auth.ui.TitledFragment;
import app.common.CursorUtils;
import app.common.InAppLinkMovement;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.common.UrlBuilder;
import app.db.tables.NotificationTable;
import app.navigation.DateFormatter;
import app.network.tls.SecureRequestManager;
import app.notifications.NotificationSelection;

import com.android.volley.Request;
import com.dalsanor.dto.notifications.MessageGroupRequestData;
import com.dalsanor.dto.notifications.NotificationRequestData;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.error.WebKitError;
import com.dalsanor.ui.widget.WebErrorView;
import com.dalsanor.vitalitytoday.R;

import java.util.Date;

/**
 * Shows one notification from the local table and marks it read when the screen opens. It also
 * offers mark-unread and delete.
 */
public class NotificationDetailsFragment extends TitledFragment implements ErrorHandler, ResponseListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String ID = "id";
    public static final String TYPE = "type";
    //~ Public members

    public static NotificationDetailsFragment newInstance(long id, MessageGroupRequestData.MessageType messageType) {
        // Both arguments are read back in onCreateView.
        NotificationDetailsFragment fragment = new NotificationDetailsFragment();
        Bundle data = new Bundle();
        data.putLong(ID, id);
        data.putSerializable(TYPE, messageType);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "NOTIFICATION_DETAILS";
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // Only clears the progress indicator; the screen stays open.
        dismissProgress();
        return false;
    }

    @Override
    public boolean handleResponse(Object response, String requestTag) {
        // A successful mark-unread or delete closes the screen by going back.
        dismissProgress();
        getActivity().onBackPressed();
        return false;
    }

    //~ IDs for loaders

    private static final int LOADER_NOTIFICATION = 11;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Creating this loader also sends the mark-read request with no listeners and persists the
        // change locally. onPause destroys the loader, so this runs again on every resume.
        if (id == LOADER_NOTIFICATION) {
            NotificationRequestData requestData = NotificationRequestData.constructMessageGroups();
            requestData.getMessageGroup(messageType).addRead(notificationId);
            request = NotificationRequests.updateNotificationStatus(getActivity(), requestData);
            // Overwrites request; onPause cancels whichever request was stored last.
            SecureRequestManager.getInstance().enqueue(request, null, null);
            NotificationSelection.getInstance().persistChanges(requestData, true);
            // Appending the id to the content URI selects this one row.
            Uri uri = Uri.withAppendedPath(NotificationTable.contentUri, String.valueOf(notificationId));
            return new CursorLoader(getActivity(), uri, COLUMN_PROJECTION, null, null, null);
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notifications_details_light_ab, menu);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_detali_view, container, false);
        webErrorView = (WebErrorView) rootView.findViewById(R.id.web_error_view);
        messageView = (TextView) rootView.findViewById(R.id.notifications_details_message_text_view);
        messageScrollView = (ScrollView) rootView.findViewById(R.id.notifications_details_message_scroll_view);
        webView = (WebView) rootView.findViewById(R.id.notifications_details_message_web_view);
        dateView = (TextView) rootView.findViewById(R.id.notifications_details_date_text_view);
        titleView = (TextView) rootView.findViewById(R.id.notifications_details_title_text_view);
        WebChromeClient webChromeClient = new AlertWebChromeClient();
        // Page alerts go to AlertWebChromeClient, which shows them as native dialogs.
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Arguments are read here, before onResume starts the loader that uses them.
        notificationId = getArguments().getLong(ID);
        messageType = (MessageGroupRequestData.MessageType) getArguments().getSerializable(TYPE);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action builds a request holding a single status change for this notification under
        // its message type.
        NotificationRequestData requestData = NotificationRequestData.constructMessageGroups();
        MessageGroupRequestData requestCampaigns = requestData.getMessageGroup(messageType);
        switch (item.getItemId()) {
            case R.id.update_status:
                requestCampaigns.addUnread(notificationId);
                request = NotificationRequests.updateNotificationStatus(getActivity(), requestData);
                // Unlike mark-read, these pass this fragment as listener, so progress is cleared
                // and the screen closed when they finish.
                SecureRequestManager.getInstance().enqueue(request, this, this, getActivity());
                showProgress();
                NotificationSelection.getInstance().persistChanges(requestData, true);
                return true;
            case R.id.delete:
                requestCampaigns.addDeleted(notificationId);
                request = NotificationRequests.updateNotificationStatus(getActivity(), requestData);
                SecureRequestManager.getInstance().enqueue(request, this, this, getActivity());
                showProgress();
                NotificationSelection.getInstance().persistChanges(requestData, true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Drops the loader and cancels the stored request on pause; onResume starts the loader
        // again.
        dismissProgress();
        getActivity().getSupportLoaderManager().destroyLoader(LOADER_NOTIFICATION);
        SecureRequestManager.getInstance().cancel(request);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.title_notifications);
        LoaderHelper.initOrRestartLoader(getActivity(), LOADER_NOTIFICATION, null, this);
    }

    /**
     * Show the plain text message.
     */
    public final void showPlainText(String message) {
        messageScrollView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        messageView.setText(message);
        // Clears auto-linking first so only web URLs become links, not phone numbers or emails.
        messageView.setAutoLinkMask(0);
        Linkify.addLinks(messageView, Linkify.WEB_URLS);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Binds only the first row. A missing or empty cursor leaves the views unchanged.
        if (loader.getId() == LOADER_NOTIFICATION && cursor != null) {
            if (cursor.moveToFirst()) {
                bindNotification(cursor);
            }
        }
    }

    public static class AlertWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A non-cancelable dialog, so the JsResult is confirmed only through OK. Returning
            // true tells WebView the alert is handled here.
            new AlertDialog.Builder(view.getContext(), R.style.Theme_Vitality_Dialog)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }
    }

    /**
     * -1 until onCreateView reads the argument.
     */
    public long notificationId = -1;

    public MessageGroupRequestData.MessageType messageType;

    public TextView messageView;

    public ScrollView messageScrollView;

    public TextView dateView;

    public static WebView getWebView(NotificationDetailsFragment fragment){
        return fragment.webView;
    }
    public static WebErrorView getErrorView(NotificationDetailsFragment fragment){
        return fragment.webErrorView;
    }
    /**
     * WebView for displaying notification content.
     */
    public WebView webView;
    public WebErrorView webErrorView;
    public Request<Boolean> request;

    public TextView titleView;

    /**
     * Every column bindNotification reads must be listed here.
     */
    public static final String[] COLUMN_PROJECTION =
            {"_id", "date", "status", "title", "message", "content_type",};

    public final void bindNotification(Cursor notification) {
        dateView.setText(DateFormatter.formatDateTime(new Date(CursorUtils.getLong(notification,
                                                                                   "date"))));
        // A null content_type leaves the body empty while date and title are still set. Any type
        // other than HTML or URL is shown as plain text.
        if (CursorUtils.getString(notification, "content_type") != null) {
            if ("HTML".equalsIgnoreCase(CursorUtils.getString(notification, "content_type"))) {
                showHtmlMessage(CursorUtils.getString(notification, "message"));
            } else if ("URL".equalsIgnoreCase(CursorUtils.getString(notification, "content_type"))) {
                showUrlContent(notification);
            } else {
                showPlainText(CursorUtils.getString(notification, "message"));
            }
        }
        titleView.setText(CursorUtils.getString(notification, "title"));
        // Replaced with the id stored in the row.
        notificationId = CursorUtils.getLong(notification, "_id");
    }

    /**
     * Show the URL notification content.
     */
    public final void showUrlContent(Cursor notification) {
        messageScrollView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        String token;
        // The token is null when no profile is loaded and is passed to the URL as it is.
        if (ProfileSession.getInstance().getProfile() != null) {
            token = ProfileSession.getInstance().getProfile().getToken();
        } else
            token = null;
        try {
            webView.loadUrl(buildUrl(notification, token));
            webView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (!request.isForMainFrame())
                        return;
                    getWebView(NotificationDetailsFragment.this).setVisibility(View.GONE);
                    getErrorView(NotificationDetailsFragment.this).setVisibility(View.VISIBLE);
                    if (error != null)
                        getErrorView(NotificationDetailsFragment.this).setError(new WebKitError(error.getErrorCode()));
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    getWebView(NotificationDetailsFragment.this).setVisibility(View.GONE);
                    getErrorView(NotificationDetailsFragment.this).setVisibility(View.VISIBLE);
                    getErrorView(NotificationDetailsFragment.this).setError(new WebKitError(errorCode));
                }
            });
        } catch (Exception e) {
            // Any exception while building or loading the URL shows a fixed plain-text message
            // instead.
            showPlainText(getString(R.string.notif_cannot_opened));
        }
    }

    /**
     * Show the HTML notification content.
     */
    public final void showHtmlMessage(String message) {
        messageScrollView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // Links inside the HTML open through InAppLinkMovement.
        messageView.setText(Html.fromHtml(message));
        messageView.setMovementMethod(InAppLinkMovement.getInstance());
    }

    @NonNull
    public final String buildUrl(Cursor notification, String token) {
        // The URL combines the notification path, the row id and the session token.
        String id = CursorUtils.getString(notification, "_id");
        UrlBuilder.UrlParamBuilder builder;
        builder = UrlBuilder.builder().withPath(getString(R.string.url_path_browse_notification));
        builder.withId(id);
        builder.withToken(token);
        return builder.finish().build();
    }
}
