/*
 * Shows a checklist built from item labels and initial checked flags stored in the arguments.
 * Toggles go to choiceListener and OK goes to positiveListener; the caller sets both before
 * showing, and the dialog closes itself on resume if either is missing.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class MultiChoiceDialogFragment extends BaseDialog {

    /**
     * The listeners are not in the arguments, so a recreated instance has neither until a caller
     * sets them again.
     */
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnMultiChoiceClickListener choiceListener;

    public static MultiChoiceDialogFragment newInstance(final boolean[] selectedItems, final CharSequence[] optionsText) {
        MultiChoiceDialogFragment fragment = new MultiChoiceDialogFragment();

        final Bundle b = new Bundle();
        b.putBooleanArray("extra_checked_indices", selectedItems);
        b.putCharSequenceArray("extra_items", optionsText);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onPrepareDialog(Bundle savedBundle, AlertDialog.Builder dialogBuilder) {
        // Labels and checked flags are paired by index.
        dialogBuilder.setMultiChoiceItems(getArguments().getCharSequenceArray("extra_items"), getArguments().getBooleanArray("extra_checked_indices"), choiceListener);
        dialogBuilder.setPositiveButton(android.R.string.ok, positiveListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the dialog instead of showing a checklist whose clicks would reach no one, such
        // as after recreation.
        if (null == positiveListener || null == choiceListener) {
            dismiss();
        }
    }

    public void setChoiceListener(DialogInterface.OnMultiChoiceClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }
}
