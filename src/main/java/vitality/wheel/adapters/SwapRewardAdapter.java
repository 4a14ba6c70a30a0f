/*
 * Lists rewards as cards, each with a radio button, and marks at most one row as chosen. The
 * choice is held as a position, with -1 meaning none, and getView checks the radio only on that
 * row, so the mark follows the position rather than a particular reward.
 */
package vitality.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.dalsanor.dto.vitalitywheel.RewardDto;
import com.dalsanor.ui.widget.VitalityCardView;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class SwapRewardAdapter extends ArrayAdapter<RewardDto> {

    /**
     * -1 means nothing is chosen; hasSelection tests against it.
     */
    public int selectedPosition = -1;
    public LayoutInflater inflater;

    public SwapRewardAdapter(Context context, int textViewResourceId, List<RewardDto> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        SwapViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.swap_list_item, parent, false);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SwapViewHolder) view.getTag();
        }
        RewardDto currentReward = getItem(position);

        holder.card.setRewardDto(currentReward);
        // Set on every bind, so a recycled row drops an old check.
        holder.radioButton.setChecked(position == selectedPosition);

        return view;
    }

    /**
     * Refreshes no views by itself; rows already on screen show the new choice only once they are
     * bound again, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final SwapViewHolder createHolder(View view) {
        SwapViewHolder holder = new SwapViewHolder();
        holder.radioButton = (RadioButton) view.findViewById(R.id.swap_radio_button);
        holder.card = (VitalityCardView) view.findViewById(R.id.card_view);
        return holder;
    }

    public static class SwapViewHolder {
        public RadioButton radioButton;
        public VitalityCardView card;
    }

}
