/*
 * A drawer widget for the Vitality Go upsell. setupView always hides the title. For a non-null DTO
 * it fills the subtitle, body and icon with fixed upsell resources, and then builds the
 * description from those texts.
 */
package app.obvovel.item;

import android.content.Context;

import com.dalsanor.dto.obvovel.VitalityGoUpsellDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

/**
 * Vitality Go upsell widget.
 */
public class VitalityGoUpsellWidget extends DrawerWidget<VitalityGoUpsellDto> {

    public VitalityGoUpsellWidget(Context context) {
        super(context);
    }

    @Override
    public WidgetDto.WidgetType getType() {
        return WidgetDto.WidgetType.VITALITY_GO_UPSELL;
    }

    @Override
    public void setupView(VitalityGoUpsellDto widget) {
        // The title is hidden whether or not there is content, because the subtitle carries the
        // heading text.
        titleView.setVisibility(GONE);

        if (hasContent(widget)) {
            subtitleView.setText(getContext().getString(R.string.widget_upsell_title));
            bodyView.setText(getContext().getString(R.string.widget_upsell_desc));
            iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_upsell_widget));

            // The description joins the subtitle and body just set with the same trailing
            // description resource that the employer incentive widget uses.
            setContentDescription(
                String.format("%s. %s. %s.", subtitleView.getText(), bodyView.getText(), getContext().getString(
                    R.string.eip_widget_content_desciption)));
        }
    }

    @Override
    public boolean hasContent(VitalityGoUpsellDto widget) {
        return widget != null;
    }
}
