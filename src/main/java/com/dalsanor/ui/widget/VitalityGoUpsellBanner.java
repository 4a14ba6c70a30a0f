/*
 * Shows a fixed banner: it inflates its layout, fills the title, description and icon from set
 * resources, and gives itself a background. setShadow switches between a shadow drawable and a
 * plain colour. The content description joins the title and description with a space, so
 * accessibility reads them together.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanor.vitalitytoday.R;

public class VitalityGoUpsellBanner extends RelativeLayout {

    public TextView titleView;
    public ImageView iconView;
    public TextView descriptionView;
    /**
     * Field initializers run before the constructor body, so this is already true when initViews
     * calls setShadow.
     */
    public boolean shadowEnabled = true;

    public VitalityGoUpsellBanner(Context context) {
        super(context);
        initViews();
    }

    public VitalityGoUpsellBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VitalityGoUpsellBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VitalityGoUpsellBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.item_active_rewards_blue_banner, this);
        titleView = (TextView) findViewById(R.id.banner_title);
        iconView = (ImageView) findViewById(R.id.banner_icon);
        descriptionView = (TextView) findViewById(R.id.banner_description);
        titleView.setText(R.string.banner_upsell_title);
        descriptionView.setText(R.string.banner_upsell_desc);
        iconView.setImageResource(2131231070);


        // Applies the default shadow background; callers can switch later with setShadow(false).
        setShadow(shadowEnabled);
        setContentDescription(String.format("%s %s", titleView.getText(), descriptionView.getText()));

    }

    public void setShadow(boolean shadow) {
        shadowEnabled = shadow;
        // true selects the shadow drawable and false the bg_banner_green colour; each call
        // replaces the previous background.
        if (shadowEnabled) {
            setBackgroundResource(R.drawable.green_banner_shadow);
        } else {
            setBackgroundColor(getResources().getColor(R.color.bg_banner_green));
        }
    }
}
