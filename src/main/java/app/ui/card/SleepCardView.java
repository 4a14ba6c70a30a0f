package app.ui.card;

import app.ui.callback.DismissListener;
import app.ui.callback.RefreshListener;
import app.ui.callback.SelectionListener;

/**
 * Both setters must run before onShow or onHide, which use the buttons they find.
 */
public interface SleepCardView extends SelectionListener {
    void setAchieveGoalsListener(RefreshListener listener);

    void setVisitWebsiteListener(DismissListener listener);
}
