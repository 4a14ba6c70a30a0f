/*
 * Asks how the user feels about the app, offering happy and unhappy choices plus Cancel. Happy
 * opens the rate-app dialog, and unhappy opens FeedbackDialog marked as coming from this prompt,
 * so a failed topics load there can reopen this prompt. The prompt is dismissed after either
 * choice. Opening, each choice and Cancel are tracked in analytics.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;

import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

/**
 * Initial dialog for asking how the user feels
 */
public class RatingDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().ratePopupOpened());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touches outside the dialog do not close the prompt.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.how_do_you_feel_dialog_layout, null);
        view.findViewById(R.id.happy_item).setOnClickListener(this);
        view.findViewById(R.id.unhappy_item).setOnClickListener(this);
        builder.setView(view);
        // The title is HTML built from the how-do-you-feel string with the styled app name
        // inserted.
        builder.setTitle(Html.fromHtml(getString(R.string.how_do_you_feel, getString(R.string.app_name_styled))));
        builder.setNegativeButton(R.string.cancel, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //Show the rate app dialog or the feedback dialog
            case R.id.happy_item:
                // The rate-app dialog is shown only while the activity and its fragment manager
                // are still alive; otherwise the tap just dismisses this prompt.
                if(getActivity()!=null && !getActivity().getSupportFragmentManager().isDestroyed()) {
                    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rateHappy());
                    RateAppDialogFragment.newInstance().show(getFragmentManager(), RateAppDialogFragment.class.getCanonicalName());
                }
                break;
            case R.id.unhappy_item:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rateUnhappy());
                FeedbackDialog.newInstance(CommonRequestFactory.FeedbackEntryPoint.FROM_RATE_ME).
                        show(getFragmentManager(), FeedbackDialog.class.getCanonicalName());
                break;
        }
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Cancel only records analytics here; closing is left to the AlertDialog's default button
        // handling.
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().ratePopupClosed());
    }

    public static RatingDialog newInstance() {
        RatingDialog dialogFragment = new RatingDialog();
        Bundle bundle = new Bundle();
        // Empty arguments, because the dialog takes no parameters.
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }
}
