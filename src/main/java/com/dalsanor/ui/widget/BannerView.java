/*
 * Shows a server-supplied banner as a coloured panel that slides in from the top over a dimming
 * layer, and removes it when the user taps the layer or the close icon. initViews inflates the
 * layout and wires both taps to onClick, which calls dismiss. bind fills the views from a
 * BannerDto and calls show, but only for a banner with colour settings whose id EntityFlagStore
 * has not recorded. dismiss records the id so later binds skip it, may enqueue a delete request,
 * animates out and notifies the OnCloseListener. It reads the stored banner, so bind must have
 * accepted one before dismiss runs.
 */
package com.dalsanor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import app.network.tls.SecureRequestManager;
import app.common.EntityFlagStore;
import app.common.InAppLinkMovement;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.banner.BannerDto;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

public class BannerView extends LinearLayout implements View.OnClickListener {

    public View container;
    public View blackoutLayer;
    public ImageView iconView;
    public ImageView closeIconView;
    public TextView titleView;
    public TextView contentView;
    public BannerDto banner;
    public OnCloseListener closeListener;

    public BannerView(Context context) {
        super(context);
        initViews();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void show() {
        setVisibility(View.VISIBLE);
        // Restores the close icon's listener, which dismiss clears.
        closeIconView.setOnClickListener(this);

        Animation slideInAnimation = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.slide_in_top_anim);
        slideInAnimation.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        Animation fadeInAnimation = AnimationUtils.loadAnimation(Application.getAppContext(), android.R.anim.fade_in);

        container.startAnimation(slideInAnimation);

        // The dimming layer becomes VISIBLE only once its fade-in ends.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                blackoutLayer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        blackoutLayer.startAnimation(fadeInAnimation);
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.banner_layout, this);
        // Because this view is clickable, it consumes taps instead of passing them to views behind
        // it.
        setClickable(true);
        container = findViewById(R.id.banner_container);
        blackoutLayer = findViewById(R.id.blackout_layer);
        iconView = (ImageView) findViewById(R.id.banner_icon_imageview);
        closeIconView = (ImageView) findViewById(R.id.banner_close_imageview);
        titleView = (TextView) findViewById(R.id.banner_title_textview);
        contentView = (TextView) findViewById(R.id.banner_content_textview);
        // Links in the content text are handled through InAppLinkMovement.
        contentView.setMovementMethod(InAppLinkMovement.getInstance());

        blackoutLayer.setOnClickListener(this);
        closeIconView.setOnClickListener(this);

        // Screen readers focus the container as a single node; title and content are silenced
        // because the description that bind sets on the container already holds their text.
        ViewCompat.setImportantForAccessibility(container, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(titleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(contentView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public void setOnBannerCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void bind(BannerDto banner) {
        // A banner with no colour settings, or whose id is already marked shown, is ignored, and
        // fields and visibility stay unchanged.
        if ((((banner.getCustomSettings() != null) && (banner.getCustomSettings().getColor() != null))) && !EntityFlagStore.getInstance().isShown(banner.getId())) {
            this.banner = banner;

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the border and text colours must be valid colour strings.
            container.setBackgroundColor(Color.parseColor(banner.getCustomSettings().getColor().getBorderColor()));
            iconView.setImageResource(banner.getCustomSettings().getColor().getBannerUiType().getMainIconId());
            closeIconView.setImageResource(banner.getCustomSettings().getColor().getBannerUiType().getCloseIconId());

            titleView.setTextColor(Color.parseColor(banner.getCustomSettings().getColor().getTextColor()));
            // A null or empty title or content is turned into "" before the HTML is parsed.
            titleView.setText(Html.fromHtml(!TextUtils.isEmpty(banner.getTitle()) ? banner.getTitle() : ""));
            contentView.setText(Html.fromHtml(!TextUtils.isEmpty(banner.getContent()) ? banner.getContent() : ""));

            // Title and content are joined with a period, e.g. "Sale" and "Ends soon" give
            // "Sale.Ends soon".
            container.setContentDescription(String.format("%s.%s", titleView.getText().toString(), contentView.getText().toString()));
            show();
        }
    }

    public final void dismiss() {
        String message = "isRemoveOnClose = " + banner.getCustomSettings().isRemoveOnClose();

        // Recording the id means a later bind with the same banner will not show it again.
        EntityFlagStore.getInstance().markShown(banner.getId());

        if (banner.getCustomSettings().isRemoveOnClose()) {
            // The delete request is enqueued with null callbacks, so its result is not handled
            // here.
            Request<String> request = CommonRequestFactory.deleteBanner(getContext(), banner.getId());
            SecureRequestManager.getInstance().enqueue(request, null,null);
        }

        // Removing the layer's and close icon's listeners keeps a second tap during the fade-out
        // from dismissing again.
        blackoutLayer.setOnClickListener(null);
        closeIconView.setOnClickListener(null);
        Animation slideOutAnimation = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.slide_out_top_anim);
        slideOutAnimation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(Application.getAppContext(), android.R.anim.fade_out);
        blackoutLayer.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layer is hidden once its fade-out finishes.
                blackoutLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The whole banner goes GONE only after the panel has slid out.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        container.startAnimation(slideOutAnimation);
        // The listener is called right away, while the slide-out is still running.
        if (closeListener != null) {
            closeListener.onBannerClose();
        }
    }

    public interface OnCloseListener {
        void onBannerClose();
    }
}
