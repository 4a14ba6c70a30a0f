package c.k.w.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.navigation.DateFormatter;

import com.dalsanor.dto.common.PointsHistoryItemDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Custom adapter for points history list
 */
public class PointsHistoryAdapter extends ArrayAdapter<PointsHistoryItemDto> {

    /**
     * Layout inflater
     */
    public final LayoutInflater inflater;
    /**
     * context
     */
    public final Context context;

    /**
     * Constructor for the points history adapter
     *
     * @param context            context
     * @param resource           resource
     * @param pointsHistoryItems list from points history response
     */
    public PointsHistoryAdapter(Context context, int resource,
                                List<PointsHistoryItemDto> pointsHistoryItems) {
        super(context, resource, pointsHistoryItems);
        inflater = LayoutInflater.from(context);
        // Kept for formatting the points string.
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointsViewHolder holder;

        // New rows are inflated and given a holder; recycled rows reuse the tagged one, so
        // findViewById runs once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_display_points_history, parent, false);
            holder = new PointsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PointsViewHolder) convertView.getTag();
        }

        PointsHistoryItemDto item = getItem(position);

        // None of the three views is null-checked, so the layout must contain all three ids.
        holder.getDescriptionView().setText(item.getDescription());
        // Uses the same points_pattern string as GoalAdapter, filled with the points earned.
        holder.getPointsView().setText(context.getString(R.string.points_pattern, item.getPointsEarned()));
        // Full month-day-year format from DateFormatter, unlike the short format in GoalAdapter.
        holder.getDateView().setText(DateFormatter.formatMonthDayYear(item.getEventDateTime()));
        return convertView;
    }

    /**
     * ViewHolder pattern to assign views only once.
     */
    public class PointsViewHolder {

        /**
         * Description for the points history item
         */
        public TextView descriptionView;
        /**
         * Amount earned for the points history item
         */
        public TextView pointsView;
        /**
         * Date achieved for the item
         */
        public TextView dateView;

        /**
         * ViewHolder constructor
         *
         * @param itemView item view for finding by id
         */
        public PointsViewHolder(View itemView) {
            // Looked up once here and reused for every position this row later shows.
            descriptionView = (TextView) itemView.findViewById(R.id.display_points_history_description);
            dateView = (TextView) itemView.findViewById(R.id.display_points_history_date);
            pointsView = (TextView) itemView.findViewById(R.id.display_points_history_points_earned);
        }

        /**
         * Description view getter
         *
         * @return The description view
         */
        public TextView getDescriptionView() {
            return descriptionView;
        }

        /**
         * The points view getter
         *
         * @return The points view
         */
        public TextView getPointsView() {
            return pointsView;
        }

        /**
         * The date view getter
         *
         * @return The date view
         */
        public TextView getDateView() {
            return dateView;
        }
    }

}
