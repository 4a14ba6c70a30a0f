package app.core.network.handler.reward;

import app.callback.reward.DashboardCallback;

/**
 * Stores the wheel dashboard's rewards when they arrive (see DashboardCallback).
 */
public class WheelDashboardResponseHandler extends DashboardCallback {

    public WheelDashboardResponseHandler(boolean interceptsErrors) {
        super(interceptsErrors);
    }
}
