/*
 * A drawer widget that shows the program-year renewal date. setupView makes the widget
 * non-clickable and sets the title and icon. For a non-null DTO it shows the formatted date as the
 * subtitle, hides the body, and puts the same date into the accessibility description.
 */
package app.obvovel.item;

import android.content.Context;
import android.view.View;

import app.navigation.DateFormatter;

import com.dalsanor.dto.obvovel.ProgramRenewalDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

/**
 * Program renewal widget.
 */
public class ProgramRenewalWidget extends DrawerWidget<ProgramRenewalDto> {

    public ProgramRenewalWidget(Context context) {
        super(context);
    }

    @Override
    public WidgetDto.WidgetType getType() {
        return WidgetDto.WidgetType.PROGRAM_RENEWAL;
    }

    @Override
    public void setupView(ProgramRenewalDto widget) {
        // This is set before the content check, so the widget cannot be clicked whether or not
        // data is present.
        setClickable(false);

        titleView.setText(getContext().getString(R.string.widget_drawer_program_year_renewal_title));
        iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_drawer_widget_program_year));

        if (hasContent(widget)) {
            // The date is formatted once and used for both the subtitle and the description. The
            // body is hidden because the date is the only detail shown.
            String date = DateFormatter.formatMonthDayYear(widget.getProgramYearRenewal());
            subtitleView.setText(date);
            bodyView.setVisibility(View.GONE);
            setContentDescription(
                String.format(getContext().getString(R.string.program_year_content_description), date));
        }
    }

    @Override
    public boolean hasContent(ProgramRenewalDto widget) {
        return widget != null;
    }
}
