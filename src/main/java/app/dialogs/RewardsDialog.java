/*
 * Prompts the user with a message and two buttons, one going to the VHR and one declining.
 * newInstance stores the message and logs an opened event; onCreate reads the message back and
 * onPrepareDialog puts it on the builder with both buttons. A click first tells a parent fragment
 * that implements Callback, then logs the choice and, for the positive button, opens the VHR. Back
 * presses and outside taps do not close it.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.vitality.vhr.VhrLauncher;

import com.dalsanor.vitalitytoday.R;

public class RewardsDialog extends BaseDialog implements DialogInterface.OnClickListener
{
    /**
     * Implemented by the parent fragment to hear about a click on either button.
     */
    public interface Callback
    {
        void onAction();
    }

    public String message;

    public static RewardsDialog newInstance(String message)
    {
        RewardsDialog rewardsDialog = new RewardsDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        rewardsDialog.setArguments(args);
        // Logged when the instance is created, so an instance that is never shown still counts as
        // opened.
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().vhrNotCompletedOpened("REWARDS"));
        return rewardsDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        FragmentActivity activity = getActivity();
        // The callback runs for every button, before the choice is handled.
        if (getParentFragment() instanceof Callback)
        {
            ((Callback) getParentFragment()).onAction();
        }
        // No dismiss call is made; AlertDialog closes itself after a button click.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().vhrNotCompletedGoTo("REWARDS"));
                VhrLauncher.getInstance().openVhr(activity);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().vhrNotCompletedNoThanks("REWARDS"));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        message = getArguments().getString("message");
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder)
    {
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.go_to_vhr, this);
        builder.setNegativeButton(R.string.no_thanks, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The fragment's own flag is set because DialogFragment applies it to the dialog, which
        // would override the builder's setCancelable.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
