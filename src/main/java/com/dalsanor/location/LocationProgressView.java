/*
 * A compound view shown while a location fix is being obtained. It lists the location settings the
 * user could change and offers a settings button and a cancel/hide button. Every constructor calls
 * init, which inflates the layout, binds the children and calls reset to show the spinner with the
 * "obtaining" heading. When a fix arrives the caller invokes setLocationObtained(true). That
 * re-checks the settings and either hides the view or drops the spinner and shows the "obtained"
 * text with a Hide button. The settings and obtained fields drive updateViews and the click
 * handling.
 */
package com.dalsanor.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.location.LocationSettingsChecker;

import com.dalsanor.vitalitytoday.R;

public class LocationProgressView extends LinearLayout implements View.OnClickListener {

    /**
     * This is replaced with a fresh LocationSettingsChecker result in reset and
     * setLocationObtained. An empty result means there is nothing to suggest.
     */
    public LocationSettings settings;
    public ProgressBar progressBar;
    public TextView contentView;
    public TextView titleView;
    public Button cancelButton;
    public Button settingsButton;
    /**
     * This flag picks the heading string, hides the title once true, and changes what the cancel
     * button does.
     */
    public boolean obtained;

    public LocationProgressView(final Context context) {
        super(context);
        init();
    }

    public LocationProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocationProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // The children are looked up only after inflating into this view. reset runs last because
        // it uses them all.
        LayoutInflater.from(getContext()).inflate(R.layout.location_progress_layout, this);
        cancelButton = (Button) (findViewById(R.id.cancel_btn));
        settingsButton = (Button) (findViewById(R.id.settings_btn));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        contentView = (TextView) findViewById(R.id.content_view);
        titleView = (TextView) findViewById(R.id.title_view);

        settingsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        reset();
    }

    public void reset() {
        obtained = false;
        progressBar.setVisibility(VISIBLE);
        // The indeterminate spinner is tinted with the primary color. SRC_IN keeps the drawable's
        // shape and replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color),
                PorterDuff.Mode.SRC_IN);
        cancelButton.setText(R.string.cancel);

        // Settings are read before updateViews, because the content text is built from them.
        settings = new LocationSettingsChecker(getContext()).checkSettings();
        updateViews();

        // The settings button only appears when there is at least one setting to change.
        settingsButton.setVisibility(settings.isEmpty() ? View.GONE : VISIBLE);
    }

    public final void updateViews() {
        final String locationSettings = createSettingsText(settings);
        contentView.setText(locationSettings);

        titleView.setVisibility(obtained ? View.GONE : VISIBLE);
        contentView.setVisibility(settings.isEmpty() ? GONE : VISIBLE);

        // The progress bar's parent must be a LinearLayout, or this cast throws. The bar is
        // centred vertically only when there is no content text beside it.
        if (settings.isEmpty()) {
            ((LinearLayout)progressBar.getParent()).setGravity(Gravity.CENTER_VERTICAL);
        } else {
            ((LinearLayout)progressBar.getParent()).setGravity(Gravity.NO_GRAVITY);
        }

        // The whole view is read as one accessibility node. Its two text children are excluded,
        // and their texts are joined into this view's description instead.
        ViewCompat.setImportantForAccessibility(this, IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(contentView, IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(titleView, IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The title text is included even when the title is GONE. For example, the description is
        // "<title> <heading + settings lines>".
        String description = String.format("%s %s", titleView.getText().toString(), contentView.getText().toString());
        this.setContentDescription(description);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.settings_btn:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().locationSuggestionSelected());

                try {
                    // The settings intent may be null or may have no matching activity. The
                    // exception is ignored and the view is hidden either way.
                    getContext().startActivity(settings.getIntent());
                } catch (final Exception e) {
                    // ignore
                }
                setVisibility(GONE);
                break;
            case R.id.cancel_btn:
                // close the screen until location is obtained, hide the view after that
                if (!obtained) {
                    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().locationSuggestionHidden());

                    // The context must be a FragmentActivity. Popping with a null name and
                    // POP_BACK_STACK_INCLUSIVE removes every back stack entry.
                    final FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().locationSuggestionHidden());

                    setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * Changes UI according to obtaining process
     *
     * @param obtained whether the location is obtained
     */
    public void setLocationObtained(boolean obtained) {
        // Settings are re-checked because the user may have changed them while the fix was
        // pending.
        settings = new LocationSettingsChecker(getContext()).checkSettings();
        this.obtained = obtained;
        // Passing false only stores the flag and the fresh settings; the views are not updated.
        if (obtained) {
            if (settings.isEmpty()) {
                // nothing to show
                setVisibility(GONE);
            } else {
                progressBar.setVisibility(GONE);
                cancelButton.setText(R.string.hide_text);
                updateViews();
            }
        }
    }

    /**
     * Returns sensors string
     *
     * @param locationSettings - sensors settings
     * @return - formatted string
     */
    public final String createSettingsText(final LocationSettings locationSettings) {
        Resources resources = getResources();

        // The heading comes first, then one line per setting. For example, if nothing is obtained
        // yet and GPS_PROVIDER and WI_FI are missing, the result is the obtaining heading, then a
        // newline, the GPS item, a newline and the Wi-Fi item.
        @StringRes
        int firstRowStringId = obtained ? R.string.obtained_gps_data : R.string.obtaining_gps_data;
        StringBuilder sensorsStringBuilder = new StringBuilder(
                resources.getString(firstRowStringId));

        for (final LocationSettings.Setting setting : locationSettings.getSettings()) {
            sensorsStringBuilder.append('\n').append(resources.getString(setting.getStringResourceId()));
        }
        return sensorsStringBuilder.toString();
    }
}
