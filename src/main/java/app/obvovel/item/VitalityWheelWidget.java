/*
 * A drawer widget for the Vitality Wheel. setupView sets the neutral icon and the title. For a
 * non-null DTO it fills up to two lines, one for workouts to the next spin and one for points to
 * the next status spin. Each line that has data replaces the generic subtitle and body. The same
 * text is collected in a StringBuilder that becomes the content description.
 */
package app.obvovel.item;

import android.content.Context;

import com.dalsanor.dto.obvovel.VitalityWheelDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

import app.navigation.LocaleManager;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Vitality Wheel widget.
 */

public class VitalityWheelWidget extends DrawerWidget<VitalityWheelDto> {

    public VitalityWheelWidget(Context context) {
        super(context);
    }

    @Override
    public WidgetDto.WidgetType getType() {
        return WidgetDto.WidgetType.VITALITY_WHEEL;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setupView(VitalityWheelDto widget) {
        iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_vitality_wheel_neutral));
        titleView.setText(getContext().getString(R.string.vitality_wheel));

        if (hasContent(widget)) {
            StringBuilder sb = new StringBuilder();

            if (widget.getWorkoutsToNextSpin() != null) {
                // The count is padded to two digits, so 3 shows as "03" and 12 as "12".
                String workouts = String.format(Locale.US, "%02d", widget.getWorkoutsToNextSpin());
                // The singular text is used only for exactly 1, so 0 and 2 both get the plural
                // text.
                String singularOrPlural = widget.getWorkoutsToNextSpin() == 1 ?
                    getContext().getString(R.string.workouts_to_next_spin_singular) :
                    getContext().getString(R.string.workouts_to_next_spin);

                line1TitleView.setText(workouts);
                line1SubtitleView.setText(singularOrPlural);

                line1View.setVisibility(VISIBLE);
                subtitleView.setVisibility(GONE);
                bodyView.setVisibility(GONE);

                sb.append(workouts).append(" ").append(singularOrPlural);
            }

            if (widget.getPointsToNextStatusSpin() != null) {
                // Points use locale grouping without padding, so 250 stays "250".
                String points = NumberFormat.getInstance(LocaleManager.getInstance().getCurrentLocale()).format(widget.getPointsToNextStatusSpin());
                String singularOrPlural = widget.getPointsToNextStatusSpin() == 1 ?
                    getContext().getString(R.string.points_to_next_status_spin_singular) :
                    getContext().getString(R.string.points_to_next_status_spin);

                line2TitleView.setText(points);
                line2SubtitleView.setText(singularOrPlural);

                line2View.setVisibility(VISIBLE);
                subtitleView.setVisibility(GONE);
                bodyView.setVisibility(GONE);

                // The separator is added only if the workouts line came first. For example, 3
                // workouts and 250 points give "03 …. 250 …", and the fixed description is added
                // after that.
                sb.append(sb.length() > 0 ? ". " : "").append(points).append(" ").append(singularOrPlural);
            }

            // If both counts are null, no line is shown, the subtitle and body stay visible, and
            // the description is not changed.
            if (sb.length() > 0) {
                setContentDescription(
                    sb.append(". ").append(getContext().getString(R.string.vitality_wheel_widget_content_description)));
            }
        }
    }

    @Override
    public boolean hasContent(VitalityWheelDto widget) {
        return widget != null;
    }
}
