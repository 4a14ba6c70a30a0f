/*
 * Shows up to three marketplace offers as cards in a horizontal scroller under a title, and
 * reports taps through a listener. setData stores the list and only updates visibility, while
 * refresh rebuilds the cards from the stored list, so data must be set before refreshing. Each
 * card goes through the shared card listener, which reads the tapped offer from the card's tag. A
 * tap anywhere else on the view reports a container click instead.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.newsfeed.view.NewsFeedItemView;
import app.newsfeed.view.NewsFeedOfferView;

import com.dalsanor.dto.flex.MarketplaceOfferDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class OffersView extends LinearLayout {

    public List<MarketplaceOfferDto> offers;

    /** Horizontal scroller containing the visible offers */
    public HorizontalScrollView offersScrollContainer;

    public TextView titleView;

    @Nullable public OnOfferClickListener offerClickListener;
    /**
     * Casts the tapped card's tag to an offer. With no listener set, the tap is ignored.
     */
    public View.OnClickListener cardClickListener = view -> {
        MarketplaceOfferDto offer = (MarketplaceOfferDto) view.getTag();
        if (offerClickListener != null) {
            offerClickListener.onOfferClick(offer);
        }
    };

    public OffersView(Context context) {
        super(context);
        setupView(context, null);
    }

    public OffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    public OffersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs);
    }

    private View.OnClickListener rootViewListener = view -> {
        if (offerClickListener != null) {
            offerClickListener.onContainerClick();
        }
    };

    private int getOfferCardWidthPx() {
        // A single offer fills the width. Two or more get 250 dp each so the row scrolls; on a 320
        // xdpi screen that is 500 px per card.
        boolean hasMultipleOffers = offers.size() > 1;
        return hasMultipleOffers ? dpToPx(250) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public final void updateVisibility() {
        // A null or empty list hides the whole view as well as the title and scroller, so the row
        // takes no space.
        if (offers == null || offers.isEmpty()) {
            setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            offersScrollContainer.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            offersScrollContainer.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }

    public void setData(@Nullable List<MarketplaceOfferDto> offers) {
        this.offers = offers;
        updateVisibility();
    }

    public void setOnOfferClickListener(OnOfferClickListener listener) {
        this.offerClickListener = listener;
    }

    public void refresh() {
        populateOffers();
        updateVisibility();
    }

    public final void setupView(Context context, AttributeSet attrs) {
        LinearLayout.inflate(context, R.layout.item_newsfeed_offers, this);
        setHorizontalScrollBarEnabled(false);
        titleView = findViewById(R.id.offers_title);
        offersScrollContainer = findViewById(R.id.offers_container);
        setOnClickListener(rootViewListener);
    }

    public final void populateOffers() {
        // A HorizontalScrollView holds a single child, so a new inner LinearLayout is built on
        // each call. Its default horizontal orientation lines the cards up side by side, and
        // removeAllViews drops the previous container so repeated refreshes don't stack cards.
        LinearLayout offersContainer = new LinearLayout(getContext());
        LayoutParams containerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clear and repopulate the offers layout
        offersScrollContainer.removeAllViews();
        addOfferCards(offersContainer);

        // and finally add the whole thing to the scrollview
        offersScrollContainer.addView(offersContainer, containerLayoutParams);

        // Force the root layout to be re-measured/laid out
        requestLayout();
    }

    public final void addOfferCards(LinearLayout offerContainerLayout) {
        // only allow max 3 offers to be visible
        int numberOfOffers = Math.min(3, offers.size());
        for (int j = 0; j < numberOfOffers; j++) {
            MarketplaceOfferDto offer = offers.get(j);
            NewsFeedOfferView offerView = new NewsFeedOfferView(getContext());
            MarginLayoutParams offerParams = new MarginLayoutParams(getOfferCardWidthPx(), ViewGroup.LayoutParams.MATCH_PARENT);
            offerParams.setMarginEnd(computeMarginEnd(numberOfOffers, j));

            offerView.bind(offer);
            offerView.setOnClickListener(cardClickListener);

            offerContainerLayout.addView(offerView, offerParams);
        }
    }

    public final int computeMarginEnd(int numberOfOffers, int offerIndex) {
        // Every card except the last gets a 4 dp end margin as a gap. With three cards, indices 0
        // and 1 get the gap and index 2 gets 0.
        boolean isLastOffer = offerIndex == numberOfOffers - 1;
        int offerMarginNormal = 0;
        int offerMarginEnd = dpToPx(4);
        return isLastOffer ? offerMarginNormal : offerMarginEnd;
    }

    public final int dpToPx(int pixels) {
        // Scales by the screen's horizontal physical dpi against a 160 baseline rather than the
        // density bucket; the argument is a dp amount. With an xdpi of 480, 4 dp becomes round(4 ×
        // 3) = 12 px.
        float dpsInOneInch = 160f;
        float xdpi = getContext().getResources().getDisplayMetrics().xdpi;

        return Math.round(pixels * (xdpi / dpsInOneInch));
    }

    public interface OnOfferClickListener {
        void onOfferClick(MarketplaceOfferDto offer);
        void onContainerClick();
    }

    public static class OffersViewHolder extends NewsFeedItemView.NewsFeedViewHolder {

        public OffersView offersView = (OffersView)itemView;

        public OffersViewHolder(View itemView) {
            super(itemView);
        }
    }
}
