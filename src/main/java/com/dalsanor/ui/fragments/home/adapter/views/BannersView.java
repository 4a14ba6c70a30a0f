/*
 * Shows the home screen banner stack: a spin wheel status banner, a vitality check reminder and a
 * Vitality Go upsell banner. setupViews inflates the layout, fills the description with the site
 * name, tints the close icon and routes clicks to onClick. setProfileData and setWheelData set
 * banner visibility and toggle the upsell banner's shadow so it appears when that banner stands
 * alone. The final shadow state depends on the order in which those two methods are called. Clicks
 * either hide the reminder through a server request, or fetch a single sign-on web link for the
 * check or upsell page while a progress dialog shows.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.newsfeed.view.NewsFeedItemView;
import app.common.DrawableTinter;
import app.common.ProfileSession;
import app.common.ProgressDialogManager;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.VitalityGoUpsellBanner;
import com.dalsanor.ui.widget.VitalityWheelStatusBanner;
import com.dalsanor.vitalitytoday.R;

public class BannersView extends LinearLayout implements View.OnClickListener {

    public static class BannersViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        /**
         * This typed reference to the item view lets callers feed it data without casting.
         */
        public BannersView bannersView;

        public BannersViewHolder(View itemView) {
            super(itemView);
            bannersView = (BannersView) itemView;
        }
    }

    public VitalityWheelStatusBanner wheelBanner;
    public TextView descriptionText;
    public ImageButton closeButton;
    public View vitalityCheckContainer;
    public VitalityGoUpsellBanner goUpsellBanner;
    /**
     * Holds the last sign-on request enqueued by the check or upsell click; each such click
     * replaces it.
     */
    public Request<String> pendingRequest;

    public BannersView(Context context) {
        super(context);
        setupViews();
    }

    public BannersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public BannersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    public final void setupViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.item_newsfeed_banners_view, this, true);
        wheelBanner = (VitalityWheelStatusBanner) findViewById(R.id.spins_banner);
        goUpsellBanner = (VitalityGoUpsellBanner) findViewById(R.id.vitality_go_upsell_banner);
        vitalityCheckContainer = findViewById(R.id.vitality_check_reminder_container);
        descriptionText = (TextView) findViewById(R.id.banner_view_description);
        closeButton = (ImageButton) findViewById(R.id.close_button);
        // The string is rendered as HTML, with the app's website name substituted as its format
        // argument.
        descriptionText.setText(Html.fromHtml(getContext()
                .getString(R.string.visit_website_to_get_started,
                        getResources().getString(R.string.app_website))));
        closeButton.setImageDrawable(DrawableTinter.tint(getContext(), getResources().getDrawable(R.drawable.vc_contentcard_close), getResources().getColor(R.color.white)));

        closeButton.setOnClickListener(this);
        vitalityCheckContainer.setOnClickListener(this);

        // The reminder stays hidden until setProfileData reveals it, so it never appears if no
        // profile is supplied.
        vitalityCheckContainer.setVisibility(View.GONE);

        goUpsellBanner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Request<String> request;
        switch (v.getId()) {
            case R.id.close_button:
                // With no profile loaded, the close click does nothing: no request is sent and the
                // reminder stays shown.
                if (ProfileSession.getInstance().getProfile() != null) {
                    request = CommonRequestFactory
                            .hideBanner(getContext(), CommonRequestFactory.BannerType.VITALITY_CHECK);
                    // Both callbacks only build a text and return false. The reminder is hidden
                    // just below, without waiting for the server's answer.
                    SecureRequestManager.getInstance().enqueue(request,
                            new ErrorHandler() {
                                @Override
                                public boolean handleError(TaggedVolleyError error) {
                                    String message = "";
                                    if (error != null) {
                                        message = error.getLocalizedMessage();
                                    }
                                    // message is built but not logged
                                    String logMessage = "hideBannerRequest: error " + message;
                                    return false;
                                }
                            },new ResponseListener() {
                                @Override
                                public boolean handleResponse(Object response, String token) {
                                    String message = "";
                                    if (response != null) {
                                        message = response.toString();
                                    }
                                    // message is built but not logged
                                    String logMessage = "hideBannerRequest: success " + message;
                                    return false;
                                }
                            });
                    vitalityCheckContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.vitality_check_reminder_container:
                // The progress dialog is shown before the request is enqueued, and the error
                // handler passed here dismisses it. ActivityErrorHandler2 and the current activity
                // go in as the remaining arguments.
                ProgressDialogManager.forActivity(Application.getCurrentActivity()).showProgress();
                pendingRequest = CommonRequestFactory.getSsoWebUrl(getContext(),
                        getResources().getString(R.string.vitality_check_url), false);
                SecureRequestManager.getInstance().enqueue(pendingRequest,
                        new ErrorHandler() {
                            @Override
                            public boolean handleError(TaggedVolleyError error) {
                                ProgressDialogManager.forActivity(Application.getCurrentActivity()).dismissProgress();
                                return false;
                            }
                        },new ActivityErrorHandler2(getContext()), Application.getCurrentActivity());
                break;
            case R.id.vitality_go_upsell_banner:
                // The click is tracked before the request starts, so it is counted even when the
                // request fails.
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().upsellHomeBannerClicked());
                ProgressDialogManager.forActivity(Application.getCurrentActivity()).showProgress();
                pendingRequest = CommonRequestFactory.getSsoWebUrl(getContext(),
                        getResources().getString(R.string.vitality_go_upsell_url), false);
                SecureRequestManager.getInstance().enqueue(pendingRequest,
                        new ErrorHandler() {
                            @Override
                            public boolean handleError(TaggedVolleyError error) {
                                ProgressDialogManager.forActivity(Application.getCurrentActivity()).dismissProgress();
                                return false;
                            }
                        }, new ActivityErrorHandler2(getContext()), Application.getCurrentActivity());
                break;
            default:
                break;
        }
    }

    public void setProfileData(ProfileDto profileDto) {
        // A null profile leaves all banners and the shadow unchanged.
        if (profileDto != null) {
            // The reminder is shown when the profile reports isVitalityCheck as false and hidden
            // when it reports true.
            vitalityCheckContainer.setVisibility(profileDto.isVitalityCheck() ? GONE : VISIBLE);
            // Upsell visibility comes from the flavor alone, not from the profile.
            goUpsellBanner.setVisibility(Flavor.currentFlavor().isVitalityGoUpsell() ? VISIBLE : GONE);
            // When both banners are visible and stacked, the upsell banner's shadow is turned off.
            // It is turned back on when the upsell banner stands alone.
            if (vitalityCheckContainer.getVisibility() == VISIBLE &&
                    goUpsellBanner.getVisibility() == VISIBLE) {
                goUpsellBanner.setShadow(false);
            } else if (wheelBanner == null || wheelBanner.getVisibility() != VISIBLE) {
                goUpsellBanner.setShadow(true);
            }
        }
    }

    /**
     * Passes the data to the wheel banner, then turns the upsell shadow off if the wheel and
     * upsell are both visible. This method never turns the shadow back on; only setProfileData
     * does, and only while the wheel is not visible.
     */
    public void setWheelData(VitalityWheelStatusDto wheelDto) {
        // Does nothing when the layout has no spins banner, because the lookup then left this
        // field null.
        if (wheelBanner != null) {
            wheelBanner.setItemData(wheelDto);
            if (wheelBanner.getVisibility() == VISIBLE &&
                    goUpsellBanner.getVisibility() == VISIBLE) {
                goUpsellBanner.setShadow(false);
            }
        }
    }

    public static final String TAG = BannersView.class.getSimpleName();

}
