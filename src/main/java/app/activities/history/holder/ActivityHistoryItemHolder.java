/*
 * Finds the five child views of an activity-history row once per inflated row, so
 * ActivityHistoryAdapter can bind them without searching again. The divider id is taken from the
 * maps library's R class, not the app's.
 */
package app.activities.history.holder;

import android.view.View;
import android.widget.TextView;

import com.dalsanor.vitalitytoday.R;
import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

public class ActivityHistoryItemHolder extends ViewHolder {

    public final TextView titleView;
    public final TextView pointsView;
    public final TextView statusView;
    public final View dividerView;
    public final View fabPlaceholder;

    public ActivityHistoryItemHolder(View view) {
        super(view);

        titleView = (TextView) findWidgetById(R.id.active_rewards_history_title);
        pointsView = (TextView) findWidgetById(R.id.active_rewards_history_points);
        statusView = (TextView) findWidgetById(R.id.active_rewards_history_status);
        dividerView = findWidgetById(com.google.android.libraries.maps.R.id.divider);
        // The adapter shows this placeholder only on the last row.
        fabPlaceholder = findWidgetById(R.id.fab_placeholder);
    }
}
