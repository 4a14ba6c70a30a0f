/*
 * A row view bound to one spin of the vitality wheel, showing a status icon, a date line and a
 * reward line, and reporting clicks only for claimable spins. onFinishInflate looks up the child
 * views, and bindSpinInfo then fills them from a SpinInfoDto and its RewardDto. The spin's status
 * picks the icon, the colour, the date text and the reward text. Dates come from the nested
 * DateFormatter, which shares one format.
 */
package com.dalsanor.ui.fragments.melvozo.adapters.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.utils.date.FastDateFormat;
import com.dalsanor.vitalitytoday.R;

import app.navigation.LocaleManager;

import java.util.Date;

/**
 * A view which displays information about previously played spins from a vitality wheel.
 */
public class VitalityWheelHistoryView extends RelativeLayout implements View.OnClickListener {

    public ImageView statusIcon;
    public ImageView nextIcon;
    public TextView titleView;
    public TextView expireView;
    public TextView cardNameView;
    public View dividerView;
    /**
     * The last bound spin, read by onClick; it stays null until bindSpinInfo receives a non-null
     * spin.
     */
    public SpinInfoDto spinInfo;
    public SpinItemClickListener spinItemClickListener;

    public VitalityWheelHistoryView(final Context context) {
        super(context);
    }

    public VitalityWheelHistoryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalityWheelHistoryView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VitalityWheelHistoryView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setOnSpinItemClickListener(SpinItemClickListener spinItemClickListener) {
        this.spinItemClickListener = spinItemClickListener;
    }

    /**
     * Binds the UI elements of the view to the given spin and its reward.
     */
    public void bindSpinInfo(SpinInfoDto spinInfo, RewardDto reward) {
        // A null spin leaves the view showing whatever it was bound to before.
        if (spinInfo == null) {
            return;
        }
        this.spinInfo = spinInfo;
        // EXPIRED gets its own icon, and the other four listed statuses share one icon.
        switch (spinInfo.getStatus()) {
            case AWARDED:
            case REWARDED:
            case CONFIRMED:
                statusIcon.setImageResource(R.drawable.vw_spin_ranning);
                break;
            case EXPIRED:
                statusIcon.setImageResource(R.drawable.vw_spin_expired);
                break;
            case PENDING:
                statusIcon.setImageResource(R.drawable.vw_spin_ranning);
                break;
        }

        /** Only spins with the status AWARDED or PENDING can be claimed */
        boolean isClaimable = spinInfo.getStatus() == SpinInfoDto.Status.AWARDED || spinInfo.getStatus() == SpinInfoDto.Status.PENDING;
        // Claimable rows show the arrow and colour the date line with the primary colour, while
        // all other rows use grey.
        nextIcon.setVisibility(isClaimable ? View.VISIBLE : View.GONE);
        expireView.setTextColor(getResources().getColor(isClaimable ? R.color.primary_color : R.color.new_dark_grey_2));

        titleView.setText(R.string.spin_awarded);

        setStatusDateText(spinInfo, reward, expireView);
        setRewardText(spinInfo, reward, cardNameView);

        // The accessibility description is the date text followed by a period and a line break.
        expireView.setContentDescription(expireView.getText() + ".\n");
    }

    /**
     * Puts a status label in front of a date in the "MMM dd" pattern. AWARDED and EXPIRED use the
     * expiration date, REWARDED uses the rewarded date and CONFIRMED uses the confirmed date.
     * PENDING shows no date but a second label chosen by the reward provider, so reward must be
     * non-null for PENDING.
     */
    public final void setStatusDateText(SpinInfoDto spinInfo, RewardDto reward, TextView expireView) {
        switch (spinInfo.getStatus()) {
            case AWARDED:
                expireView.setText(String.format("%s %s", getContext().getString(R.string.valid_up_to), DateFormatter.format(spinInfo.getExpirationDate())));
                break;
            case REWARDED:
                expireView.setText(String.format("%s %s", getContext().getString(R.string.spin_taken), DateFormatter.format(spinInfo.getRewardedDate())));
                break;
            case CONFIRMED:
                expireView.setText(String.format("%s %s", getContext().getString(R.string.spin_taken), DateFormatter.format(spinInfo.getConfirmedDate())));
                break;
            case EXPIRED:
                expireView.setText(String.format("%s %s", getContext().getString(R.string.expired), DateFormatter.format(spinInfo.getExpirationDate())));
                break;
            case PENDING:
                expireView.setText(String.format("%s %s", getContext().getString(R.string.pending_skill_test),
                        getContext().getString(reward.getProvider() == RewardDto.Provider.VITALITY ? R.string.claim_reward : R.string.claim_gift_card)));
                break;
        }
    }

