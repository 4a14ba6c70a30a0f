/*
 * Fills a grid with one cell per daily progress record. Each cell shows either a grey circle
 * numbered with the record's day or a status icon with a day label. The constructor fixes which
 * day number counts as today and whether the today highlight is suppressed. getView binds the cell
 * by status first and then overlays the today styling when it applies. Cells are recycled through
 * a tag-held ViewHolder.
 */
package app.ixdatix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsanor.dto.ixdatix.IxdaTixDailyProgressDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class IxdaTixRecordsAdapter extends ArrayAdapter<IxdaTixDailyProgressDto> {
    private final LayoutInflater inflater;
    private final Context context;
    private final int todayDayNumber;
    private final boolean hideToday;

    public IxdaTixRecordsAdapter(@NonNull Context context, int resource, @NonNull List<IxdaTixDailyProgressDto> objects, int todayDayNumber, boolean hideToday) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.todayDayNumber = todayDayNumber;
        this.hideToday = hideToday;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_current_records, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IxdaTixDailyProgressDto value = getItem(position);
        // The today highlight needs both a matching day number and hideToday being false.
        boolean currentDay = todayDayNumber == value.getDayNumber() && !hideToday;

        // Only the notattempted status gets the numbered grey circle; every other status takes the
        // default branch and shows its small status icon.
        switch (value.getStatus()) {
            case notattempted:
                viewHolder.getStatusIconView().setVisibility(View.GONE);
                viewHolder.getStatusTextView().setVisibility(View.VISIBLE);
                viewHolder.getDayTextView().setVisibility(View.GONE);
                viewHolder.getStatusTextView().setBackgroundResource(R.drawable.circle_gray);
                viewHolder.getStatusTextView().setText(String.valueOf(value.getDayNumber()));
                break;
            default:
                viewHolder.getStatusIconView().setVisibility(View.VISIBLE);
                viewHolder.getStatusTextView().setVisibility(View.GONE);
                viewHolder.getDayTextView().setVisibility(View.VISIBLE);
                viewHolder.getStatusIconView().setImageResource(value.getStatus().getDrawableResourceIdSmall());
                // The day label uses the row position plus one, not the record's day number, so
                // position 0 reads as day 1.
                viewHolder.getDayTextView().setText(context.getString(R.string.day_pattern_weekly, position + 1));
        }

        // Runs after the status switch, so it overrides the day label with the today text, even
        // for a notattempted cell whose label the switch had hidden.
        if (currentDay) {
            viewHolder.getDayTextView().setVisibility(View.VISIBLE);
            viewHolder.getDayTextView().setText(context.getString(R.string.today));

            // Layer 0 is the purple circle and layer 1 the status icon. Insetting layer 1 by 4 on
            // each side leaves a ring of the circle visible around the icon.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
                    getContext().getResources().getDrawable(R.drawable.circle_purple),
                    getContext().getResources().getDrawable(value.getStatus().getDrawableResourceIdSmall()),

            });
            layerDrawable.setLayerInset(1, 4, 4, 4, 4);

            viewHolder.getStatusIconView().setImageDrawable(layerDrawable);
            // The status text also gets the current-day circle background.
            viewHolder.getStatusTextView().setBackgroundResource(R.drawable.circle_current_day);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView statusTextView;
        private ImageView statusIconView;
        private TextView dayTextView;

        private ViewHolder(View view) {
            statusIconView = view.findViewById(R.id.status_icon);
            statusTextView = view.findViewById(R.id.status_textview);
            dayTextView = view.findViewById(R.id.day_textview);
        }


        public ImageView getStatusIconView() {
            return statusIconView;
        }

        public TextView getStatusTextView() {
            return statusTextView;
        }

        public TextView getDayTextView() {
            return dayTextView;
        }
    }
}
