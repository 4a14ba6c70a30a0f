/*
 * Asks the user to confirm deleting all notifications and reports the choice to a fragment looked
 * up by a tag stored in the arguments. newInstance stores that tag and the count, onPrepareDialog
 * builds a count-based message with OK and Cancel buttons, and onClick notifies the owner only on
 * OK.
 */
package app.notifications.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.BaseDialog;

import com.dalsanor.vitalitytoday.R;

public class DeleteAllNotificationsDialog extends BaseDialog implements  DialogInterface.OnClickListener {


    public interface DeleteAllListener {

        void onDeleteAllConfirmed();
    }

    //~ Public members

    public static DeleteAllNotificationsDialog newInstance(String requesterTag, int count) {
        DeleteAllNotificationsDialog dialog = new DeleteAllNotificationsDialog();
        Bundle args = new Bundle();
        args.putString("owner_fragment_tag_key", requesterTag);
        args.putInt("count_key", count);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Requires a fragment with the stored tag in the activity's fragment manager that
            // implements DeleteAllListener; otherwise the cast or the call fails.
            getOwnerCallback().onDeleteAllConfirmed();
        }
        // Dismisses on either button, after the owner has been notified.
        dismiss();
    }

    @Override
    public void onPrepareDialog(Bundle args, AlertDialog.Builder dialogBuilder) {
        // A count of 1 selects the singular message; any other value, including 0, uses the plural
        // one, and in both cases the count is formatted into the text.
        int count = getArguments().getInt("count_key");
        dialogBuilder
                .setTitle(R.string.notifications_delete_all_title)
                .setMessage(String.format(getString(count == 1
                        ? R.string.notifications_delete_all_message_single
                        : R.string.notifications_delete_all_message), count))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this);
    }

    public final DeleteAllListener getOwnerCallback() {
        return (DeleteAllListener) getActivity().getSupportFragmentManager()
                                                .findFragmentByTag(getArguments().getString("owner_fragment_tag_key"));
    }
}
