/*
 * Shows a list of activity options as single-choice items, with the previous value checked, and
 * reports a tap straight to the parent fragment. There is no OK button: onClick passes the tapped
 * item and this dialog to the listener, then dismisses. The labels array is built in the same
 * order as items, so the index the dialog reports maps straight back into the list.
 */
package ui.logevent.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.dialogs.BaseDialog;

import com.dalsanor.dto.logevent.ActivitySetupDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a dialog for choosing field values.
 * <p>
 * Usage:
 * The parent fragment should implement SingleChoiceListener.
 */
public class SingleChoiceDialog extends BaseDialog implements DialogInterface.OnClickListener {


    /**
     * Both fields are read from the arguments in onPrepareDialog.
     */
    public ArrayList<ActivitySetupDto> items;
    public ActivitySetupDto selectedItem;

    public static SingleChoiceDialog newInstance(ArrayList<ActivitySetupDto> values, @StringRes int  titleId, ActivitySetupDto oldValue) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putSerializable("values", values);
        args.putSerializable("old_value", oldValue);
        args.putInt("TITLE_ID_EXTRA", titleId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index into items. For example, with items [A, B, C], tapping
        // the third row passes C. The parent fragment must implement SingleChoiceListener.
        getListener().onItemSelected(items.get(which),this);
        dismiss();
    }

    @Override
    public void onPrepareDialog(Bundle bundle, AlertDialog.Builder builder) {
        items = (ArrayList<ActivitySetupDto>) getArguments().getSerializable("values");
        selectedItem = (ActivitySetupDto) getArguments().getSerializable("old_value");
        // indexOf uses equals, so an old value that is null or not in the list gives -1, and the
        // dialog then shows no checked row.
        builder.setTitle(getArguments().getInt("TITLE_ID_EXTRA"))
        .setSingleChoiceItems(toLabels(items),items.indexOf(selectedItem), this);
    }


    /**
     * getParentFragment is non-null only when the dialog was added through a fragment's child
     * fragment manager.
     */
    public final SingleChoiceListener getListener() {
        return (SingleChoiceListener) getParentFragment();
    }

    /**
     * Produces labels parallel to items, one per element.
     */
    public final String[] toLabels(final List<ActivitySetupDto> items){
        String[] labels = new String[items.size()];
        for (int i=0; i<items.size(); i++){
            labels[i] = items.get(i).getLabel();
        }
        return labels;
    }



    /**
     * Classes that want to see changing field value in the dialog should implement this listener.
     */
    public interface SingleChoiceListener {
        /**
         * Invoked when user selects item
         */
        void onItemSelected(ActivitySetupDto item, SingleChoiceDialog dialog);
    }


}
