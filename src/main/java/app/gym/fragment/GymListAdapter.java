/*
 * Shows a sorted list of gyms split into an in-range group and an out-of-range group, each opened
 * by a header row, with each row showing a gym's distance in the user's unit system. The
 * constructor and every notifyDataSetChanged call run sortAndInsertHeaders, which sorts the shared
 * list and inserts two placeholder GymDto objects as headers. Those placeholders are told apart
 * from real gyms only by reference. getItemViewType, isEnabled, getCount and the two row builders
 * all rely on them.
 */
package app.gym.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsanor.dto.common.GymDto;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.vitalitytoday.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List adapter for showing a gym and distance.
 */

public class GymListAdapter extends ArrayAdapter<GymDto> {

    /**
     * Filter for limiting the gym search.
     */
    private static final long GYM_LIST_FILTER = 15L;

    /**
     * Created once in the constructor and reused for every row and header inflation.
     */
    private final LayoutInflater inflater;
    /**
     * The same list handed to ArrayAdapter, so sorting it and inserting headers here changes what
     * getItem and getPosition return.
     */
    private final List<GymDto> gyms;
    /**
     * Placeholder items that mark the start of each group; null when no gym falls in that group,
     * and replaced with new objects on every re-sort.
     */
    private GymDto inRangeHeader;
    private GymDto outOfRangeHeader;
    /**
     * Range used for gyms that carry no radius of their own; if it is null, the comparator sets it
     * to 300.
     */
    private Float radius;

