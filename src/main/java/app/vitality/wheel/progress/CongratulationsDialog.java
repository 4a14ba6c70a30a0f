/*
 * Shows a themed dialog whose title is an HTML-formatted string built with the styled app name,
 * closed by a "got it" button. onCreateDialog supplies a plain Dialog with DialogTheme.
 * onCreateView inflates the layout, and onViewCreated then binds the title and the button. On each
 * resume the dialog removes itself if an earlier fragment in the manager shares its tag.
 */
package app.vitality.wheel.progress;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalsanor.vitalitytoday.R;

public class CongratulationsDialog extends DialogFragment implements View.OnClickListener {

    public TextView congratulationTitleView;

    /**
     * Arguments are an empty bundle; the dialog reads nothing from them.
     */
    public static final CongratulationsDialog newInstance() {
        Bundle args = new Bundle();
        CongratulationsDialog congratulationsDialog = new CongratulationsDialog();
        congratulationsDialog.setArguments(args);
        return congratulationsDialog;
    }

    public final void bindViews(View view) {
        congratulationTitleView = (TextView) view.findViewById(R.id.congratulation_title_view);
        view.findViewById(R.id.got_it_button).setOnClickListener(this);
        // Html.fromHtml turns the markup in the formatted string into styled text for the title.
        congratulationTitleView.setText(Html.fromHtml(getString(R.string.thanks_for_downloading, getString(R.string.app_name_styled))));
    }

    @Override
    public void onClick(View v) {
        // The got-it button is the only view wired to this listener.
        if (v.getId() == R.id.got_it_button) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View congratulationsView = inflater.inflate(R.layout.first_launch_congratulation, container, false);
        return congratulationsView;
    }

    /**
     * When more than one fragment in the manager has this dialog's tag, this instance removes
     * itself unless it is the first match. commitAllowingStateLoss lets the removal go through even
     * after state has been saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        int count = 0;
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment != null && fragment.getTag() != null && fragment.getTag().equals(getTag())){
                // Example: instances A then B share a tag; when B resumes, A makes count 1, so B
                // is removed; when A resumes, A is matched at count 0 and stays.
                if (count > 0 && fragment == this)
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                count++;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
