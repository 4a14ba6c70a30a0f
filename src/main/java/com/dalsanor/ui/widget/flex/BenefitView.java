/*
 * Frame that inflates a title and a logo and fills them from a BenefitDto. Each call to
 * bindBenefit overwrites the title, the logo and the view tag, so one view can be rebound to
 * another benefit.
 */
package com.dalsanor.ui.widget.flex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dalsanor.dto.flex.BenefitDto;
import com.dalsanor.vitalitytoday.R;

public class BenefitView extends FrameLayout {

    public TextView titleView;
    public ImageView logoView;

    public BenefitView(@NonNull Context context) {
        this(context, null);
    }

    public BenefitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BenefitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated views as children here, which is why the
        // findViewById lookups below can find them.
        inflate(context, R.layout.view_benefit, this);
        titleView = (TextView) findViewById(R.id.benefit_title);
        logoView = (ImageView) findViewById(R.id.benefit_logo);

    }

    public void bindBenefit(BenefitDto benefit) {
        titleView.setText(benefit.getName());
        // The logo is loaded only when media has a non-empty URL. Otherwise the logo and its
        // content description are cleared.
        if(benefit.getMedia() != null && !TextUtils.isEmpty(benefit.getMedia().getUrl())) {
            logoView.setContentDescription(benefit.getMedia().getAltText());
            // Glide.with(logoView) ties the request to the view's lifecycle, and the image is
            // center-cropped into the logo's bounds.
            Glide.with(logoView).load(benefit.getMedia().getUrl()).transform(new CenterCrop()).into(logoView);
        } else {
            logoView.setImageDrawable(null);
            logoView.setContentDescription(null);
        }
        // The DTO is kept as the view's tag, so code that holds only the view, such as a click
        // handler, can read the bound benefit back with getTag.
        setTag(benefit);
    }
}
