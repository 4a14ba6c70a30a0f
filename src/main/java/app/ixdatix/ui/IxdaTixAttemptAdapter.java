/*
 * Renders a list of attempt records as rows, each showing a day label, a status line and a
 * background that depends on where the row sits. getView reuses row views through a ViewHolder
 * stored as the view tag, so the child views are looked up once per inflated row. Later binds only
 * reset text, drawables, colours and visibility. Each status value supplies its own text, small
 * icon and colour resources.
 */
package app.ixdatix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.DateFormatter;

import com.dalsanor.dto.ixdatix.IxdaTixAttemptDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;

public class IxdaTixAttemptAdapter extends ArrayAdapter<IxdaTixAttemptDto> {

    private final LayoutInflater inflater;
    private final Context context;

    public IxdaTixAttemptAdapter(Context context, int resource, @NonNull ArrayList<IxdaTixAttemptDto> objects) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means the list has no row to recycle, so a new row is inflated and
        // its holder is stored as the tag. A recycled row already carries the holder from that
        // earlier pass.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sleep_well_cycle_history_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder =  (ViewHolder) convertView.getTag();
        }

        IxdaTixAttemptDto attempt = getItem(position);

        // The title pattern gets the day number and the formatted weekday-month-day date. A
        // missing attempt date is passed as an empty string, so the pattern still receives both
        // arguments.
        viewHolder.getTitleView().setText(context.getString(R.string.day_date_pattern,
                attempt.getDayNumber(),
                attempt.getAttemptDate() != null ? DateFormatter.formatWeekdayMonthDay(attempt.getAttemptDate()) : ""));


        viewHolder.getStatusView().setText(attempt.getStatus().getStringResourceId());
        // The status icon goes in the left compound drawable slot, and the three zeros clear the
        // top, right and bottom slots.
        viewHolder.getStatusView().setCompoundDrawablesWithIntrinsicBounds(attempt.getStatus().getDrawableResourceIdSmall(), 0, 0, 0);

        viewHolder.getStatusView().setTextColor(context.getResources().getColor(attempt.getStatus().getColorId()));

        // The last-row check comes first, so a single row at position 0 takes the top banner and
        // hides its divider. With three rows, position 2 gets the top banner, position 0 the
        // bottom banner and position 1 plain white.
        if (position == getCount() - 1) {
            viewHolder.getContainerView().setBackgroundResource(R.drawable.white_banner_top);
            viewHolder.getDividerView().setVisibility(View.GONE);
        } else if (position == 0) {
            viewHolder.getContainerView().setBackgroundResource(R.drawable.white_banner_bottom);
            viewHolder.getDividerView().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getContainerView().setBackgroundResource(R.color.white);
            viewHolder.getDividerView().setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {

        private final TextView titleView;
        private final View containerView;
        private final TextView statusView;
        private final View dividerView;

        private ViewHolder(View convertView) {
            containerView = convertView.findViewById(R.id.container);
            titleView = (TextView) convertView.findViewById(R.id.sleep_well_day_history_title);
            statusView = (TextView) convertView.findViewById(R.id.sleep_well_day_history_status);
            dividerView = convertView.findViewById(R.id.divider);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public View getContainerView() {
            return containerView;
        }

        public View getDividerView() {
            return dividerView;
        }

    }
}
