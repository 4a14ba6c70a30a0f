/*
 * A drawer widget that shows the user's points and status. setupView always sets the title and
 * icon. For a non-null DTO it turns the status codes into UserStatus constants. At platinum it
 * shows a congratulation. Below platinum it shows the locale-formatted points needed and the next
 * status name, and sets a matching accessibility description.
 */
package app.obvovel.item;

import android.content.Context;

import app.navigation.LocaleManager;

import com.dalsanor.dto.common.PointsStatusDto;
import com.dalsanor.dto.common.UserStatus;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

import java.text.NumberFormat;

/**
 * A drawer widget showing the information about the user's Vitality points and Vitality status.
 */
public class PointsStatusWidget extends DrawerWidget<PointsStatusDto> {

    public PointsStatusWidget(Context context) {
        super(context);
    }

    @Override
    public WidgetDto.WidgetType getType() {
        return WidgetDto.WidgetType.POINTS_STATUS;
    }

    @Override
    public void setupView(PointsStatusDto widget) {
        titleView.setText(getContext().getString(R.string.widget_drawer_point_title));
        iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_widget_drawer_points));

        if (hasContent(widget)) {
            // The status codes are 1-based and are turned into enum indexes. For example, a status
            // of 2 gives index 1, which is the second UserStatus constant. A code of 0 or less
            // would give a negative index, which is why the clamp below sets it to 0.
            int currentStatusPosition = widget.getPointsStatus() - 1;
            int nextStatusPosition = widget.getNextStatus() - 1;

            // Clamp negative positions so the status lookup won't crash
            if (currentStatusPosition < 0) {
                currentStatusPosition = 0;
            }
            if (nextStatusPosition < 0) {
                nextStatusPosition = 0;
            }

            UserStatus currentStatus = UserStatus.values()[currentStatusPosition];
            UserStatus nextStatus = UserStatus.values()[nextStatusPosition];

            // At platinum there is no next status to reach, so no points count is shown.
            if (currentStatus == UserStatus.PLATINUM) {
                subtitleView.setText(getContext().getString(R.string.you_did_it));
                bodyView.setText(getContext().getString(R.string.you_reached_platinum));
                iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_drawer_widget_platinum));
                String app = getContext().getString(R.string.app_name_accessibility);
                setContentDescription(
                    String.format(getContext().getString(R.string.points_to_status_platinum_content_description), app));
            } else {
                //points text
                subtitleView.setText(NumberFormat.getInstance(LocaleManager.getInstance().getCurrentLocale())
                    .format(widget.getPointsToNextStatus()));

                bodyView.setText(getContext().getString(R.string.widget_drawer_point_body, nextStatus.getStatusName()));
                iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_drawer_widget_points_metter));
                String app = getContext().getString(R.string.app_name_accessibility);

                // The description gets the raw points number rather than the grouped text shown on
                // screen, followed by the status name and the app name.
                setContentDescription(String.format(
                    getContext().getString(R.string.points_to_status_content_description),
                    widget.getPointsToNextStatus(), nextStatus.getStatusName(), app));
            }
        }
    }

    @Override
    public boolean hasContent(PointsStatusDto widget) {
        return widget != null;
    }

}
