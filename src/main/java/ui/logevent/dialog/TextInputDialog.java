/*
 * Asks for a single line of text and passes the trimmed result to the parent fragment.
 * onPrepareDialog builds the edit field and the OK button. onResume raises the keyboard and
 * focuses the field. OK hides the keyboard before handing over the text.
 */
package ui.logevent.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.BaseDialog;

import com.dalsanor.vitalitytoday.R;

/**
 * Display a dialog for enter fitness center name.
 * <p>
 * Usage:
 * The parent fragment should implement TextInputListener.
 *
 */
public class TextInputDialog extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * Assigned in onPrepareDialog and read by onResume and onClick, so it must exist before either
     * of them runs.
     */
    public EditText editText;

    /**
     * Empty arguments, so the dialog needs no input to be created.
     */
    public static TextInputDialog newInstance() {
        TextInputDialog dialog = new TextInputDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The keyboard is hidden using the field's window token before the text is delivered.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Leading and trailing spaces are dropped, so "  Club  " becomes "Club" and all-blank
        // input becomes an empty string. That empty string is still passed on.
        String enteredText = editText.getText().toString().trim();
        getListener().onTextEntered(enteredText);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        @SuppressLint("InflateParams") final View contentView = LayoutInflater.from(builder.getContext()).inflate(R.layout.picker_edit, null);
        editText = contentView.findViewById(R.id.gym_edit_text);
        // Single-line mode keeps the input to one line.
        editText.setSingleLine();
        editText.setContentDescription(getString(R.string.health_club));
        builder.setTitle(R.string.health_club)
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on every resume, and the field then takes focus.
        imm.toggleSoftInput(2, 2);
        editText.requestFocus();
    }

    /**
     * The parent fragment must implement TextInputListener. It is non-null only when the dialog
     * was added through that fragment's child fragment manager.
     */
    public final TextInputListener getListener() {
        return (TextInputListener) getParentFragment();
    }


    /**
     * Classes that want to see enter fitness center name should implement this listener.
     */
    public interface TextInputListener {
        /**
         * Invoked when user enters fitness center name.
         *
         * @param text entered text
         */
        void onTextEntered(String text);
    }
}
