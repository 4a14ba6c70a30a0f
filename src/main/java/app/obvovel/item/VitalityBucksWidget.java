/*
 * A drawer widget for the Vitality Bucks balance. setupView sets the title and a benefits icon as
 * the default. When the DTO has a value, it changes the icon, shows the locale-formatted amount
 * with a shop-now body, and builds the accessibility description from the same formatted amount.
 */
package app.obvovel.item;

import android.content.Context;

import app.navigation.LocaleManager;

import com.dalsanor.dto.obvovel.VitalityBucksDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.vitalitytoday.R;

import java.text.NumberFormat;

/**
 * Vitality Bucks widget.
 */

public class VitalityBucksWidget extends DrawerWidget<VitalityBucksDto> {


    public VitalityBucksWidget(Context context) {
        super(context);
    }

    @Override
    public boolean hasContent(VitalityBucksDto widget) {
        // A DTO whose value is null counts as having no content, so only the default title and
        // icon appear.
        return widget != null && widget.getValue() != null;
    }

    @Override
    public WidgetDto.WidgetType getType() {
        return WidgetDto.WidgetType.VITALITY_BUCKS;
    }

    @Override
    public void setupView(VitalityBucksDto widget) {
        titleView.setText(R.string.widget_vb_title);
        iconView.setImageDrawable(getResizedDrawable(R.drawable.ic_my_benefits));

        if (hasContent(widget)) {
            iconView.setImageDrawable(getResizedDrawable(R.drawable.drawer_widget_vitality_bucks));
            // The value is grouped for the current app locale, for example 2500 becomes 2,500 in
            // US English. The same text feeds both the subtitle pattern and the description.
            String value = NumberFormat.getInstance(LocaleManager.getInstance().getCurrentLocale())
                .format(widget.getValue());
            subtitleView.setText(getResources().getString(R.string.vitality_bucks_pattern, value));
            bodyView.setText(R.string.shop_now);
            String desc = getContext().getString(R.string.vitality_bucks_content_description, value,
                getContext().getString(R.string.app_name_accessibility));
            setContentDescription(desc);
        }
    }
}
