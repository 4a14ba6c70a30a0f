/*
 * Groups active-goal rows from a cursor into month sections for a sectioned list. For each row the
 * section library asks getSectionFromCursor for a "MMMM yyyy" header built from the goal's end
 * date, then creates and binds section and item holders. bindItemViewHolder maps the current row
 * to a goal and peeks at the next row to decide whether the divider shows. It then fills the
 * title, points, status and spoken description. The cursor position is shared with the library, so
 * the peek steps back after reading.
 */
package app.activities.history;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cursor.mapper.CursorMapper;
import app.activities.history.holder.ActivityHistoryItemHolder;
import app.activities.history.holder.ActivityHistorySectionHolder;

import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.vitalitytoday.R;
import com.twotoasters.sectioncursoradapter.adapter.SectionCursorAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ActivityHistoryAdapter extends SectionCursorAdapter<String, ActivityHistorySectionHolder, ActivityHistoryItemHolder> {

    /**
     * Both formats take the device's default locale once, at class load. The month-year text is
     * also the section key, so two goals ending on different days of the same month produce the
     * same header string and share a section.
     */
    public static final DateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    public static final DateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MMM dd", Locale.getDefault());

    public ActivityHistoryAdapter(final Context context, final Cursor cursor) {
        // Hands the base class the header and row layout ids that it inflates for sections and
        // items.
        super(context, cursor, 0, R.layout.list_item_activity_history_section, R.layout.list_item_activity_history_item);

        LayoutInflater.from(context);
    }

    @Override
    public ActivityHistorySectionHolder createSectionViewHolder(final View sectionView, final String headerCursor) {
        return new ActivityHistorySectionHolder(sectionView);
    }

    @Override
    public void bindSectionViewHolder(final int position, final ActivityHistorySectionHolder holder, final ViewGroup parent, final String headerCursor) {
        // headerCursor is the string produced by getSectionFromCursor, shown unchanged.
        holder.titleView.setText(headerCursor);
    }

    @Override
    public ActivityHistoryItemHolder createItemViewHolder(final Cursor cursor, final View itemView) {
        return new ActivityHistoryItemHolder(itemView);
    }

    @Override
    public String getSectionFromCursor(Cursor cursor) {
        // Only the end date of the mapped goal feeds the key, so the plain mapping without rewards
        // is enough.
        ActiveGoalDto goalDto = CursorMapper.getInstance().mapActiveGoal(cursor);
        return MONTH_YEAR_FORMAT.format(goalDto.getEndEffectiveDate());
    }

    @Override
    public void bindItemViewHolder(final ActivityHistoryItemHolder holder, Cursor cursor, ViewGroup viewGroup) {
        // When the mapping yields null the whole body is skipped and the holder is not touched.
        ActiveGoalDto goalDto = CursorMapper.getInstance().mapActiveGoalWithRewards(cursor);

        if (goalDto != null) {
            Calendar itemEndDate = Calendar.getInstance();
            itemEndDate.setTime(goalDto.getEndEffectiveDate());

            // Holds the end date of the following row and is used only by the divider test below.
            Calendar nextSectionEndDate = Calendar.getInstance();
            // Peeks at the next row and then steps back, so the cursor is left on this row for the
            // library. The mapping has to run before moveToPrevious.
            if (cursor.moveToNext()) {
                ActiveGoalDto nextGoalDto = CursorMapper.getInstance().mapActiveGoalWithRewards(cursor);
                cursor.moveToPrevious();
                nextSectionEndDate.setTime(nextGoalDto.getEndEffectiveDate());
            } else {
                // With no next goal, a date one month later stands in. Adding a month always
                // changes the month field, so the last row never shows a divider.
                nextSectionEndDate.setTime(itemEndDate.getTime());
                nextSectionEndDate.add(Calendar.MONTH, 1);
            }

            final String startDate = MONTH_DAY_FORMAT.format(goalDto.getStartEffectiveDate());
            final String endDate = MONTH_DAY_FORMAT.format(goalDto.getEndEffectiveDate());
            holder.titleView.setText(MONTH_DAY_FORMAT.format(goalDto.getStartEffectiveDate())
                    + " - " + MONTH_DAY_FORMAT.format(goalDto.getEndEffectiveDate()));
            // The string resource is a format pattern that takes the current value and then the
            // maximum, for example 40 and 100.
            holder.pointsView.setText(String.format(mContext.getString(R.string.active_rewards_history_goal_points_pattern),
                    goalDto.getCurrentValue(), goalDto.getMax()));
            // The status enum supplies the text, the small left icon and the colour together.
            holder.statusView.setText(goalDto.getStatus().getStringResourceId());
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(goalDto.getStatus().getDrawableResourceIdSmall(), 0, 0, 0);
            holder.statusView.setTextColor(mContext.getResources().getColor(goalDto.getStatus().getColorId()));

            // The divider shows only when the next row ends in the same calendar month. Both the
            // month and year fields are compared.
            if (itemEndDate.get(Calendar.MONTH) != nextSectionEndDate.get(Calendar.MONTH)
                    || itemEndDate.get(Calendar.YEAR) != nextSectionEndDate.get(Calendar.YEAR)) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            holder.fabPlaceholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing
                }
            });
            // On the last row the moveToNext() above leaves the cursor past the end
            holder.fabPlaceholder.setVisibility(cursor.getPosition() == cursor.getCount() ? View.VISIBLE : View.GONE);

            // Builds the spoken description from the two formatted dates and the text just set on
            // the status and points views, so it must run after those setText calls.
            holder.rootView.setContentDescription(mContext.getString(R.string.activity_history_item_content_description,
                    startDate, endDate, holder.statusView.getText(), holder.pointsView.getText()));
        }
    }
}
