/*
 * Shows cycles interleaved with section header rows, where a header is an item whose cycle id is
 * -124 or -125. getItemViewType sorts each item into header (0) or cycle (1), getView dispatches
 * on that, and isEnabled applies the same test so header rows are disabled. Cycle rows are
 * numbered by counting back from the end of the list. headerPosition, recomputed at construction
 * and on every notifyDataSetChanged, takes the -125 header out of that count.
 */
package app.ixdatix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.DateFormatter;

import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class IxdaTixHistoryAdapter extends ArrayAdapter<IxdaTixCycleDto> {
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Index of the -125 header, or -1 when it is absent. It is computed at construction and
     * recomputed in notifyDataSetChanged.
     */
    int headerPosition = -1;

    public IxdaTixHistoryAdapter(Context context, @LayoutRes int resource, @NonNull List<IxdaTixCycleDto> objects) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The header position has to be known before the first getView, because getCycleNumber
        // reads it.
        updateHeaderPosition();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        IxdaTixCycleDto cycle = getItem(position);

        // The list only passes back a recycled view of the same type, so each branch can cast the
        // tag to its own holder class.
        switch (getItemViewType(position)) {
            case 0:
                return getHeaderView(position, convertView, parent, cycle);
            case 1:
                return getCycleView(position, convertView, parent, cycle);
            default:
                return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1, since the list keeps a
        // separate recycling pool for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        final IxdaTixCycleDto cycle = getItem(position);

        if (cycle.getSleepCycleId() == -124L || cycle.getSleepCycleId() == -125L) {
            return 0;
        }

        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        final IxdaTixCycleDto item = getItem(position);
        return item.getSleepCycleId() != -124L && item.getSleepCycleId() != -125L;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Recomputes headerPosition from the current items, so cycle numbers follow rows that were
        // added or removed.
        updateHeaderPosition();
    }

    @NonNull
    private View getCycleView(int position, @Nullable View convertView, @NonNull ViewGroup parent, IxdaTixCycleDto cycle) {
        CycleViewHolder cycleViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sleep_well_history_item, parent, false);
            cycleViewHolder = new CycleViewHolder(convertView);
            convertView.setTag(cycleViewHolder);
        } else {
            cycleViewHolder = (CycleViewHolder) convertView.getTag();
        }

        cycleViewHolder.getTitleView().setText(context.getString(R.string.sleep_well_cycle_pattern, getCycleNumber(position)));
        cycleViewHolder.getDatesView().setText(String.format("%s - %s",
                DateFormatter.formatMonthDay(cycle.getStartDate()),
                DateFormatter.formatMonthDayYear(cycle.getEndDate())));

        // A cycle row ends its block when it is the last item or the next item is a header, so it
        // gets the top banner and no divider. A row with a cycle before it is plain white with a
        // divider. The remaining case, the first row or a row right after a header, gets the
        // bottom banner.
        if (position == getCount() - 1 || getItemViewType(position + 1) == 0) {
            cycleViewHolder.getContainerView().setBackgroundResource(R.drawable.white_banner_top);
            cycleViewHolder.getDividerView().setVisibility(View.GONE);
        } else if (position != 0 && getItemViewType(position - 1) != 0) {
            cycleViewHolder.getContainerView().setBackgroundResource(R.color.white);
            cycleViewHolder.getDividerView().setVisibility(View.VISIBLE);
        } else {
            cycleViewHolder.getContainerView().setBackgroundResource(R.drawable.white_banner_bottom);
            cycleViewHolder.getDividerView().setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private View getHeaderView(int position, @Nullable View convertView, @NonNull ViewGroup parent, IxdaTixCycleDto cycle) {
        HeaderViewHolder headerViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sleep_well_history_header, parent, false);
            headerViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        // The -124 header shows the this-year title, and any other header shows the previous-years
        // title.
        headerViewHolder.getTitleView().setText(cycle.getSleepCycleId() == -124L ? R.string.sleep_well_cycles_this_year : R.string.sleep_well_cycles_prev_years);

        return convertView;
    }

    private int getCycleNumber(int position) {
        // The count of items at or after this position, minus one for rows above the -125 header.
        // Example: for [-124 header, cycle, cycle, -125 header, cycle], headerPosition is 3, so
        // positions 1, 2 and 4 give 5-1-1=3, 5-2-1=2 and 5-4=1.
        int number = getCount() - position;

        if (position < headerPosition) {
            --number;
        }

        return number;
    }

    /**
     * Scans every item and keeps the last index whose id is -125. With no such item it stays -1,
     * so no position falls below it and no row subtracts one.
     */
    private void updateHeaderPosition() {
        headerPosition = -1;
        for (int i = 0; i < getCount(); ++i) {
            if (getItem(i).getSleepCycleId() == -125L) {
                headerPosition = i;
            }
        }
    }

    class CycleViewHolder {
        private final View containerView;
        private final TextView titleView;
        private final TextView datesView;
        private final View dividerView;


        public CycleViewHolder(View convertView) {
            containerView = convertView.findViewById(R.id.container);
            titleView = (TextView) convertView.findViewById(R.id.sleep_well_cycle_history_title);
            datesView = (TextView) convertView.findViewById(R.id.sleep_well_cycle_history_dates);
            dividerView = convertView.findViewById(R.id.divider);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDatesView() {
            return datesView;
        }

        public View getContainerView() {
            return containerView;
        }

        public View getDividerView() {
            return dividerView;
        }

    }

    class HeaderViewHolder {

        private final TextView titleView;

        public HeaderViewHolder(View convertView) {
            titleView = convertView.findViewById(R.id.sleep_well_history_title);
        }

        public TextView getTitleView() {
            return titleView;
        }

    }
}
