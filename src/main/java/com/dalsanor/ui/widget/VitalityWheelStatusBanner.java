/*
 * Shows a clickable banner that sums up a user's vitality wheel status: a rewarded instant reward,
 * an awarded spin or a spin waiting on a skill question. setItemData picks the background, icon,
 * title and description from the status DTO and decides visibility, so the banner starts hidden
 * and appears only when the DTO has an expiring spin in a handled state. A click opens a
 * WheelSpinFragment in the current activity's fragment_container, for either the instant reward or
 * the expiring spin. setShadowEnabled re-runs setItemData with the stored DTO, so the background
 * switches between a shadow drawable and a flat color.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.galnera.WheelSpinFragment;
import app.common.SpinExpiryFormatter;

import com.dalsanor.Application;
import com.dalsanor.dto.vitalitywheel.InstantRewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.vitalitytoday.R;

public class VitalityWheelStatusBanner extends RelativeLayout implements View.OnClickListener {

    public TextView descriptionView, titleView;
    public ImageView iconView;

    public VitalityWheelStatusDto itemData;

    /**
     * Read by setItemData to choose a shadow drawable or a flat color; change it through
     * setShadowEnabled so the banner is rebuilt with the new background.
     */
    public boolean shadowEnabled = true;

    public VitalityWheelStatusBanner(Context context) {
        super(context);
        initViews();
    }

    public VitalityWheelStatusBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VitalityWheelStatusBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VitalityWheelStatusBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void setSpinCount(int spinCount) {
        // Joins four pieces with spaces and a trailing period; a count of exactly 1 picks the
        // singular word, any other count including 0 picks the plural, so 3 gives the you_have
        // text, "3", the spins text and the on_the_wheel text followed by ".".
        titleView.setText(String.format("%s %d %s %s.",
                getContext().getString(R.string.you_have), spinCount,
                getContext().getString((spinCount == 1) ? R.string.spin : R.string.spins),
                getContext().getString(R.string.on_the_wheel)));
        updateContentDescription();
    }

    public final void updateContentDescription() {
        // Title and description are joined with one space so accessibility services read the
        // banner as one phrase; this has to run again after either text changes.
        setContentDescription(String.format("%s %s", titleView.getText(), descriptionView.getText()));
    }

    public final void initViews() {
        inflate(getContext(), R.layout.item_active_rewards_blue_banner, this);
        titleView = findViewById(R.id.banner_title);
        iconView = findViewById(R.id.banner_icon);
        descriptionView = findViewById(R.id.banner_description);
        setOnClickListener(this);
        // Stays hidden until setItemData finds a state worth showing.
        setVisibility(GONE);
    }

    public final boolean isInstantRewardRewarded() {
        // True only when the reward and its status are both non-null and the status is REWARDED or
        // REWARDED_NO_VHR; itemData itself must be non-null, which both callers check first.
        return (itemData.getInstantReward() != null &&
                itemData.getInstantReward().getStatus() != null &&
                (itemData.getInstantReward().getStatus() == InstantRewardDto.Status.REWARDED ||
                        itemData.getInstantReward().getStatus() == InstantRewardDto.Status.REWARDED_NO_VHR));
    }

    @Override
    public void onClick(View view) {
        // The click does nothing without a DTO, without an expiring spin (even for an instant
        // reward), or when there is no current activity or it is finishing.
        if (itemData != null && itemData.getExpiringSpin() != null && Application.getCurrentActivity() != null && !Application.getCurrentActivity().isFinishing()) {
            // commit throws IllegalStateException once the activity has saved its state; it is
            // caught so the click is simply dropped.
            try {
                // The fragment is tagged and pushed onto the back stack under the same canonical
                // class name, so Back returns to the screen that held the banner.
                Application.getCurrentActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, isInstantRewardRewarded() ?
                                        WheelSpinFragment.createForInstant(itemData.getInstantReward()) :
                                        WheelSpinFragment.createForSpin(itemData.getExpiringSpin()),
                                WheelSpinFragment.class.getCanonicalName())
                        .addToBackStack(WheelSpinFragment.class.getCanonicalName())
                        .commit();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void setItemData(VitalityWheelStatusDto itemData) {
        this.itemData = itemData;
        // Hiding first means a DTO that matches no branch below (null, no expiring spin, or a spin
        // status other than AWARDED or PENDING) leaves the banner hidden instead of showing stale
        // text.
        setVisibility(View.GONE);
        if (shadowEnabled) {
            setBackgroundResource(R.drawable.blue_banner_shadow);
        } else {
            setBackgroundColor(getResources().getColor(R.color.ar_light_blue));
        }
        if (this.itemData != null && this.itemData.getExpiringSpin() != null) {
            // A rewarded instant reward takes precedence over the spin status and switches to the
            // primary color and gift icon.
            if (isInstantRewardRewarded()) {
                if (shadowEnabled) {
                    setBackgroundResource(R.drawable.primary_color_banner_shadow);
                } else {
                    setBackgroundColor(getResources().getColor(R.color.primary_color));
                }
                iconView.setImageResource(R.drawable.gift_icon);
                // Both format strings receive a count and a word chosen by that count; 2 rewards
                // expiring in 1 day pick "rewards" for the title and "day" for the description.
                titleView.setText(getContext().getString(R.string.instant_rewards_status_title, itemData.getInstantRewardCount(), getContext().getString(itemData.getInstantRewardCount() == 1 ? R.string.reward : R.string.rewards)));
                descriptionView.setText(getContext().getString(R.string.instant_rewards_status_message,
                        itemData.getInstantReward().getExpiresInDays(),
                        getContext().getString(itemData.getInstantReward().getExpiresInDays() == 1 ? R.string.day : R.string.days)));
                this.setVisibility(VISIBLE);
            } else {
                iconView.setImageResource(R.drawable.blue_banner_ticket_icon);
                // For an awarded spin, setSpinCount builds the title and a SpinExpiryFormatter,
                // given the spin count and the days until expiry, supplies the description.
                if (itemData.getExpiringSpin().getStatus() == SpinInfoDto.Status.AWARDED) {
                    setVisibility(View.VISIBLE);
                    setSpinCount(itemData.getAwardedSpinsCount());
                    SpinExpiryFormatter formatter = new SpinExpiryFormatter(getContext());
                    formatter.setSpinCount(itemData.getAwardedSpinsCount());
                    formatter.setDayCount(itemData.getExpiringSpin().getExpiresInDays());
                    descriptionView.setText(formatter.formatExpiryText());
                } else if (itemData.getExpiringSpin().getStatus() == SpinInfoDto.Status.PENDING) {
                    setVisibility(View.VISIBLE);
                    titleView.setText(R.string.claim_your_reward);
                    descriptionView.setText(R.string.answer_skill_question_and_claim);
                }
            }
        }
        // Runs even when the banner stays hidden, so the description always matches the current
        // title and description texts.
        updateContentDescription();
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        // With a null stored DTO this only resets the background and keeps the banner hidden.
        setItemData(itemData);
    }

    /**
     * This setter and setSpinsTitle do not refresh the content description; call
     * updateContentDescription afterwards to keep it in step.
     */
    public void setSpinsDescription(String description) {
        descriptionView.setText(description);
    }

    public void setSpinsTitle(String title) {
        titleView.setText(title);
    }
}
