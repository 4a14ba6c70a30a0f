/*
 * A progress dialog that cannot be cancelled, with its instances tracked by tag. show first
 * removes any dialog under the last recorded tag, records the new tag in the static sCurrentTag
 * and then shows itself. dismissProgressDialog removes the dialog under that tag from whichever
 * FragmentManager it is given, allowing state loss. onResume keeps only the first fragment that
 * carries the default tag.
 */
package com.dalsanor.ui.fragments.dialogs;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.BaseDialog;

import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * This fragment creates Dialog as progress dialog.
 * It also provides default logic of showing and dismissing such dialog
 *
 */
public class ProgressDialogFragment extends BaseDialog {
    public static final String PROGRESS_DIALOG_TAG = ProgressDialogFragment.class.getCanonicalName();
    /**
     * Shared by all instances, this holds the tag from the latest show call, so
     * dismissProgressDialog can find a dialog that was shown under a custom tag.
     */
    public static String sCurrentTag = PROGRESS_DIALOG_TAG;

    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        Fragment progressDialog = fragmentManager.findFragmentByTag(sCurrentTag);
        if (progressDialog != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(progressDialog);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Vitality_Dialog_Progress);
        View v = LayoutInflater.from(builder.getContext()).inflate(R.layout.progress_dialog_layout, null);
        ((ProgressBar) v.findViewById(R.id.progress)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        builder.setView(v);
        Dialog d = builder.create();
        // Neither the back button nor an outside touch dismisses it; only removal through the
        // manager does.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return d;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Fragment> fragments = getFragmentManager().getFragments();
        // Counts the fragments that carry the default tag: the first in the list is kept and each
        // later one is removed. With three such fragments, the one at count 0 stays and counts 1
        // and 2 are removed, whichever of them is this instance. Fragments under a custom tag are
        // not checked.
        int i = 0;
        for (Fragment f : fragments) {
            if (f != null && f.getTag() != null && f.getTag().equals(PROGRESS_DIALOG_TAG)) {
                if (i > 0) {
                    getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
                i++;
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        dismissProgressDialog(manager);
        // A null tag falls back to the default tag.
        if (tag == null) {
            tag = PROGRESS_DIALOG_TAG;
        }
        sCurrentTag = tag;
        super.show(manager, tag);
    }
}
