/*
 * Shows a message dialog whose title, message, button labels and flags come from the fragment
 * arguments, read in onCreate into fields inherited from BaseDialog. The message is parsed as
 * HTML. On every resume, linkifyMessage swaps each link span for a ClickableSpan, which either
 * asks SecureRequestManager for a single sign-on URL or opens the link in a browser. A button
 * press is routed to the listener that findListener locates at click time. After the press, every
 * fragment that shares this dialog's tag is removed. A link request still in flight is cancelled
 * when the dialog pauses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.ProgressDialogManager;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;

import com.android.volley.Request;
import com.dalsanor.flavors.BuildType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Message dialog with a positive button, an optional negative button and clickable links in the message.
 */
public class InfoDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * Explicit listener set through setListener; it wins over every other lookup in findListener
     * and lives only in memory, not in the arguments.
     */
    public ConfirmDialogListener mListener;
    /**
     * Most recent single sign-on request, kept so that onPause can cancel it.
     */
    public Request<String> pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle = getArguments().getString("title_key");
        mMessage = getArguments().getString("message_key");
        mOwnerTag = getArguments().getString("owner_tag");
        mPositiveButtonName = getArguments().getString("positive_button_name_key");
        mNegativeButtonName = getArguments().getString("negative_button_name_key");
        // The positive button is always shown; without a label in the arguments it falls back to
        // the platform OK text.
        if (mPositiveButtonName == null) {
            mPositiveButtonName = getString(android.R.string.ok);
        }
        // Defaults when keys are missing: no auto-dismiss, cancelable, and links go through single
        // sign-on.
        mAutoDismissOnPause = getArguments().getBoolean("auto_dismiss_on_pause_key", false);
        mCancelable = getArguments().getBoolean("cancelable", true);
        mShouldSSO = getArguments().getBoolean("should_sso", true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the dialog whenever the host pauses, for dialogs that should not outlive the
        // visible screen.
        if (mAutoDismissOnPause) {
            dismiss();
        }

        if (null != pendingRequest) {
            SecureRequestManager.getInstance().cancel(pendingRequest);
        }
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        // An empty or null title leaves the dialog without a title bar.
        if (!TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            // Links in this HTML render but are not yet clickable; linkifyMessage replaces them
            // once the dialog's message view exists.
            builder.setMessage(new SpannableString(Html.fromHtml(mMessage)));
        }

        builder.setPositiveButton(mPositiveButtonName, this);
        if (null != mNegativeButtonName) {
            builder.setNegativeButton(mNegativeButtonName, this);
        }
        // This value holds only until onResume, which sets cancelability again based on the build
        // type.
        builder.setCancelable(mCancelable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Auto-test builds can be dismissed by back or by touching outside; all other builds can
        // do neither, whatever the cancelable argument says.
        if (BuildType.currentBuildType().isSupportAutoTests()) {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        } else {
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Runs on every resume, so the clickable links are rebuilt after the view is recreated.
        linkifyMessage();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The listener is looked up on each click rather than stored, so a recreated owner
        // fragment or activity is still found.
        ConfirmDialogListener listener = findListener();

        switch (i) {
            case DialogInterface.BUTTON_NEGATIVE:
                // A decline reaches only listeners that also implement ActionDialogListener; plain
                // ConfirmDialogListener owners are not told about the negative button.
                if (null != listener && listener instanceof ActionDialogListener) {
                    ((ActionDialogListener) listener).onDeclined(this);
                }
                break;

            case DialogInterface.BUTTON_POSITIVE:
                if (null != listener) {
                    listener.onConfirmed(this);
                }
                break;
        }

        // Removes this dialog and any other fragment under the same tag, whichever button was
        // pressed.
        dismissFragmentsByTag(getActivity(), getTag());
    }

    /**
     * Returns 0 when no id was put in the arguments.
     */
    public int getDialogId() {
        return getArguments().getInt("dialog_id");
    }

    /**
     * Search order is the explicit listener, then the fragment tagged with the owner tag, then the
     * parent fragment, then the activity; it returns null when none of them implements the
     * interface.
     */
    public final ConfirmDialogListener findListener() {
        if (null != mListener) {
            return mListener;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(mOwnerTag);
        if (null != fragment && fragment instanceof ConfirmDialogListener) {
            return (ConfirmDialogListener) fragment;
        } else if (getParentFragment() instanceof ConfirmDialogListener) {
            return (ConfirmDialogListener) getParentFragment();
        } else if (getActivity() instanceof ConfirmDialogListener) {
            return (ConfirmDialogListener) getActivity();
        }

        return null;
    }

    /**
     * Search for any URLs in the message and make them clickable
     */
    public final void linkifyMessage() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // android.R.id.message is the text view in which AlertDialog shows the message set in
        // onPrepareDialog.
        TextView messageView = dialog.findViewById(android.R.id.message);
        messageView.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        if (null != mMessage) {

            Spanned fromHtml = Html.fromHtml(mMessage);
            SpannableStringBuilder mSpannableString = new SpannableStringBuilder(fromHtml);

            // The view's text is replaced only when at least one link was found; a message without
            // links keeps what the builder set.
            boolean foundUrl = false;

            int start = 0;
            int end = fromHtml.length();
            // Html.fromHtml turns anchor tags into URLSpan objects, which are collected over the
            // whole text here.
            URLSpan[] spans = mSpannableString.getSpans(start, end, URLSpan.class);
            if (spans.length > 0) {
                foundUrl = true;
                for (URLSpan span : spans) {
                    replaceUrlSpan(mSpannableString, span);
                }
            }

            if (foundUrl) {
                messageView.setText(mSpannableString);
                // Lets accessibility services reach the clickable spans, not just touch input.
                androidx.core.view.ViewCompat.enableAccessibleClickableSpanSupport(messageView);
            }
        }
    }

    /**
     * Puts a ClickableSpan over the exact range and flags of the given URLSpan, then drops the
     * URLSpan so that a tap runs only this handler and not the default URL opening as well.
     */
    public void replaceUrlSpan(SpannableStringBuilder builder, final URLSpan span) {
        int spanStart = builder.getSpanStart(span);
        int spanEnd = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The single sign-on flag is read when the link is tapped, not when the span is
                // built.
                if (mShouldSSO) {
                    requestSsoLink(InfoDialog.this, span.getURL());
                } else {
                    openLink(InfoDialog.this, span.getURL());
                }
            }
        };
        builder.setSpan(clickable, spanStart, spanEnd, flags);
        builder.removeSpan(span);
    }

    /**
     * Static entry point that delegates to the dialog's own requestLink.
     */
    public static void requestSsoLink(InfoDialog infoDialog, String url) {
        infoDialog.requestLink(url);
    }

    public final void requestLink(String url) {
        // The progress indicator stays up until either handler below dismisses it.
        ProgressDialogManager.forActivity(getActivity()).showProgress();

        // Stored before enqueueing so that onPause can cancel the request while it is in flight.
        pendingRequest = CommonRequestFactory.getSsoWebUrl(getActivity(), url, false);
        SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {

            @Override
            public boolean handleError(TaggedVolleyError error) {
                // On error, the progress indicator is removed and false is returned to the request
                // manager.
                ProgressDialogManager.forActivity(InfoDialog.this.getActivity()).dismissProgress();
                return false;
            }
        }, new ActivityErrorHandler2(getActivity()) {

            @Override
            public boolean handleResponse(String response, String url) {
                ProgressDialogManager.forActivity(InfoDialog.this.getActivity()).dismissProgress();
                // After the progress indicator is removed, ActivityErrorHandler2 handles the
                // returned URL.
                return super.handleResponse(response, url);
            }
        }, getActivity());
    }

    public static void openLink(InfoDialog dialog, String urlString) {
        dialog.openInBrowser(urlString);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent only when some installed activity can handle it;
     * otherwise the tap does nothing.
     */
    public final void openInBrowser(String urlString) {
        Intent urlIntent = new Intent(Intent.ACTION_VIEW);
        urlIntent.setData(Uri.parse(urlString));
        if (urlIntent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(urlIntent);
        }
    }

    /**
     * Removes every fragment with the specified tag from the activity.
     *
     * @param activity activity whose fragments are searched.
     * @param tag Fragments tag as string to be removed.
     */
    public static void dismissFragmentsByTag(FragmentActivity activity, String tag) {
        // Returns without doing anything when there is no activity, when the activity is
        // finishing, or when it has no fragment manager.
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (activity.getSupportFragmentManager() == null) {
            return;
        }

        try {
            List<Fragment> dialogFragments = activity.getSupportFragmentManager().getFragments();
            if (dialogFragments != null) {
                for (Fragment fragment : dialogFragments) {
                    // A null tag matches nothing, so no fragment is removed.
                    if (fragment != null && tag != null && tag.equals(fragment.getTag())) {
                        // Each match is removed in its own transaction, committed right away.
                        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }
        } catch (IllegalStateException ignore) {
            // IllegalStateException can be thrown when we try to do transactions after activity or fragment is destroyed.
        }

    }

    /**
     * Creates an InfoDialog that carries the arguments gathered by the base builder; the unchecked
     * cast returns it as whatever BaseDialog subtype the caller asks for.
     */
    public static class Builder extends BaseDialog.Builder {

        @Override
        @SuppressWarnings("unchecked")
        public <T extends BaseDialog> T build() {
            InfoDialog infoDialog = new InfoDialog();
            infoDialog.setArguments(args);

            return (T) infoDialog;
        }
    }

    /**
     * Notified when the user presses the positive button.
     */
    public interface ConfirmDialogListener {

        void onConfirmed(InfoDialog dialog);
    }

    public interface ActionDialogListener extends ConfirmDialogListener {

        void onDeclined(InfoDialog dialog);
    }

    /**
     * Removes only dialogs that were shown under InfoDialog's canonical class name as their tag.
     */
    public static void dismissExisting(FragmentActivity activity) {
        dismissFragmentsByTag(activity, InfoDialog.class.getCanonicalName());
    }

    public void setListener(ConfirmDialogListener listener) {
        mListener = listener;
    }
}
