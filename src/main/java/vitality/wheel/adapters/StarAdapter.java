/*
 * Shows a row or grid of stars, each drawn from its StarStatus and a high-contrast flag, with an
 * optional label shared by every cell. When a StarAnimator is supplied, completed stars past a
 * limit are first drawn as not started, and each cell is handed to the animator to schedule its
 * animation. The layout resource comes from the caller, so the counter view may be absent from it.
 */
package vitality.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.wheel.StarAnimator;

import com.dalsanor.ui.adapters.vitalitywheel.StarStatus;
import com.dalsanor.vitalitytoday.R;

import java.util.List;

public class StarAdapter extends ArrayAdapter<StarStatus>
{
    public final LayoutInflater inflater;

    public final boolean highContrast;

    public final String label;

    /**
     * How many leading positions may show as completed when an animator is present.
     */
    public final int completedLimit;

    public final int layoutResId;

    /**
     * May be null; stars are then shown as their status, with no animation.
     */
    public final StarAnimator clickListener;

    public StarAdapter(Context context,
                       int resource,
                       List<StarStatus> objects,
                       boolean highContrast,
                       String label,
                       StarAnimator clickListener,
                       int completedLimit) {
        super(context, resource, objects);
        this.highContrast = highContrast;
        this.label = label;
        inflater = LayoutInflater.from(context);
        // Kept for inflating rows, since the caller picks the layout.
        layoutResId = resource;
        this.clickListener = clickListener;
        this.completedLimit = completedLimit;
    }

    public final void bindCounter(StarViewHolder holder) {
        // The same label goes on every cell; null hides the counter.
        if (label != null) {
            holder.counter.setVisibility(View.VISIBLE);
            holder.counter.setText(label);
        } else {
            holder.counter.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        StarViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(layoutResId, parent, false);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (StarViewHolder) view.getTag();
        }
        StarStatus item = getItem(position);
        holder.star.setImageResource(item.getResId(highContrast));
        // The caller's layout may lack R.id.counter, which leaves this null.
        if (holder.counter != null) {
            bindCounter(holder);
        }

        if (clickListener != null) {
            // With completedLimit 2, completed stars at positions 0 and 1 keep their image, while
            // a completed star at position 3 is redrawn as not started.
            if (item == StarStatus.COMPLETED && completedLimit <= position) {
                holder.star.setImageResource(StarStatus.NOT_STARTED.getResId(highContrast));
            }
            // Called on every bind, recycled views included.
            clickListener.scheduleStarAnimation(view, position);
        }
        return view;
    }

    public final StarViewHolder createHolder(View view) {
        StarViewHolder holder = new StarViewHolder();
        holder.star = (ImageView) view.findViewById(R.id.star_image);
        holder.counter = (TextView) view.findViewById(R.id.counter);
        return holder;
    }

    public static class StarViewHolder {
        public ImageView star;
        public TextView counter;
    }
}
