/*
 * Lists spins, one row each, with a title and a description chosen by the spin's status. Rewarded
 * and confirmed spins look up their reward in a separate reward list by id through findReward,
 * while expired and other spins show an expiration date. Row views are recycled through a holder
 * kept as the tag and filled once on inflation.
 */
package vitality.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.navigation.DateFormatter;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class SpinInfoAdapter extends ArrayAdapter<SpinInfoDto> {

    public final LayoutInflater inflater;
    /**
     * Not part of the adapter's items; searched on each bind of a rewarded or confirmed row.
     */
    public final List<RewardDto> rewards;

    public SpinInfoAdapter(Context context, int textViewResourceId,
                           List<SpinInfoDto> objects,
                           List<RewardDto> rewards) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        this.rewards = rewards;

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        SpinInfoViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.vitality_wheel_spins_item, parent, false);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SpinInfoViewHolder) view.getTag();
        }
        SpinInfoDto item = getItem(position);

        // Rewarded and confirmed spins show the award date and the reward's label and title. If
        // the reward id is not in rewards, the description is left empty.
        if (item.getStatus() == SpinInfoDto.Status.REWARDED || item.getStatus() == SpinInfoDto.Status.CONFIRMED) {
            RewardDto reward = findReward(item.getRewardId());
            holder.titleText.setText(getContext().getString(R.string.taken,
                    DateFormatter.formatNumericDate(item.getAwardedDate())));
            if (reward != null) {
                // Label and title are joined by a single space.
                holder.descriptionText.setText(reward.getLabel() + " " + reward.getTitle());
            } else {
                holder.descriptionText.setText("");
            }
        } else if (item.getStatus() == SpinInfoDto.Status.EXPIRED) {
            holder.titleText.setText(getContext().getString(R.string.expired_on));
            holder.descriptionText.setText(DateFormatter.formatNumericDate(item.getExpirationDate()));
        } else {
            holder.titleText.setText(getContext().getString(R.string.still_available));
            holder.descriptionText.setText(DateFormatter.formatNumericDate(item.getExpirationDate()));
        }
        return view;
    }

    /**
     * Linear scan that returns the first reward with a matching id, or null; with n rewards each
     * lookup checks up to n entries.
     */
    public final RewardDto findReward(long id) {
        for (RewardDto reward : rewards) {
            if (reward.getId() == id) return reward;
        }
        return null;
    }

    public final SpinInfoViewHolder createHolder(View view) {
        SpinInfoViewHolder holder = new SpinInfoViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.spin_info_title);
        holder.descriptionText = (TextView) view.findViewById(R.id.spin_info_description);
        return holder;
    }

    public static class SpinInfoViewHolder {

        public TextView titleText;
        public TextView descriptionText;
    }

}
