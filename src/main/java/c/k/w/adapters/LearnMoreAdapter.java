package c.k.w.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ClickableLinkHelper;
import app.common.InAppLinkMovement;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;

import com.android.volley.Request;
import com.dalsanor.dto.common.LearnMoreItemDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

/**
 * Custom Adapter class for a expanding listview.
 *
 */
public class LearnMoreAdapter extends ArrayAdapter<LearnMoreItemDto> implements View.OnClickListener {

    public LayoutInflater inflater;
    /**
     * Both arrays are keyed by position; a recycled row is also registered under each position it
     * is bound to.
     */
    public SparseArray<DropdownHolder> dropdownHolders = new SparseArray<>();
    public SparseArray<TextView> textViews = new SparseArray<>();
    public Bitmap arrowBitmap;
    public AdapterView.OnItemClickListener onItemClickListener;
    public Request<String> request;
    public ClickableLinkHelper.LinkClickListener linkCallback = new ClickableLinkHelper.LinkClickListener() {
        @Override
        public void onLinkClicked(String url) {
            startRequest(url);
        }
    };

    public LearnMoreAdapter(Context context, int layout, List<LearnMoreItemDto> learnMoreItems) {
        super(context, layout, learnMoreItems);
        inflater = LayoutInflater.from(context);
        Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_hfit_continue);
        // Scales the arrow to 16 by 16 dp, then frees the decoded original, which is no longer
        // needed once the scaled copy exists.
        arrowBitmap = Bitmap.createScaledBitmap(arrow, dpToPx(16), dpToPx(16), false).copy(Bitmap.Config.ARGB_8888, false);
        arrow.recycle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LearnMoreViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_learn_more, parent, false);
            // Registers this row's views under the position it is first built for.
            holder = new LearnMoreViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (LearnMoreViewHolder) convertView.getTag();
            textViews.put(position, holder.getUnclickedText());
            dropdownHolders.put(position, new DropdownHolder(holder.getClickedLayout(), holder.getDropdownText()));
        }

        final LearnMoreItemDto item = getItem(position);

        holder.getUnclickedText().setText(Html.fromHtml(item.getTopic()));
        holder.getTopicText().setText(Html.fromHtml(item.getTopic()));
        // The VT flavor adds an arrow image after every link; other flavors show the HTML as it
        // is.
        if (Flavor.currentFlavor() == Flavor.VT) {
            Spanned htmlText = Html.fromHtml(item.getContent());
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlText);
            URLSpan[] urls = strBuilder.getSpans(0, htmlText.length(), URLSpan.class);
            // getSpans returns an empty array when there are no links, so links are still set up
            // for every VT item.
            if (urls != null) {
                int firstOffset;
                int lastOffset;
                int index = 1;
                for (URLSpan url : urls) {
                    firstOffset = strBuilder.getSpanEnd(url);
                    // index stays 1, so the image starts one character past the link end and
                    // covers 15 characters: a link ending at 10 gets an image over 11 to 26.
                    lastOffset = firstOffset + index;
                    if (lastOffset + 15 <= strBuilder.length()) {
                        strBuilder.setSpan(new ImageSpan(getContext(), arrowBitmap), lastOffset, lastOffset + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                ClickableLinkHelper.setClickableLinks(strBuilder, holder.getDropdownText(), linkCallback);
            }
        } else {
            Spanned htmlText = Html.fromHtml(item.getContent());
            ClickableLinkHelper.setClickableLinks(htmlText, holder.getDropdownText(), linkCallback);
        }

        holder.getUnclickedText().setOnClickListener(this);
        holder.getClickedLayout().setOnClickListener(this);
        // Tags carry the position so onClick can find this row's holders.
        holder.getUnclickedText().setTag(position);
        holder.getClickedLayout().setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Tapping the collapsed title expands the row; tapping the expanded layout collapses it.
        switch (view.getId()) {

            case R.id.LearnMoreTextViewUnclicked:
                updateSelection(view, false);
                break;

            case R.id.LearnMoreTextViewClicked:
                updateSelection(view, true);
                break;
        }
    }

    /**
     * ViewHolder pattern to assign views only once.
     */
    public class LearnMoreViewHolder {

        public TextView unclickedText;
        public TextView topicText;
        public RelativeLayout clickedLayout;
        public TextView dropdownText;

        /**
         * Constructor for findViewById operations.
         *
         * @param itemView From inflater inflation.
         * @param position position of the list item
         */
        public LearnMoreViewHolder(View itemView, int position) {
            unclickedText = (TextView) itemView.findViewById(R.id.LearnMoreTextViewUnclicked);
            clickedLayout = (RelativeLayout) itemView.findViewById(R.id.LearnMoreTextViewClicked);
            topicText = (TextView) itemView.findViewById(R.id.text);
            dropdownText = (TextView) itemView.findViewById(R.id.LearnMoreDDTextView);

            // save off the ui views attached to this list_item
            textViews.put(position, unclickedText);
            DropdownHolder dropdownHolder = new DropdownHolder(clickedLayout, dropdownText);
            dropdownHolders.put(position, dropdownHolder);
        }

        /**
         * The title when it is not expanded
         *
         * @return The unclicked title
         */
        public TextView getUnclickedText() {
            return unclickedText;
        }

        /**
         * The topic in the expanded layout
         *
         * @return The clicked topic text
         */
        public TextView getTopicText() {
            return topicText;
        }

        /**
         * The description in the expanded layout
         *
         * @return The clicked description text
         */
        public TextView getDropdownText() {
            return dropdownText;
        }

        /**
         * The layout representing the expanded list item
         *
         * @return the expanded layout
         */
        public RelativeLayout getClickedLayout() {
            return clickedLayout;
        }
    }


    public class DropdownHolder {
        public RelativeLayout container = null;
        public TextView dropdownText = null;

        public DropdownHolder(RelativeLayout container, TextView view) {
            this.container = container;
            dropdownText = view;
            // Lets links inside the dropdown text respond to taps.
            dropdownText.setMovementMethod(InAppLinkMovement.getInstance());
        }

        /**
         * Set this view to visibly expanded or collapsed
         *
         * @param expanded boolean true if expanded
         */
        public void setExpanded(Boolean expanded) {
            // Visibility is set on the container's parent rather than the container.
            if (expanded) {
                ((View) container.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) container.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * converts dp to real pixels, according to the screen density
     *
     * @param dp A number of density-independent pixels.
     * @return The equivalent number of real pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Uses the physical horizontal dpi over the 160 dpi baseline: 16 dp at 320 xdpi is 16 * 2
        // = 32 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Function to make request to link
     *
     * @param link link
     */
    public final void startRequest(String link) {
        // Build request
        request = CommonRequestFactory.getSsoWebUrl(getContext(), link, false);
        // The latest request is kept in the field; failures go to an ActivityErrorHandler2 bound
        // to this context.
        SecureRequestManager.getInstance().enqueue(request,
                response -> false, new ActivityErrorHandler2(getContext()) {
                    @Override
                    public boolean handleResponse(String code, String message) {
                        return super.handleResponse(code, message);
                    }
                });
    }

    /**
     * Sets the click event callback
     *
     * @param listener the click event callback
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Called to update the text layout onclick event
     *
     * @param view    the view that was clicked
     * @param visible true if the clicked view is the expanded layout
     */
    public final void updateSelection(View view, Boolean visible) {
        /**
         * Clear out any selected state
         */
        for (int i = 0; i < getCount(); i++) {
            // Positions that have never been shown have no holder or title and are skipped.
            DropdownHolder dropDown = dropdownHolders.get(i);
            TextView title = textViews.get(i);
            if (dropDown == null || title == null) {
                continue;
            }
            dropDown.setExpanded(false);
            title.setVisibility(View.VISIBLE);
        }

        // The tag is the Integer position set in getView.
        DropdownHolder dropDown = dropdownHolders.get((int) view.getTag());
        TextView title = textViews.get((int) view.getTag());

        // Tapping an expanded row leaves every row collapsed.
        if (visible) {
            /* collapse this view */
            dropDown.setExpanded(false);
            title.setVisibility(View.VISIBLE);
        } else {
            /* perform the actual click */
            onItemClickListener.onItemClick(null, view, (int) view.getTag(), (int) view.getTag());
            /* expand this view */
            dropDown.setExpanded(true);
            title.setVisibility(View.GONE);
        }
    }
}