    public GymListAdapter(Context context, int textViewResourceId, List<GymDto> objects, float radius) {
        super(context, textViewResourceId, objects);
        gyms = objects;
        this.radius = radius;
        // Runs after radius is assigned, so this first sort uses the supplied radius.
        sortAndInsertHeaders();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Recycled views can be cast to HeaderViewHolder because ListView only hands back views of the
     * same type as getItemViewType returned for this position.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_gyms_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The comparison is by reference, so only the exact placeholder objects from the last sort
        // match.
        if (getItem(position) == inRangeHeader) {
            holder.headerText.setText(R.string.in_range_gyms);
        } else if (getItem(position) == outOfRangeHeader) {
            holder.headerText.setText(R.string.out_of_range_gyms);
        } else {
            holder.headerText.setText("");
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Shows everything up to the out-of-range header plus at most 15 gyms after it. With the
        // header at 5 the limit is 21. With no such header every gym is in range and all are
        // shown.
        int maxCount = outOfRangeHeader == null ? super.getCount() : getPosition(outOfRangeHeader) + (int) GYM_LIST_FILTER + 1;
        int count = super.getCount();
        return count <= maxCount ? count : maxCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 1 and gyms type 0; both values must stay below getViewTypeCount so that
        // view recycling works.
        return getItem(position) == inRangeHeader || getItem(position) == outOfRangeHeader ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                convertView = getGymView(position, convertView, parent);
                break;
            case 1:
                convertView = getHeaderView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItem(position) != inRangeHeader && getItem(position) != outOfRangeHeader;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is re-sorted and the headers are rebuilt before the views are refreshed, so
        // callers that change the list must go through this method for the grouping to stay right.
        sortAndInsertHeaders();
        super.notifyDataSetChanged();
    }

    @NonNull
    private View getGymView(int position, View convertView, ViewGroup parent) {
        View v;
        GymViewHolder holder;

        if (convertView == null) {
            v = inflater.inflate(R.layout.list_item_gyms, parent, false);
            holder = new GymViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (GymViewHolder) convertView.getTag();
            v = convertView;
        }

        //Holder pattern

        GymDto gym = getItem(position);

        // Called only for type-0 rows, so this item is a real gym and not a header placeholder.
        holder.nameText.setText(gym.getName());
        double distanceInMeters = gym.getDistance();
        String address = gym.getAddress();
        if (address == null) {
            address = "";
        }
        holder.addressText.setText(address);
        // Positions before the out-of-range header are in range, and with no such header every row
        // counts as in range.
        boolean inRange = outOfRangeHeader == null || position < getPosition(outOfRangeHeader);

        switch (UnitsOfMeasureUtil.getUnitOfMeasure()) {
            case IMPERIAL:
                // Imperial distances are shown in feet with two decimals.
                holder.distanceText.setText(getContext().getString(R.string.workout_details_pattern, String.format("%.2f", distanceInMeters * UnitsOfMeasureUtil.FEET_PER_METER)));
                break;
            case METRIC:
                // Metric distances are rounded to whole metres, so 152.6 m is shown as "153".
                holder.distanceText.setText(getContext().getString(R.string.workout_details_pattern_metric, String.valueOf(Math.round(distanceInMeters)), getContext().getString(R.string.meters).toLowerCase()));
                break;
        }

        holder.rangeIcon.setImageResource(inRange ?
                R.drawable.ic_target_gym_list_item_blue :
                R.drawable.ic_target_gym_list_item_white);

        // Tags the row with an id that marks which group it belongs to.
        v.setId(inRange ? R.id.in_range_gym : R.id.out_of_range);

        holder.detailsIcon.setVisibility(TextUtils.isEmpty(gym.getUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(gym.getUrl())) {
            // The URL is read back from the tag at click time, so a recycled icon opens the URL of
            // the gym it now shows.
            holder.detailsIcon.setTag(gym.getUrl());
            holder.detailsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) view.getTag();
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // Starts the browser only if some activity can handle the intent; otherwise
                    // the click does nothing.
                    if (webIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(webIntent);
                    }
                }
            });
        }

        // Built from the texts set above, so it must stay after them to describe the same name,
        // address and distance.
        v.setContentDescription(getContext().getString(R.string.gym_content_description,
                holder.nameText.getText(), holder.addressText.getText(),
                holder.distanceText.getText(),
                getContext().getString(inRange ? R.string.in_range_content_description : R.string.out_of_range_content_description)));

        return v;
    }

    /**
     * Sorts the shared list and then makes one pass over it, dropping items with no id and
     * inserting each header just before the first gym of its group.
     */
    private void sortAndInsertHeaders() {
        // In-range gyms (distance ≤ own radius, or the default) come first, then nearer first. The
        // distances are compared exactly, so gyms under 1 m apart are still ordered.
        Collections.sort(gyms, new Comparator<GymDto>() {
            @Override
            public int compare(GymDto lhs, GymDto rhs) {

                // The default radius is filled in lazily here, and the header loop below relies on
                // it having been set.
                if (radius == null) {
                    radius = 300f;
                }


                Float leftGymRange = lhs.getRadius() == null ? radius : lhs.getRadius();
                Float rightGymRange = rhs.getRadius() == null ? radius : rhs.getRadius();

                // A gym inside its range sorts before one outside its range; when both are on the
                // same side, the nearer one comes first.
                if (lhs.getDistance() <= leftGymRange && rhs.getDistance() > rightGymRange) {
                    return -1;
                } else if (lhs.getDistance() > leftGymRange && rhs.getDistance() <= rightGymRange) {
                    return 1;
                }
                return Double.compare(lhs.getDistance(), rhs.getDistance());
            }
        });

        // Old placeholders are forgotten before the scan, so a group that has become empty gets no
        // header.
        inRangeHeader = null;
        outOfRangeHeader = null;
        for (int i = 0; i < gyms.size(); i++) {
            GymDto item = gyms.get(i);
            Float radiusToUse = item.getRadius() == null ? radius : item.getRadius();
            if (item.getId() == null) {
                // remove any non DTO items (like dummy objects)
                gyms.remove(item);
                // Steps back so that the element shifted into this slot is checked next.
                i--;
            } else if (inRangeHeader == null
                    && item.getDistance() <= radiusToUse) {
                inRangeHeader = new GymDto();
                // Inserts the header ahead of the gym and skips past that gym. For [A in, B in, C
                // out] the list becomes [H1, A, B, H2, C].
                gyms.add(i++, inRangeHeader);
            } else if (outOfRangeHeader == null
                    && item.getDistance() > radiusToUse) {
                outOfRangeHeader = new GymDto();
                gyms.add(i++, outOfRangeHeader);
            }
        }

    }

    /**
     * ViewHolder pattern for performance.
     *
     */
    public class GymViewHolder {
        private final TextView addressText;
        private final TextView distanceText;
        private final ImageView rangeIcon;
        private TextView nameText;
        private ImageView detailsIcon;

        /**
         * Looks up each child view once per inflated row, so recycled rows skip findViewById.
         */
        public GymViewHolder(View v) {

            nameText = (TextView) v.findViewById(R.id.gym_name_textview);
            addressText = (TextView) v.findViewById(R.id.gym_address_textview);
            distanceText = (TextView) v.findViewById(R.id.gym_distance_textview);
            detailsIcon = (ImageView) v.findViewById(R.id.gym_details_icon);
            rangeIcon = (ImageView) v.findViewById(R.id.gym_range_icon);
        }
    }

    /**
     * ViewHolder pattern for performance.
     *
     */
    public class HeaderViewHolder {

        public TextView headerText;

        /**
         * Caches the single title view of a header row.
         */
        public HeaderViewHolder(View v) {

            this.headerText = (TextView) v.findViewById(R.id.gyms_header_textview);

        }
    }

}
