package c.k.w.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.navigation.DateFormatter;

import com.dalsanor.dto.common.GoalDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Custom adapter to show achieved goals with their points
 */
public class GoalAdapter extends ArrayAdapter<GoalDto> {

    /**
     * Layout inflator
     */
    public final LayoutInflater inflater;

    /**
     * The current layout id
     */
    public final int layoutResId;

    /**
     * Item click listener
     */
    public AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Constructor with context, layout and list of data.
     *
     * @param context       The context from Activity.
     * @param layoutResId   The current layout resource id.
     * @param goalDtoList   The list of data.
     */
    public GoalAdapter(Context context, int layoutResId,
                       List<GoalDto> goalDtoList) {
        super(context, layoutResId, goalDtoList);
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder tagged on a recycled row so views are looked up only once per inflated
        // row.
        GoalViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new GoalViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoalViewHolder) convertView.getTag();
        }

        final GoalDto item = getItem(position);
        // The listener is replaced on every bind because a recycled row may now show another
        // position; the position doubles as the id.
        convertView.findViewById(R.id.LinearLayout1).setOnClickListener(new RowClickListener(convertView, position, position));

        // Points and date views may be absent from the given layout, but the title view is used
        // without a check, so every layout needs it.
        if (holder.getPointsView() != null) {
            // The points_pattern string is formatted with the goal's point value.
            holder.getPointsView().setText(getContext().getString(R.string.points_pattern, item.getGoalPointValue()));
        }
        if (holder.getDateView() != null) {
            holder.getDateView().setText(getContext().getString(R.string.date_achieved, DateFormatter.formatShortMonthDayYear(item.getEffectiveFromDateTime())));
        }
        holder.getTitleView().setText(item.getEventName());

        return convertView;
    }

    /**
     * Public setter for item click listener
     * @param onItemClickListener   The item click listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Only RowClickListener reads this; with no listener set, row clicks do nothing.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * ViewHolder pattern to assign views only once.
     */
    public class GoalViewHolder {

        /**
         * view for the title text
         */
        public TextView titleView;

        /**
         * view for the achievement date
         */
        public TextView dateView;

        /**
         * view for the max points
         */
        public TextView pointsView;

        /**
         * Constructor for findViewById operations.
         *
         * @param itemView From inflater inflation.
         */
        public GoalViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.recommended_goal_title);
            dateView = (TextView) itemView.findViewById(R.id.goal_achievement_date);
            pointsView = (TextView) itemView.findViewById(R.id.recommended_goals_points_max);
        }

        /**
         * Points view getter
         * @return  The points views.
         */
        public TextView getPointsView() {
            return pointsView;
        }

        /**
         * The date view getter
         * @return  The date view.
         */
        public TextView getDateView() {
            return dateView;
        }

        /**
         * The title view getter
         * @return  The title view
         */
        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Class to implement listener for adapter.
     */
    public class RowClickListener implements View.OnClickListener {

        public View view;
        /**
         * Holds the position passed by getView, not a database id.
         */
        public long id;
        public int position;

        public RowClickListener(View view, int position, long id){
            this.view = view;
            this.id = id;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The row's parent must be an AdapterView, or this cast throws ClassCastException.
                onItemClickListener.onItemClick((AdapterView<?>) this.view.getParent(), this.view, this.position, this.id);
            }
        }
    }
}
