/*
 * Extends HeaderCallback with hooks taking a dashboard, a widget list, three boolean flags and a
 * widget listener.
 */
package c.k.w.callbacks;

import app.obvovel.Widget;
import app.ui.activity.HeaderCallback;

import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.obvovel.WidgetDto;

import java.util.ArrayList;

public interface DashboardCallback extends HeaderCallback {
    void onDashboardLoaded(DashboardDto dashboard);

    void onWidgetsLoaded(ArrayList<WidgetDto> widgets);

    void onLoading(boolean b);

    void onRefreshing(boolean b);

    void onEmpty(boolean b);

    /**
     * Hands over a listener object rather than loaded data.
     */
    void onAction(Widget.WidgetListener listener);
}
