/*
 * Adapts the requirements list to list rows, putting a section header row at position 0 ahead of
 * the requirements whenever there is at least one. Adapter positions are shifted by one against
 * the list, and two view types keep header views and requirement rows in separate recycling pools.
 * Each requirement row gets a top, middle or bottom background by position, a status styled by
 * completion, and a divider on every row but the last.
 */
package employer.incentive.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsanor.dto.eip.RequirementDto;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Requirement adapter.
 */
public class RequirementAdapter extends ArrayAdapter<RequirementDto> {

    /** To initialize list item view. */
    public final LayoutInflater inflater;

    /** The list item layout resource. */
    public final int layoutResource;

    /**
     * Instantiates a new requirement adapter.
     *
     * @param context    the context
     * @param textViewId the list item layout resource
     * @param items      the items
     */
    public RequirementAdapter(@NonNull Context context, @LayoutRes int textViewId,
            @NonNull List<RequirementDto> items) {
        // ArrayAdapter keeps the list it is given, so the fragment's clear and addAll plus
        // notifyDataSetChanged change what this adapter shows.
        super(context, textViewId, items);
        this.layoutResource = textViewId;
        this.inflater = LayoutInflater.from(context);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        // One extra row for the section header
        if (super.getCount() > 0) {
            // Three requirements give four rows, the header plus three; an empty list gives zero,
            // so no header is shown.
            return super.getCount() + 1;
        } else {
            return 0;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (position == 0) {
            // The header is inflated fresh each time and any recycled view is ignored.
            convertView = inflater.inflate(R.layout.list_item_section_header, parent, false);
        } else {
            ViewHolder2 vh;
            // A recycled row already carries its holder as a tag; getItemViewType keeps header
            // views from being passed in here.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResource, parent, false);
                vh = new ViewHolder2(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2)convertView.getTag();
            }

            // Row position 1 maps to item 0 because of the header row.
            final RequirementDto requirement = getItem(position - 1);

            vh.title.setText(requirement.getName());

            // Replace default list item background
            if (position == 1) {
                vh.container.setBackgroundResource(R.drawable.white_list_back_top);
            } else if (position == getCount() - 1) {
                vh.container.setBackgroundResource(R.drawable.white_list_back_bottom);
            } else {
                vh.container.setBackgroundResource(R.drawable.white_list_back_middle);
            }

            if (requirement.isCompleted()) {
                vh.status.setTextColor(getContext().getResources().getColor(R.color.achieved));

                vh.status.setCompoundDrawablesWithIntrinsicBounds(
                        getContext().getResources().getDrawable(2131230951), null, null, null);
                vh.status.setText(R.string.complete);
            } else {
                vh.status.setTextColor(getContext().getResources().getColor(R.color.blocked));

                vh.status.setCompoundDrawablesWithIntrinsicBounds(
                        getContext().getResources().getDrawable(2131230942), null, null, null);
                vh.status.setText(R.string.incomplete);
            }

            // The last row hides its divider; with four rows only position 3 does.
            vh.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

            // Built from the title and status just set, so each row's description matches the text
            // it shows.
            convertView.setContentDescription(getContext()
                    .getString(R.string.requirement_content_description, vh.title.getText(), vh.status.getText()));
        }

        return convertView;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Header is type 0 and requirement rows type 1, both within the two types getViewTypeCount
        // reports.
        return position == 0 ? 0 : 1;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * View holder for a requirement row.
     */
    public class ViewHolder2 {
        /** Title. */
        public TextView title;

        /** Status. */
        public TextView status;

        /** Divider. */
        public View divider;

        /** Container. */
        public View container;

        /**
         * Instantiates a new view holder.
         *
         * @param view the view
         */
        public ViewHolder2(View view) {
            // Looked up once per inflated row; getView reuses these references through the view's
            // tag.
            this.container = view.findViewById(R.id.container);
            this.title = (TextView)view.findViewById(R.id.requirement_title);
            this.status = (TextView)view.findViewById(R.id.requirement_status);
            this.divider = view.findViewById(R.id.divider);
        }
    }
}
