/*
 * Binds a RewardDto to a card's icon, label, partner name and provider markers, and can copy the
 * card's rendered image into a separate mirror ImageView. bindReward runs at construction and on
 * setRewardDto, and starts an asynchronous icon load with this view as the ImageLoader listener.
 * When the icon arrives, and whenever the card draws, refreshMirrorImage posts a copy of the
 * drawing cache to the mirror 100 ms later. On layout, the label's text size is shrunk to fit, and
 * the result is shared by all cards through a static field.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.vitalitytoday.R;

public class VitalityCardView extends LinearLayout implements ImageLoadingListener {
    public RewardDto rewardDto;
    public ImageView iconView;
    public TextView priceView;
    public TextView partnerNameView;
    public ImageView starsView;
    public TextView rewardedTextView;
    public ImageView mirrorImageView;
    public boolean textSizeApplied;
    /**
     * Shared by every card; 0 means not yet measured, so the first card laid out measures and
     * later cards reuse its size.
     */
    public static float cachedTextSize = 0;

    public VitalityCardView(Context context, RewardDto rewardDto) {
        super(context);
        // Set before setupView, whose bindReward shows it.
        this.rewardDto = rewardDto;
        setupView(null);
    }


    public VitalityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public VitalityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VitalityCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    private void setupView(AttributeSet attributeSet) {
        setWillNotDraw(false);
        setWillNotCacheDrawing(false);
        // The drawing cache is the bitmap that refreshMirrorImage copies into the mirror view.
        setDrawingCacheEnabled(true);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.vitality_wheel_card_view_layout, this);

        iconView = (ImageView) findViewById(R.id.icon);
        priceView = (TextView) findViewById(R.id.price);
        partnerNameView = (TextView) findViewById(R.id.partner_name);
        starsView = (ImageView) findViewById(R.id.stars);
        rewardedTextView = (TextView) findViewById(R.id.rewarded_text);

        // For XML-inflated cards rewardDto is still null here, so nothing is bound until
        // setRewardDto.
        bindReward();

    }

    public final void applyTextSize() {
        // Measuring needs the label's measured height, which exists only after layout, so this
        // runs from onLayout.
        if (cachedTextSize == 0) {
            cachedTextSize = measureTextSize(priceView);
        }
        // Each card applies the size once, so later layouts do not set it again.
        if (!textSizeApplied) {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize);
            textSizeApplied = true;
        }
    }

    public final void bindReward() {
        if (rewardDto != null) {
            // A null URL leaves the icon as inflated; otherwise this card receives the load
            // callbacks below.
            if (rewardDto.getImageUrl() != null)
                ImageLoader.getInstance().displayImage(rewardDto.getImageUrl(), iconView, this);
            // VITALITY shows the stars, GYFTCOM and UNKNOWN show the rewarded text except in the
            // JHV flavor, DISCOUNT hides both, and any other provider leaves both views as they
            // were.
            switch (rewardDto.getProvider()) {
                case VITALITY:
                    starsView.setVisibility(View.VISIBLE);
                    rewardedTextView.setVisibility(View.INVISIBLE);
                    break;
                case GYFTCOM:
                case UNKNOWN:
                    starsView.setVisibility(View.INVISIBLE);
                    rewardedTextView.setVisibility(Flavor.currentFlavor() != Flavor.JHV ? View.VISIBLE : View.INVISIBLE);
                    break;
                case DISCOUNT:
                    starsView.setVisibility(View.INVISIBLE);
                    rewardedTextView.setVisibility(View.INVISIBLE);
                    break;

            }
            priceView.setText(rewardDto.getLabel());
            partnerNameView.setText(rewardDto.getTitle());
            if (!rewardDto.isRedeemed()) {
                try {
                    // The stored colour has no leading #, so one is added before parsing; a value
                    // parseColor rejects falls back to gray, and redeemed rewards are always gray.
                    priceView.setTextColor(Color.parseColor("#" + rewardDto.getLabelColor()));
                } catch (IllegalArgumentException e) {
                    priceView.setTextColor(getResources().getColor(R.color.darker_gray_color));
                }

            } else {
                priceView.setTextColor(getResources().getColor(R.color.darker_gray_color));
            }

            // Reads the label and partner name back from the views just filled.
            this.setContentDescription(getContext().getString(R.string.gift_card_content_description,
                    priceView.getText(), partnerNameView.getText()));
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTextSize();

    }

    public float measureTextSize(TextView textView) {
        // The sample text may take at most 51% of the label's measured height.
        final double PERCENTAGE = 0.51;
        float textSize = 0;
        Paint p = new Paint();
        Rect bounds = new Rect();
        Typeface typeface = textView.getTypeface();
        p.setTypeface(typeface);
        float sz = textView.getTextSize();
        p.setTextSize(sz);
        p.getTextBounds("Placeholder", 0, 11, bounds);
        // Shrinks by 1px per step; e.g. a 40px size whose bounds are 30px high, in a 50px view
        // with a limit of 25.5, steps down until the bounds height is 25 or less.
        while (bounds.height() > (textView.getMeasuredHeight() * PERCENTAGE)) {
            sz = sz - 1f;
            p.setTextSize(sz);
            p.getTextBounds("Placeholder", 0, 11, bounds);
        }
        textSize = sz;
        return textSize;
    }

    public RewardDto getRewardDto() {
        return rewardDto;
    }

    public void setRewardDto(RewardDto rewardDto) {
        this.rewardDto = rewardDto;
        bindReward();

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Drops the cached bitmap, so the next getDrawingCache renders the card again with the new
        // icon.
        destroyDrawingCache();
        ((ImageView) view).setImageBitmap(loadedImage);
        // Copies the updated card into the mirror.
        refreshMirrorImage();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw schedules a fresh copy, so the mirror follows the card.
        refreshMirrorImage();

    }

    public void setMirrorImageView(ImageView mirrorImageView) {
        this.mirrorImageView = mirrorImageView;
    }

    public final void refreshMirrorImage() {
        if (mirrorImageView != null) {
            // The Handler uses the calling thread's looper, and the copy is taken 100 ms later,
            // after the current draw has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mirrorImageView.setImageBitmap(getDrawingCache());
                }
            }, 100);
        }
    }
}
