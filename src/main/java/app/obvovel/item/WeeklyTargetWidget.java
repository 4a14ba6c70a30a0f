/*
 * A drawer widget for the weekly points target. hasContent accepts a DTO that has eligibility and
 * is either not activated or has a goal. setupView then picks one of four states: not activated,
 * not started, achieved or in progress. Each state sets its own subtitle, body, icon and
 * description. Any state with content makes the widget handle its own clicks. Without content, the
 * error text says whether an activated user simply has no goal yet or the data is missing.
 */
package app.obvovel.item;

import android.content.Context;

import app.navigation.DateFormatter;

import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.obvovel.WeeklyTargetDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

/**
 * Weekly points target widget.
 */
public class WeeklyTargetWidget extends DrawerWidget<WeeklyTargetDto> {

    public WeeklyTargetWidget(Context context) {
        super(context);
    }

    @Override
    public boolean hasContent(WeeklyTargetDto widget) {
        // For example, activated with a null goal gives false, while not activated with a null
        // goal gives true.
        return widget != null && widget.getEligibility() != null && (!widget.getEligibility().isActivated()
            || widget.getGoal() != null);
    }

    @Override
    public WidgetDto.WidgetType getType() {
        return WidgetDto.WidgetType.WEEKLY_TARGET;
    }

    @Override
    public void setupView(WeeklyTargetDto widget) {
        titleView.setText(R.string.active_rewards_weekly_points_title_short);
        iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_weekly_points));

        if (hasContent(widget)) {
            // The click listener is attached only when there is content, so the error states are
            // not clickable through this path.
            setOnClickListener(this);

            // This check comes first because here the goal may be null.
            if (!widget.getEligibility().isActivated()) {
                subtitleView.setText(R.string.get_started);
                iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_active_reward_weekly_target_not_activated));
                bodyView.setText("");
                setContentDescription(getContext().getString(R.string.weekly_target_not_activated_content_description));
            } else if (widget.getGoal() == null || widget.getGoal().getStatus() == DpmStatus.future) {
                subtitleView.setText(R.string.starts_on);
                iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_active_reward_weekly_target_not_started));
                String date = DateFormatter.formatWeekdayMonthDay(widget.getGoal().getStartEffectiveDate());
                bodyView.setText(date);
                setContentDescription(getContext().getString(R.string.weekly_target_not_started_content_description, date));
            } else {
                // The displayed value is capped at the max, so a current value of 12 with a max of
                // 10 passes 10 and 10 to the pattern.
                int currentValue = widget.getGoal().getCurrentValue() > widget.getGoal().getMax() ? widget.getGoal()
                    .getMax() : widget.getGoal().getCurrentValue();
                String goalPoints = getResources().getString(R.string.active_rewards_history_goal_points_pattern,
                        currentValue, widget.getGoal().getMax());

                // This compares the uncapped value, so any value at or above the max counts as
                // achieved.
                if (widget.getGoal().getCurrentValue() >= widget.getGoal().getMax()) {
                    subtitleView.setText(R.string.active_rewards_achieved);
                    bodyView.setText(goalPoints);
                    iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_weekly_points_achieved));
                    setContentDescription(getContext().getString(R.string.weekly_target_achieved_content_description));
                } else {
                    subtitleView.setText(goalPoints);
                    String startEffectiveDate = DateFormatter.formatShortWeekdayMonthDay(widget.getGoal().getStartEffectiveDate());
                    String endEffectiveDate = DateFormatter.formatShortWeekdayMonthDay(widget.getGoal().getEndEffectiveDate());
                    bodyView.setText(startEffectiveDate + " - " + endEffectiveDate);
                    iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_active_reward_weekly_target_in_progress));
                    // In this branch the current value is below the max, so the uncapped value
                    // equals the capped one.
                    setContentDescription(
                        getContext().getString(R.string.weekly_target_in_progress_content_description,
                            widget.getGoal().getCurrentValue(), widget.getGoal().getMax()));
                }
            }
        } else if (widget != null && widget.getEligibility() != null && widget.getEligibility().isActivated()
                && widget.getGoal() == null) {
            errorView.setText(R.string.weekly_target_not_ready);
            iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_active_reward_weekly_target_not_started));
        } else {
            // This covers a null DTO or null eligibility.
            errorView.setText(R.string.drawer_widget_error);
        }
    }
}
