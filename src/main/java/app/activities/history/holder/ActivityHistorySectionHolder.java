/*
 * Holds the title view of a month header row, found once so the adapter can set the section text
 * on it.
 */
package app.activities.history.holder;

import android.view.View;
import android.widget.TextView;

import com.dalsanor.vitalitytoday.R;
import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

public class ActivityHistorySectionHolder extends ViewHolder {

    public final TextView titleView;

    public ActivityHistorySectionHolder(View view) {
        super(view);

        titleView = (TextView) findWidgetById(R.id.active_rewards_section_title);
    }
}
