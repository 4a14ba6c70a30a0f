/*
 * Shows one benefit row of a spin info list: an icon with a spin counter, a title, a status line,
 * an optional arrow and a divider. setBenefitDto stores the benefit and binds it at once, and
 * touch handling reads it too, so a benefit must be set before the row is shown or touched. Only
 * EVENT benefits are interactive. They show the arrow, and for every other type the view
 * intercepts touches, so the container's click listener never fires.
 */
package app.vitality.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.DateFormatter;

import com.dalsanor.dto.vitalitywheel.BenefitDto;
import com.dalsanor.ui.widget.IndicatorImageView;
import com.dalsanor.vitalitytoday.R;

/**
 * View to for one benefit info
 */
public class BenefitSpinInfoView extends LinearLayout {

    public IndicatorImageView iconView;
    public View containerView;
    public TextView titleText;
    public TextView descriptionText;
    public ImageView arrowImage;
    public View dividerView;

    public BenefitDto benefitDto;

    public BenefitSpinInfoView(Context context) {
        super(context);
        initViews();
    }

    public final void bindData() {
        // The arrow appears only for EVENT benefits, the same rule onInterceptTouchEvent uses for
        // clicks.
        arrowImage.setVisibility(benefitDto.getType() == BenefitDto.Type.EVENT ? VISIBLE : GONE);

        titleText.setText(benefitDto.getTitle());

        // A completed benefit swaps the counter for a tick icon and shows its completion date as a
        // numeric date.
        if (benefitDto.getStatus() == BenefitDto.Status.COMPLETED) {
            iconView.setCounterEnabled(false);
            iconView.setContentDescription(null);
            iconView.setIconImageResource(R.drawable.ic_tick_on_avocado_oval);
            descriptionText.setText(getContext().getString(R.string.achieved_spin,
                    DateFormatter.formatNumericDate(benefitDto.getCompletedDate())));
        } else {
            iconView.setCounterEnabled(true);
            // With animation off, the counter shows the spin count directly, for example 3.
            iconView.setAnimationEnabled(false);
            iconView.setCounter(benefitDto.getNumberOfSpins());
            iconView.setIconImageResource(R.drawable.ic_vitality_star);
            iconView.setCounterBackgroundResource(R.drawable.h_star_frame);
            descriptionText.setText(benefitDto.getStatusMessage());
            // The spin-count content description is set only in this branch. A completed benefit
            // clears it.
            iconView.setContentDescription(getContext().getString(R.string.benefit_icon_content_description,
                    benefitDto.getNumberOfSpins()));
        }
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.vitality_wheel_spin_info_item, this);
        iconView = findViewById(R.id.spin_info_icon);
        containerView = findViewById(R.id.container);
        titleText = findViewById(R.id.spin_info_title);
        descriptionText = findViewById(R.id.spin_info_description);
        arrowImage = findViewById(R.id.arrow);
        dividerView = findViewById(R.id.divider);
    }

    public BenefitDto getBenefitDto() {
        return benefitDto;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for non-EVENT types sends every gesture to this view's own onTouchEvent,
        // so no child, containerView included, receives it.
        return !(benefitDto.getType() == BenefitDto.Type.EVENT);
    }

    public void setBenefitDto(BenefitDto benefitDto) {
        this.benefitDto = benefitDto;
        bindData();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Click listeners go to the inner container, so interception in onInterceptTouchEvent is
        // what blocks clicks on non-EVENT rows.
        containerView.setOnClickListener(l);
    }

    public void setShowDivider(boolean showDevider) {
        dividerView.setVisibility(showDevider ? VISIBLE : GONE);
    }
}
