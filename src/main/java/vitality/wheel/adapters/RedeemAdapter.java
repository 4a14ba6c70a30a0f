/*
 * Lists won rewards for redemption, plus one extra closing row with terms and conditions. getCount
 * reports one more row than the backing list whenever that list is non-empty. getView turns that
 * final row into a text-only row that takes no clicks, while the other rows show the reward card,
 * the redeemed marker, the award text, the win date and the info. Taps on reward rows pass through
 * RedeemClickListener to the listener set with setItemClickListener, which receives the row's
 * parent list, the row and the position. Row views are recycled, so each bind sets the visibility
 * of every child.
 */
package vitality.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.navigation.DateFormatter;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.ui.widget.VitalityCardView;
import com.dalsanor.ui.widget.ripple.RippleRelativeLayout;
import com.dalsanor.vitalitytoday.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RedeemAdapter extends ArrayAdapter<RewardDto> {

    public final LayoutInflater inflater;

    /**
     * May stay null; taps are then ignored by RedeemClickListener.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    public RedeemAdapter(Context context, int resource, List<RewardDto> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(getContext());
        ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // 3 rewards give 4 rows, the last being terms; an empty list gives 0 rows, so no lone
        // terms row appears.
        int result = super.getCount();
        if (result > 0) {
            result++;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        RedeemViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.vitality_wheel_redeem_list_item, parent, false);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RedeemViewHolder) view.getTag();
        }

        // The last row holds the terms and conditions
        if (position == getCount() - 1) {
            String terms;
            // With a single reward its own terms are shown, read from position - 1 = 0; with two
            // or more rewards one shared text from resources is used.
            if (super.getCount() == 1) {
                terms = getItem(position - 1).getTermsAndConditions();
            } else {
                terms = getContext().getResources().getString(R.string.rewards_terms_common);
            }

            holder.termsText.setText(terms);
            holder.termsText.setVisibility(View.VISIBLE);
            // Every reward part is hidden here and shown again in the other branch, because the
            // same recycled view can serve either kind of row.
            holder.usedImage.setVisibility(View.GONE);
            holder.card.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
            holder.redeemImageLayout.setVisibility(View.GONE);
            holder.awardedText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.GONE);
            // A transparent background, no listener and the disabled state keep the terms row from
            // reacting to touches.
            holder.rippleLayout.setBackgroundResource(R.drawable.transparent_overlay);
            holder.rippleLayout.setOnClickListener(null);
            holder.rippleLayout.setEnabled(false);

        } else {

            holder.termsText.setVisibility(View.GONE);
            // Restores the button background, and below that every reward part that an earlier
            // terms binding may have hidden.
            holder.rippleLayout.setBackgroundResource(R.drawable.white_button);
            final RewardDto reward = getItem(position);
            // The used marker appears only for rewards already redeemed.
            holder.usedImage.setVisibility(reward.isRedeemed() ? View.VISIBLE : View.GONE);
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.card.setVisibility(View.VISIBLE);
            holder.redeemImageLayout.setVisibility(View.VISIBLE);
            holder.awardedText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.VISIBLE);

            holder.card.setRewardDto(reward);

            // Discount rewards show their label and title; any other provider shows the label as a
            // gift card value. equals is called on the provider, so a null provider throws.
            if (reward.getProvider().equals(RewardDto.Provider.DISCOUNT)) {
                holder.awardedText.setText(getContext().getString(
                        R.string.discount_value, reward.getLabel(), reward.getTitle()));
            } else {
                holder.awardedText.setText(
                        getContext().getString(R.string.gift_card_value, reward.getLabel()));
            }
            // Without a rewarded date the text is cleared, so a recycled row shows no old date.
            if (reward.getRewardedDate() != null) {
                holder.dateText.setText(String.format("%s %s", getContext().getString(R.string.date_won),
                        DateFormatter.formatNumericDate(reward.getRewardedDate())));
            } else {
                holder.dateText.setText("");
            }

            holder.infoText.setText(reward.getInfo());

            // A new listener on each bind captures this row and position; the position also serves
            // as the item id.
            holder.rippleLayout.setOnClickListener(new RedeemClickListener(view,position,position));
            // Re-enabled because the view may last have been the disabled terms row.
            holder.rippleLayout.setEnabled(true);
        }

        return view;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final RedeemViewHolder createHolder(View view) {
        RedeemViewHolder holder = new RedeemViewHolder();
        // The container id comes from the material library's R class, not from the app's.
        holder.rippleLayout = (RippleRelativeLayout) view.findViewById(com.google.android.material.R.id.container);
        holder.arrowImage = (ImageView) view.findViewById(R.id.arrow);
        holder.redeemImageLayout = view.findViewById(R.id.redeem_image_layout);
        holder.card = (VitalityCardView) view.findViewById(R.id.card_view);
        holder.usedImage = (ImageView) view.findViewById(R.id.used_image);
        holder.dateText = (TextView) view.findViewById(R.id.date);
        holder.infoText = (TextView) view.findViewById(R.id.info);
        holder.awardedText = (TextView) view.findViewById(R.id.awarded_text);
        holder.termsText = (TextView) view.findViewById(R.id.reward_terms_and_conditions);
        return holder;
    }

    public static class RedeemViewHolder {
        public RippleRelativeLayout rippleLayout;
        public ImageView arrowImage;
        public View redeemImageLayout;
        public VitalityCardView card;
        public ImageView usedImage;
        public TextView dateText;
        public TextView infoText;
        public TextView awardedText;
        public TextView termsText;
    }


    /**
     * Turns a plain view click into an AdapterView.OnItemClickListener call, so callers handle row
     * taps as list item clicks.
     */
    public class RedeemClickListener implements View.OnClickListener{
        public View rowView;
        public long itemId;
        public int position;

        public RedeemClickListener(View rowView, int position, long id) {
            this.rowView = rowView;
            this.itemId = id;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener!=null) {
                // The row's parent must be an AdapterView, or this cast throws ClassCastException.
                itemClickListener.onItemClick((AdapterView<?>) rowView.getParent(),rowView,position, itemId);
            }
        }
    }
}
