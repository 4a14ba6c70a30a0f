/*
 * Shows a notification message with optional positive and negative buttons, both described by the
 * arguments. The positive button records an analytics event and opens the screen class at the
 * stored index in the fragment container, after clearing the whole back stack. The negative button
 * passes the full list of screen classes to NotificationHelper.registerAndRefresh. Both buttons
 * then dismiss the dialog, and show skips a second dialog under a tag that is already in use.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.ClassRegistry;
import app.common.NotificationHelper;
import c.k.w.callbacks.CompletionCallback;
import app.fullimage.HomeFragment;
import app.vitality.wheel.progress.InstantRewardsFragment;
import app.vitality.wheel.progress.WheelDashboardFragment;

import com.dalsanor.urbanairship.NotificationType;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationDialog<T extends Fragment & CompletionCallback> extends BaseDialog implements DialogInterface.OnClickListener {
    public static final String TAG = NotificationDialog.class.getCanonicalName();

    /**
     * Read from the arguments in onPrepareDialog; onClick uses it for the analytics event, so it
     * is valid only once the dialog has been prepared.
     */
    public NotificationType notificationType;

    /**
     * Index 0 targets WheelDashboardFragment, the only class in the list.
     */
    public static  NotificationDialog newSpinInstance(final String message, Context context, NotificationType type) {
        return newInstance(message, context.getString(R.string.spin_now),
                context.getString(R.string.spin_later), 0, type,
                WheelDashboardFragment.class);
    }

    public static  NotificationDialog newRewardInstance(final String message, Context context) {
        return newInstance(message, context.getString(R.string.claim_reward),
                context.getString(R.string.not_now), 0, NotificationType.InstantReward,
                InstantRewardsFragment.class);
    }

    /**
     * The null positive text leaves out the positive button, and the index of -1 would skip
     * navigation anyway; the OK button is the negative button, so it registers HomeFragment.
     */
    public static  NotificationDialog newStatusInstance(final String message, Context context) {
        return newInstance(message, null,
                context.getString(R.string.ok), -1, NotificationType.StatusAchieved,
                HomeFragment.class);
    }

    /**
     * Screen classes arrive as varargs and are stored as a serializable ArrayList; selectedIndex
     * picks the class that the positive button opens.
     */
    public static <T extends Fragment & CompletionCallback> NotificationDialog newInstance(final String message, final String positiveText, final String negativeText,
                                                                                                                          final int selectedIndex, NotificationType notificationType, Class<T>... screesnClasses) {

        final NotificationDialog fragment = new NotificationDialog();

        Bundle args = new Bundle();
        args.putString("extra_message", message);
        args.putString("extra_positive_text", positiveText);
        // This key is spelled the same way where onPrepareDialog reads it, so both places must
        // change together.
        args.putString("extra_negative_tex", negativeText);
        args.putInt("extra_target_screen_index", selectedIndex);
        args.putSerializable("extra_notification_type", notificationType);
        final ArrayList<Class> classesList = new ArrayList<>();
        classesList.addAll(Arrays.asList(screesnClasses));
        args.putSerializable("extra_screens", classesList);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:

                final ArrayList<Class> classes = (ArrayList<Class>) getArguments().getSerializable("extra_screens");
                final int selectedIndex = getArguments().getInt("extra_target_screen_index", -1);
                // Navigation needs a non-negative index and a non-empty list; an index at or past
                // the list size would throw on get, for example index 1 with a one-class list.
                if (selectedIndex >= 0 && classes.size() > 0) {
                    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().notificationSelected(notificationType.toString()));
                    final Class clazz = classes.get(selectedIndex);
                    // The target fragment is created by reflection from the class name, so it
                    // needs a public no-argument constructor.
                    final Fragment targetFragment = Fragment.instantiate(getActivity(), clazz.getName());
                    ClassRegistry.getInstance().register(clazz);
                    // Pops every back stack entry, so the target screen sits directly above the
                    // root and the back stack holds only the entry added below.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_activity_left, R.anim.slide_out_activity_left,
                                    R.anim.slide_in_activity_left, R.anim.slide_out_activity_left)
                            .replace(R.id.fragment_container, targetFragment, targetFragment.getClass().getCanonicalName())
                            .addToBackStack(HomeFragment.class.getCanonicalName())
                            .commit();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                final ArrayList<Class> subscribeClasses = (ArrayList<Class>) getArguments().getSerializable("extra_screens");
                // The raw cast passes the list of screen classes through as is.
                NotificationHelper.registerAndRefresh((ArrayList) subscribeClasses);
                break;
            default:
                break;
        }
        // Dismisses after any button, including the default branch.
        dismiss();
    }

    @Override
    public void onPrepareDialog(final Bundle savedInstanceState, final AlertDialog.Builder builder) {
        builder.setMessage(getArguments().getString("extra_message"));
        notificationType = (NotificationType) getArguments().getSerializable("extra_notification_type");
        // A null label leaves that button out; both buttons share this dialog as their click
        // handler.
        if(getArguments().getString("extra_positive_text") != null) {
            builder.setPositiveButton(getArguments().getString("extra_positive_text"), this);
        }
        if(getArguments().getString("extra_negative_tex") != null) {
            builder.setNegativeButton(getArguments().getString("extra_negative_tex"), this);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Show only if no fragment with this tag exists yet
        Fragment fragment =  manager.findFragmentByTag(tag);
        if (fragment != null) {
            return;
        }
        super.show(manager, tag);
    }

}
