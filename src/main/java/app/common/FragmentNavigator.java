/*
 * Every fragment swap goes through replaceFragmentAndClearStack. It replaces the fragment in a
 * container using fixed animations, can push a back-stack entry, and can empty the back stack
 * first. showFragment and showFragmentClearingStack target fragment_container and use the
 * fragment's canonical class name as both tag and back-stack name.
 */
package app.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalsanor.vitalitytoday.R;

public class FragmentNavigator {

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId, String tag, boolean addToBackStack) {
        replaceFragmentAndClearStack(activity, fragment, containerId, tag, addToBackStack, false);
    }

    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        replaceFragmentAndClearStack(activity, fragment, R.id.fragment_container, fragment.getClass().getCanonicalName(), true, false);
    }

    public static void replaceFragmentAndClearStack(FragmentActivity activity, Fragment fragment, int containerId, String tag, boolean addToBackStack, boolean clearStack) {
        // Skipped silently for a null or finishing activity, and the caller gets no signal that
        // nothing was shown.
        if (activity != null && !activity.isFinishing()) {
            activity.setTitle("");
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (clearStack) {
                // A null name with the inclusive flag pops every back-stack entry. The pop is
                // queued and runs before the replace committed below.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            transaction.replace(containerId, fragment, tag);
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            // Commits even after the activity has saved its state; in that case the change can be
            // lost when the state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public static void showFragmentClearingStack(FragmentActivity activity, Fragment fragment) {
        replaceFragmentAndClearStack(activity, fragment, R.id.fragment_container, fragment.getClass().getCanonicalName(), true, true);
    }
}
