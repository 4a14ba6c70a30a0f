/*
 * Shows one instant reward as a card inflated from a layout, with a title, extra text, a no-VHR
 * description subsection and an image. Every constructor runs initViews, which looks up the child
 * views. setCardContent then stores the reward and drives the status-dependent visibility, text
 * binding and image loading. updateSubsectionVisibility and bindTexts read the stored reward, so
 * they work only after setCardContent has set it.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dalsanor.dto.vitalitywheel.InstantRewardDto;
import com.dalsanor.vitalitytoday.R;

public class InstantRewardCardView extends LinearLayout {
    public View rootView;
    public View cardView;
    public View subsectionView;

    public TextView titleView;
    public TextView descrNoVhrView;
    public TextView extraTextView;

    public ImageView cardImageView;

    public InstantRewardDto reward;

    public InstantRewardCardView(final Context context) {
        super(context);
        initViews();
    }

    public InstantRewardCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InstantRewardCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InstantRewardCardView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                 final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The subsection is shown only for AWARDED_NO_VHR and hidden for the three other listed
     * statuses. Any other status leaves its visibility unchanged, while the extra text is always
     * made visible.
     */
    public final void updateSubsectionVisibility() {
        extraTextView.setVisibility(VISIBLE);
        switch (reward.getStatus()) {
            case AWARDED:
            case REWARDED:
            case REWARDED_NO_VHR:
                subsectionView.setVisibility(GONE);
                break;
            case AWARDED_NO_VHR:
                subsectionView.setVisibility(VISIBLE);
                break;
        }
    }

    public final void bindTexts() {
        titleView.setText(reward.getTitle());
        extraTextView.setText(reward.getText());

        // AWARDED_NO_VHR fills the no-VHR description and then falls through, so it also gets the
        // achieved title colour. The rewarded statuses get dark grey, and unlisted statuses keep
        // the current colour.
        switch (reward.getStatus()) {
            case REWARDED:
            case REWARDED_NO_VHR:
                titleView.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
                break;
            case AWARDED_NO_VHR:
                descrNoVhrView.setText(reward.getExtraText());
            case AWARDED:
                titleView.setTextColor(getResources().getColor(R.color.achieved));
                break;
        }
    }

    public final void initViews() {
        isInEditMode();
        // With attachToRoot true, the layout's views are added under this LinearLayout and inflate
        // returns this view, so rootView is the card itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_instant_reward_card, InstantRewardCardView.this, true);

        cardView = rootView.findViewById(R.id.instant_reward_card);
        subsectionView = rootView.findViewById(R.id.instant_reward_card_subsection);

        titleView = (TextView) rootView.findViewById(R.id.instant_reward_card_title);
        descrNoVhrView = (TextView) rootView.findViewById(R.id.instant_reward_card_descr_no_vhr);
        extraTextView = (TextView) rootView.findViewById(R.id.instant_reward_card_extra_text);

        cardImageView = (ImageView) rootView.findViewById(R.id.instant_rewards_card_image);
    }

    public void setCardContent(final InstantRewardDto reward) {
        this.reward = reward;

        updateSubsectionVisibility();

        bindTexts();

        // The image is requested only when the reward has UI data; otherwise cardImageView keeps
        // whatever it showed before, including a previous reward's image.
        if (this.reward.getUi() != null) {
            ImageLoader.getInstance().displayImage(this.reward.getUi().getImageUrl(), cardImageView);
        }
    }

    public void setCardImage(Bitmap imgBitmap) {
        cardImageView.setImageBitmap(imgBitmap);
    }

    /**
     * Forwards the state to the inner card view so that its state-based styling follows this view.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        cardView.setEnabled(enabled);
    }
}
