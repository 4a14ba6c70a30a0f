/*
 * Confirms logging a workout of a given length, showing the duration as minutes and seconds in a
 * dialog with Continue, Cancel and a do-not-show-again check. The caller supplies the seconds
 * through newWithDuration and a ConfirmListener. The listener receives true on Continue and false
 * on Cancel or when the dialog is paused, and is then cleared so it hears only one result.
 * Opening, continuing, cancelling and the do-not-show choice are reported to analytics.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.preferences.ApplicationPreferences;

import com.dalsanor.vitalitytoday.R;

public class MinDurationDialog extends BaseDialog implements DialogInterface.OnClickListener,
        View.OnClickListener {

    public static MinDurationDialog newWithDuration(final int seconds) {
        MinDurationDialog dialogFragment = new MinDurationDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_duration", seconds);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Set to null after the first button result so that a later onPause does not report a second
     * outcome.
     */
    public ConfirmListener listener;
    public CheckedTextView doNotShowBox;

    public interface ConfirmListener {
        void onResult(final boolean result);
    }

    public void setListener(final ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                // A checked box turns off the workout info preference before continuing.
                if (doNotShowBox.isChecked()) {
                    ApplicationPreferences.showWorkoutInfoDialog.set(false);
                    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().locationExplanationDoNotShowSelected());
                }
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().locationExplanationContinued());
                if (listener != null) {
                    listener.onResult(true);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().locationExplanationCanceled());
                if (listener != null) {
                    listener.onResult(false);
                }
                break;
        }
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen counts as a cancel: a listener still waiting gets false, and the
        // dialog is closed rather than kept.
        if (listener != null) {
            listener.onResult(false);
        }
        dismiss();
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.continue_text, this);
        builder.setNegativeButton(R.string.cancel, this);
        // Not cancelable, so back presses and outside taps cannot close the dialog without a
        // result.
        builder.setCancelable(false);
        View view = LayoutInflater.from(builder.getContext())
                .inflate(R.layout.workout_confirmation_dialog, null);
        TextView message = (TextView) view.findViewById(com.urbanairship.R.id.message);
        doNotShowBox = (CheckedTextView) view.findViewById(R.id.do_not_show_checkbox);
        doNotShowBox.setOnClickListener(this);
        builder.setView(view);
        builder.setTitle(R.string.log_workout);
        int duration = getArguments().getInt("extra_duration");
        // Splits the total seconds for the message; for example, 125 gives min 2 and sec 5, which
        // are formatted into the string in that order.
        int sec = duration % 60;
        int min = duration / 60;
        message.setText(Html.fromHtml(String.format(getString(R.string.log_a_workout_confirm_dialog_text),
                min, sec)));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().locationExplanationOpened());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.do_not_show_checkbox:
                // CheckedTextView does not toggle itself on click, so the state is flipped here.
                doNotShowBox.setChecked(!doNotShowBox.isChecked());
                break;
        }
    }
}
