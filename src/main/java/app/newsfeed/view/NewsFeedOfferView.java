/*
 * A vertical LinearLayout for one marketplace offer. The constructor inflates the offer layout
 * into this view and finds the title and expiry text views. bind then fills them from a
 * MarketplaceOfferDto and keeps the offer as the view tag.
 */
package app.newsfeed.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.DateFormatter;

import com.dalsanor.dto.flex.MarketplaceOfferDto;
import com.dalsanor.vitalitytoday.R;

/**
 * View for the marketplace offer items.
 */
public class NewsFeedOfferView extends LinearLayout {

    public TextView expireView;
    public TextView titleView;

    public NewsFeedOfferView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * This is only called from the constructor, so both text views exist before bind runs.
     */
    public final void initViews(Context context) {
        LinearLayout.inflate(context, R.layout.item_newsfeed_offer, this);
        setOrientation(VERTICAL);

        titleView = findViewById(R.id.offer_title);
        expireView = findViewById(R.id.offer_expire_at);
    }

    public void bind(MarketplaceOfferDto offer) {
        titleView.setText(offer.getTitle());
        // A null end date shows the never-expires text. Otherwise the date, formatted as month,
        // day and year, is placed into the expiry string.
        if (offer.getEndDate() == null) {
            expireView.setText(R.string.offer_expires_never);
        } else {
            expireView.setText(getContext().getString(R.string.offer_expires,
                DateFormatter.formatMonthDayYear(offer.getEndDate())));
        }
        // Code holding this view can get the bound offer back with getTag.
        setTag(offer);
    }
}
