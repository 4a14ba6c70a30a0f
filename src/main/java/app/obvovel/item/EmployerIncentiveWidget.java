/*
 * A drawer widget for the employer incentive plan. setupView always sets the title and a neutral
 * icon. The title wording depends on a profile feature flag. When the DTO is non-null, isCompleted
 * chooses between an eligible state and an act-now state, each with its own text and icon. The
 * content description is then built from the texts just set.
 */
package app.obvovel.item;

import android.content.Context;

import app.common.ProfileSession;

import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.eip.EmployerIncentiveDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

/**
 * Employer incentive chart widget wrapper.
 */
public class EmployerIncentiveWidget extends DrawerWidget<EmployerIncentiveDto> {

    public EmployerIncentiveWidget(Context context) {
        super(context);
    }

    @Override
    public WidgetDto.WidgetType getType() {
        return WidgetDto.WidgetType.EMPLOYER_INCENTIVE_PLAN;
    }

    @Override
    public void setupView(EmployerIncentiveDto widget) {
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        // The restricted title is used only when a profile exists and its custom-language feature
        // is on. A null profile falls back to the full title.
        titleView.setText((profileDto != null && profileDto.getFeatures().isVitalityCustomLanguage()) ?
                getContext().getString(R.string.eip_full_title_restricted) : getContext().getString(R.string.eip_full_title));

        //show regardless of content
        iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_eip_neutral));

        // hasContent only checks for null, so a null DTO leaves the neutral icon in place and does
        // not touch the subtitle, body or description.
        if (hasContent(widget)) {
            if (widget.isCompleted()) {
                subtitleView.setText(getContext().getString(R.string.congrats));
                bodyView.setText(getContext().getString(R.string.you_are_eligible));
                iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_eip_success));
            } else {
                subtitleView.setText(getContext().getString(R.string.act_now));
                bodyView.setText(getContext().getString(R.string.complete_activities_to_be));
                iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_eip_failed));
            }

            // This reads back the subtitle and body set just above, so it must come after them. It
            // joins them and a fixed description with period separators.
            setContentDescription(
                String.format("%s. %s. %s.", subtitleView.getText(), bodyView.getText(), getContext().getString(
                    R.string.eip_widget_content_desciption)));
        }
    }

    @Override
    public boolean hasContent(EmployerIncentiveDto widget) {
        return widget != null;
    }
}
