/*
 * Alert dialog for an expired spin with Continue and Learn more buttons. Both buttons are handled
 * by the dialog's own onClick, which dismisses it after either one.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.fullimage.HomeFragment;
import app.vitality.wheel.progress.WheelDashboardFragment;

import com.dalsanor.vitalitytoday.R;

/**
 * Dialog shown when the Spin has expired, offering to continue or to learn more.
 */
public class ExpiredSpinDialog extends BaseDialog implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (i == DialogInterface.BUTTON_NEUTRAL) {
			// Learn more replaces fragment_container with the wheel dashboard, using the same
			// slide-left animation for enter, exit and their back-stack reversals. It also pushes
			// a back-stack entry named after HomeFragment.
			getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_activity_left,
					R.anim.slide_out_activity_left, R.anim.slide_in_activity_left, R.anim.slide_out_activity_left)
					.replace(R.id.fragment_container,
							WheelDashboardFragment.newInstance(null, true), WheelDashboardFragment.class
									.getCanonicalName()).addToBackStack(HomeFragment.class.getCanonicalName()).commit();
		}
		dismiss();
	}

	@Override
	public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
		builder.
				setMessage(R.string.expired_spin_body).
				setTitle(R.string.expired_spin_title).
				setPositiveButton(R.string.continue_text, this).
				setNeutralButton(R.string.title_learnmore, this);
	}
}
