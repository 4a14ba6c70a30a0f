/*
 * Shows a title and message from its arguments with continue and cancel buttons, and on continue
 * calls back the fragment whose tag it was given. The owner is looked up by tag at click time, so
 * it must sit in the activity's fragment manager under that tag.
 */
package app.goals.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.BaseDialog;

import com.dalsanor.vitalitytoday.R;

public class ConfirmDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * The owner is stored as a tag, not a reference, so getOwnerListener can find it from the
     * arguments alone.
     */
    public static ConfirmDialog newInstance(String title, String msg, String tag) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title_key", title);
        args.putString("message_key", msg);
        args.putString("owner_fragment_tag_key", tag);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ConfirmListener listener = getOwnerListener();
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // Both buttons end here, so the dialog closes whether or not a listener was found.
        dismiss();
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        builder.setTitle(getArguments().getString("title_key"));
        builder.setMessage(getArguments().getString("message_key"));
        builder.setPositiveButton(R.string.continue_text, this);
        builder.setNegativeButton(android.R.string.cancel, this);
    }

    public final ConfirmListener getOwnerListener() {
        // Returns null when no fragment has the tag, and then no callback runs. A fragment that
        // does not implement ConfirmListener fails the cast with ClassCastException.
        return (ConfirmListener) getActivity().getSupportFragmentManager()
                .findFragmentByTag(getArguments().getString("owner_fragment_tag_key"));
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