    /**
     * Only REWARDED and CONFIRMED spins get reward text, made of the label, the title and a
     * suffix. A VITALITY reward ends in the "won" string in both cases. A GYFTCOM reward ends in
     * the pending string when REWARDED, and adds the gift card string before "won" when CONFIRMED.
     * Every other status or provider clears the view, so a reused row keeps no old text. reward
     * must be non-null for these two statuses.
     */
    public final void setRewardText(SpinInfoDto spinInfo, RewardDto reward, TextView cardNameView) {
        switch (spinInfo.getStatus()) {
            case REWARDED:
                switch (reward.getProvider()) {
                    case VITALITY:
                        cardNameView.setText(String.format("%s %s %s", reward.getLabel(), reward.getTitle(), getResources().getString(R.string.won)));
                        break;
                    case GYFTCOM:
                        cardNameView.setText(String.format("%s %s %s", reward.getLabel(), reward.getTitle(), getResources().getString(R.string.gift_card_pending)));
                        break;
                    default:
                        cardNameView.setText("");
                }
                break;
            case CONFIRMED:
                switch (reward.getProvider()) {
                    case VITALITY:
                        cardNameView.setText(String.format("%s %s %s", reward.getLabel(), reward.getTitle(), getResources().getString(R.string.won)));
                        break;
                    case GYFTCOM:
                        cardNameView.setText(String.format("%s %s %s %s", reward.getLabel(), reward.getTitle(), getResources().getString(R.string.gift_card), getResources().getString(R.string.won)));
                        break;
                    default:
                        cardNameView.setText("");
                }
                break;
            default:
                cardNameView.setText("");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must run before bindSpinInfo or setDividerVisible, because both use these
        // fields.
        statusIcon = (ImageView) findViewById(R.id.goal_details_vitality_wheel_icon);
        nextIcon = (ImageView) findViewById(R.id.goal_details_vitality_wheel_next);
        titleView = (TextView) findViewById(R.id.goal_details_vitality_wheel_title);
        expireView = (TextView) findViewById(R.id.goal_details_vitality_wheel_expire);
        cardNameView = (TextView) findViewById(R.id.goal_details_vitality_wheel_card_name);
        dividerView = findViewById(R.id.goal_details_vitality_wheel_divider);
        // The whole row is clickable, and onClick filters by status.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This needs spinInfo to be bound. Only AWARDED and PENDING spins reach the listener, and
        // nothing happens when no listener is set.
        switch (spinInfo.getStatus()) {
            case AWARDED:
            case PENDING:
                if (spinItemClickListener != null) {
                    spinItemClickListener.onSpinItemClick(spinInfo);
                }
                break;
        }
    }

    /**
     * Sets the visibility of the divider view.
     *
     * @param visible toggles the divider visibility state
     */
    public void setDividerVisible(boolean visible) {
        // INVISIBLE keeps the divider's space, so hiding it does not change the row's height.
        dividerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface SpinItemClickListener {
        void onSpinItemClick(SpinInfoDto spinInfo);
    }

    public static class DateFormatter {

        /**
         * The format is built once, when the class initializes, using the locale LocaleManager
         * reports at that moment, so a later change of locale does not affect it. "MMM dd" gives a
         * short month name and a two-digit day.
         */
        public static FastDateFormat dateFormat = FastDateFormat.getInstance("MMM dd", LocaleManager.getInstance().getCurrentLocale());

        /**
         * Returns the date's string representation in the format specified.
         *
         * @param date the date to be formatted
         * @return a formatted date
         */
        public static String format(Date date) {
            return dateFormat.format(date);
        }
    }
}
