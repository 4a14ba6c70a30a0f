/*
 * Asks the user to rate the app, with three buttons that each log an analytics event and then
 * dismiss the dialog. Rate now opens this package's store page through a market URI, and Remind Me
 * Later also postpones the prompt through RatingPromptManager. On every resume the dialog logs
 * that it opened, stops back and outside touches from closing it, and restacks its buttons
 * vertically, aligned to the right.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.RatingPromptManager;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

public class RateAppDialogFragment extends BaseDialog implements DialogInterface.OnClickListener {
    public final static String TAG = RateAppDialogFragment.class.getCanonicalName();

    public static RateAppDialogFragment newInstance() {
        RateAppDialogFragment f = new RateAppDialogFragment();
        // Empty arguments; all text comes from string resources in onPrepareDialog.
        final Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            // Rate now
            case DialogInterface.BUTTON_NEUTRAL:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rateAppStoreButtonClicked());
                // The store page is addressed by this app's own package name.
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getAppPackageName()));

                // Starts the store only if some installed activity handles the market URI;
                // otherwise the tap just closes the dialog.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }
                break;
            // No thanks
            case DialogInterface.BUTTON_POSITIVE:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rateHappy());
                break;
            // Remind Me Later
            case DialogInterface.BUTTON_NEGATIVE:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rateRemindLater());
                // Only this choice postpones the rating prompt; the other two only record
                // analytics before dismissing.
                RatingPromptManager.getInstance().postponeRating();
                break;
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareDialog(final Bundle savedInstanceState, final AlertDialog.Builder builder) {
        // The styled app name is placed into the title and button templates, then parsed as HTML
        // so its markup renders.
        builder.setTitle(Html.fromHtml(getString(R.string.rate_title, getString(R.string.app_name_styled))));
        builder.setMessage(R.string.we_love);
        builder.setNeutralButton(Html.fromHtml(getString(R.string.rate_now, getString(R.string.app_name_styled))), this);
        builder.setNegativeButton(R.string.remind_me_later, this);
        builder.setPositiveButton(R.string.no_thanks, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen logs another opened event.
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rateAppStorePopupOpened());

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Stack the buttons vertically and align them to the right
        try {
            final AlertDialog dialog  = ((AlertDialog)getDialog());

            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Assumes the button row is a LinearLayout; if that cast or a button lookup fails, the
            // catch below leaves the default layout in place.
            LinearLayout buttonLayout = (LinearLayout)button.getParent();
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.RIGHT);
            button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


            ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } catch (Exception e) {
            // The failure is ignored and the dialog stays usable with its usual button layout.
            e.getMessage();
        }
    }

    /**
     * Reads the package name from the application context, so it does not depend on this fragment
     * being attached.
     */
    public final String getAppPackageName() {
        return Application.getAppContext().getPackageName();
    }
}
