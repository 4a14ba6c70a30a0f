/*
 * Offers to resubmit, clear or cancel a workout that could not be logged. newInstance stores the
 * workout id, the message and whether clearing is allowed; onPrepareDialog uses the clear flag to
 * pick the title and whether a clear button appears. Each button runs its action, logs an
 * analytics event and dismisses the dialog, and cancel or clear also pop the whole back stack.
 * onResume closes the activity's progress dialog, logs that the popup opened, removes other
 * fragments with the same tag and lays out the button bar.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.ProgressDialogManager;
import app.preferences.WorkoutPreferences;
import c.k.workout.resubmit.WorkoutResubmitter;

import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class WorkoutDialog extends BaseDialog implements DialogInterface.OnClickListener
{
    public static final String TAG = WorkoutDialog.class.getCanonicalName();
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_CLEAR_ENABLED = "extra_clear_enabled";
    private static final String EXTRA_WORKOUT_ID = "extra_workout_id";

    /**
     * isClearEnabled decides three things: the title appears only when it is false, and the clear
     * button and vertical button layout appear only when it is true.
     */
    public static WorkoutDialog newInstance(int workoutId, String message, boolean isClearEnabled)
    {
        WorkoutDialog dialog = new WorkoutDialog();
        Bundle b = new Bundle();
        b.putString(EXTRA_MESSAGE, message);
        b.putInt(EXTRA_WORKOUT_ID, workoutId);
        b.putBoolean(EXTRA_CLEAR_ENABLED, isClearEnabled);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymResubmitCancelClicked());
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on this fragment
                // manager before the dialog is dismissed.
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                WorkoutPreferences.resubmission.set(false);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // The workout id comes from the arguments; Bundle.getInt returns 0 if it was never
                // stored.
                WorkoutResubmitter.getInstance().clearWorkout(getActivity(), getArguments().getInt(EXTRA_WORKOUT_ID));
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymResubmitClearClicked());
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                WorkoutResubmitter.getInstance().resubmit();
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymResubmitClicked());
                // The resubmission flag takes the clear flag's value: true when clearing was
                // allowed, false otherwise.
                WorkoutPreferences.resubmission.set(getArguments().getBoolean(EXTRA_CLEAR_ENABLED));
                break;
            default:
                break;
        }
        // Runs for every button, including unknown values that reach the default case.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder)
    {
        if (!getArguments().getBoolean(EXTRA_CLEAR_ENABLED))
        {
            builder.setTitle(R.string.cannot_log_workout_title);
        }
        builder.setMessage(getArguments().getString(EXTRA_MESSAGE));
        builder.setNeutralButton(R.string.resubmit_workout, this);
        if (getArguments().getBoolean(EXTRA_CLEAR_ENABLED))
        {
            builder.setNegativeButton(R.string.clear_workout, this);
        }
        // The positive slot carries the cancel label, so onClick treats BUTTON_POSITIVE as cancel.
        builder.setPositiveButton(R.string.cancel, this);
        // Set on the fragment so neither back nor an outside tap closes the prompt.
        setCancelable(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ProgressDialogManager.forActivity(getActivity()).dismissProgress();
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymResubmitPopupOpened());
        // Removes other fragments with this tag, so only the instance that resumed last stays.
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null)
        {
            for (Fragment fragment : fragments)
            {
                if ((fragment != null) && (getTag().equals(fragment.getTag())) && (!fragment.equals(this)))
                {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
        }
        // The positive button's parent is taken as the button bar, which the cast expects to be a
        // LinearLayout.
        LinearLayout view = (LinearLayout) ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getParent();
        // With three buttons the bar is stacked vertically and aligned right so the labels fit.
        if (getArguments().getBoolean(EXTRA_CLEAR_ENABLED))
        {
            try
            {
                view.setOrientation(LinearLayout.VERTICAL);
                view.setGravity(Gravity.RIGHT);
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }
        // Aligns the text of each button in the bar to the right.
        for (int i = 0; i < view.getChildCount(); i++)
        {
            View child = view.getChildAt(i);
            if (child instanceof Button)
            {
                Button b = (Button) child;
                b.setGravity(Gravity.RIGHT);
            }
        }

    }

}
