/*
 * Feeds a ListView of health indicators. The constructor and setItems copy the given results into
 * the adapter's own list and sort it by the ordinal of each result's range, so rows with the same
 * range stay together and keep their input order. getView inflates a layout for the row's view
 * type when no recycled view is offered, then bindView fills it; item rows carry an
 * IndicatorViewHolder as their tag, so rebinding skips the view lookups. The view type, the item
 * id and the sort key all come from the same range ordinal.
 */
package app.health.review;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanor.dto.healthresult.HealthRange;
import com.dalsanor.dto.healthresult.HealthResultDataDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthIndicatorAdapter extends BaseAdapter implements Comparator<HealthResultDataDto> {

    /**
     * Holds the icon and label of an item row; it is built once in inflateView and read back from
     * the row's tag in bindView.
     */
    public class IndicatorViewHolder {

        public IndicatorViewHolder(View v) {
            this.icon = (ImageView) v.findViewById(R.id.icon);
            this.text = (TextView) v.findViewById(R.id.text);
            // Forces the label to wrap its content in both directions, whatever sizes the item
            // layout declares; the layout must contain views with the icon and text ids for these
            // casts and calls to succeed.
            ViewGroup.LayoutParams lp = this.text.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.text.setLayoutParams(lp);
        }

        public ImageView icon;

        public TextView text;
    }

    private static final int T_HEADER = 0;
    private static final int T_ITEM = 1;

    public Context context;
    /**
     * Adapter-owned copy of the results, kept sorted by range; setItems replaces its contents
     * rather than the list object itself.
     */
    public List<HealthResultDataDto> items = new ArrayList<>();

    public HealthIndicatorAdapter(Context context, List<HealthResultDataDto> dtoList) {
        this.context = context;
        setItems(dtoList);
    }

    /**
     * The list is emptied first, so a null argument leaves the adapter with no rows; a non-null
     * list is copied, sorted with compare and announced through notifyDataSetChanged.
     */
    public void setItems(List<HealthResultDataDto> dtoList) {
        this.items.clear();
        if (dtoList != null) {
            this.items.addAll(dtoList);
            Collections.sort(items, this);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are in use, header and item, matching the values getItemViewType returns, so
        // ListView only recycles a view into a row of the same type.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the ordinal of the row's range, so rows that share a range share an id.
        return items.get(position).getRange().ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is derived from the range-based id rather than stored on the item.
        return getItemId(position) == -1L ? T_HEADER : T_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;

        // A recycled view is reused as is; it already has the right layout and, for item rows, its
        // holder tag, because ListView only hands back views of this row's type.
        if (convertView == null) {
            rootView = inflateView(context, position, parent);
        }

        bindView(rootView, position);
        return rootView;
    }

    @Override
    public boolean isEnabled(int position) {
        HealthResultDataDto healthResultDataDto = (HealthResultDataDto) getItem(position);
        // TextUtils.isEmpty counts null as empty, so a missing name or description disables the
        // row unless an inline entry supplies both.
        boolean dataEnabled = !TextUtils.isEmpty(healthResultDataDto.getDescription())
                && !TextUtils.isEmpty(healthResultDataDto.getName());

        // Otherwise enabled when any inline entry has both a name and a description
        if (!dataEnabled && healthResultDataDto.getInlines() != null) {
            for (HealthResultDataDto innerItem : healthResultDataDto.getInlines()) {
                dataEnabled = !TextUtils.isEmpty(innerItem.getDescription())
                        && !TextUtils.isEmpty(innerItem.getName());
                if (dataEnabled) {
                    break;
                }
            }
        }
        // Header rows stay disabled even when their data would qualify.
        return getItemViewType(position) == T_ITEM && dataEnabled;
    }

    /**
     * Linear scan over the sorted copy; enum constants are compared by identity.
     */
    public boolean hasRange(HealthRange range) {
        for (HealthResultDataDto item : items) {
            if (range == item.getRange()) {
                return true;
            }
        }
        return false;
    }

    public View inflateView(Context context, int position, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case T_HEADER:
                // bindView casts the header layout's root straight to TextView, so that root must
                // be one.
                return LayoutInflater.from(context).inflate(R.layout.vhr_indicators_header, parent, false);
            case T_ITEM:
                View root = LayoutInflater.from(context).inflate(R.layout.vhr_indicators_item, parent, false);
                // Only item rows get a holder; bindView reads it back from the tag.
                root.setTag(new IndicatorViewHolder(root));
                return root;
            default:
                return null;
        }
    }

    public void bindView(View root, int position) {
        HealthResultDataDto item = (HealthResultDataDto) getItem(position);

        switch (getItemViewType(position)) {
            case T_HEADER:
                TextView text = (TextView) root;
                text.setText(item.getName());
                break;
            case T_ITEM:
                IndicatorViewHolder holder = (IndicatorViewHolder) root.getTag();
                holder.text.setText(item.getName());
                // The content description joins the row's label with a phrase for its range; a
                // range outside these three cases keeps whatever description the view already had.
                switch (item.getRange()) {
                    case IN_RANGE: {
                        root.setContentDescription(context.getString(R.string.doing_well_content_description, holder.text.getText()));
                        break;
                    }
                    case OUT_OF_RANGE: {
                        root.setContentDescription(context.getString(R.string.need_improve_content_description, holder.text.getText()));
                        break;
                    }
                    case UNKNOWN: {
                        root.setContentDescription(context.getString(R.string.not_enough_information_content_description, holder.text.getText()));
                        break;
                    }
                }
                // Each item row takes the test id of its result as its view id, replacing any id
                // from the layout.
                root.setId(item.getIdEnum().getTestId());
                holder.icon.setImageResource(item.getRange().getIndicatorResourceId());
                break;
        }
    }

    @Override
    public int compare(HealthResultDataDto lhs, HealthResultDataDto rhs) {
        // Sorts ascending by range ordinal: for ordinals 2 and 0 the result is 2, so rhs sorts
        // first. Ordinals are small non-negative ints, so the subtraction cannot overflow.
        return lhs.getRange().ordinal() - rhs.getRange().ordinal();
    }
}
