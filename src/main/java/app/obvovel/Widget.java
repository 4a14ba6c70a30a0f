/*
 * A contract for drawer widgets that report their widget type and typed data.
 */
package app.obvovel;

import com.dalsanor.dto.obvovel.WidgetDto;

public interface Widget<T> {

    WidgetDto.WidgetType getType();

    T getData();

    interface WidgetListener {

        void onWidgetChanged(Widget widget);
    }
}
