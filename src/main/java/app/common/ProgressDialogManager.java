/*
 * Shows and dismisses one progress dialog fragment through a shared instance that tracks the
 * activity it was last pointed at. Callers go through forActivity before each call; it switches
 * the tracked activity and watches its lifecycle so a destroyed activity and its dialog are
 * dropped.
 */
package app.common;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.dalsanor.ui.fragments.dialogs.ProgressDialogFragment;

public class ProgressDialogManager {
    public static ProgressDialogManager instance = new ProgressDialogManager();
    public ProgressDialogFragment dialog;
    public FragmentActivity activity;
    
    public static ProgressDialogManager forActivity(FragmentActivity activity) {
        instance.setActivity(activity);
        return instance;
    }
    
    public synchronized void dismissProgress() {
        if (dialog != null && activity != null) {
            try {
                // An IllegalStateException from the fragment manager, for example after the
                // activity has saved its state, is caught and ignored.
                ProgressDialogFragment.dismissProgressDialog(activity.getSupportFragmentManager());
            } catch (IllegalStateException e) {
                e.getMessage();
            }
        }
    }
    
    public synchronized void showProgress() {
        dismissProgress();
        addProgressDialog();
    }
    
    public final void addProgressDialog() {
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new ProgressDialogFragment();
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(dialog, ProgressDialogFragment.PROGRESS_DIALOG_TAG);
                // commitAllowingStateLoss lets the dialog be added after state is saved, at the
                // cost of losing the add if the activity is restored.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.getMessage();
            }
        }
    }
    
    public boolean isDialogShowing() {
        return dialog != null && dialog.isResumed();
    }
    
    public void setActivity(FragmentActivity activity) {
        // An observer is added only when the activity changes, and it stays on that activity; on
        // destroy, releaseActivity clears state only if that activity is still the tracked one.
        if (activity != null && activity != this.activity) {
            activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    releaseActivity(activity);
                }
            });
        }
        this.activity = activity;
    }

    private synchronized void releaseActivity(FragmentActivity destroyed) {
        if (activity == destroyed) {
            activity = null;
            dialog = null;
        }
    }
}
