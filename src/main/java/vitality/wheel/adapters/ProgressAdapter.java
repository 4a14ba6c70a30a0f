/*
 * Shows completed progress items, one row each, with a title and a completion date formatted
 * through a string resource. Rows reuse inflated views and keep their child views in a holder
 * stored as the view tag, so findViewById runs only when a row is first inflated. The divider is
 * hidden under the final row and shown under every other row.
 */
package vitality.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.navigation.DateFormatter;

import com.dalsanor.dto.vitalitywheel.ProgressItemDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class ProgressAdapter extends ArrayAdapter<ProgressItemDto> {

    public final LayoutInflater inflater;

    public ProgressAdapter(Context context, int textViewResourceId, List<ProgressItemDto> objects) {
        super(context, textViewResourceId, objects);
        // Cached once so each new row inflates without a fresh lookup.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        ProgressViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.vitality_wheel_benefit_progress_list_item,
                    parent, false);
            holder = createHolder(view);
            // Stored on the view so that a recycled convertView carries its holder back into this
            // method.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProgressViewHolder) view.getTag();
        }
        ProgressItemDto item = getItem(position);

        holder.titleText.setText(item.getTitle());
        holder.dateText.setText(getContext().getString(R.string.completed_date,
                    DateFormatter.formatNumericDate(item.getDate())));

        // Set both ways on every bind, because a recycled view may last have been the final row;
        // with 3 items only position 2 hides it.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }

    public final ProgressViewHolder createHolder(View view) {
        ProgressViewHolder holder = new ProgressViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.title);
        holder.dateText = (TextView) view.findViewById(R.id.date);
        holder.divider = view.findViewById(R.id.divider);
        return holder;
    }

    /**
     * Plain holder, filled once by createHolder and reused for every later bind of the same row
     * view.
     */
    public static class ProgressViewHolder {

        public TextView titleText;
        public TextView dateText;
        public View divider;

    }

}
