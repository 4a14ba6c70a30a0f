/*
 * Handles the response to the marketplace single sign-on URL request that BenefitsFragment starts:
 * it dismisses that fragment's progress dialog, then defers to ActivityErrorHandler2.
 */
package app.benefits.ui;

import android.content.Context;

import app.api.callback.ActivityErrorHandler2;
import app.common.ProgressDialogManager;

public class FlexMarketResponseHandler extends ActivityErrorHandler2 {

    public final BenefitsFragment fragment;

    public FlexMarketResponseHandler(BenefitsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean handleResponse(String response, String message) {
        // Dismissal runs before the superclass handles the response, which covers both the success
        // and error paths.
        ProgressDialogManager.forActivity(fragment.getActivity()).dismissProgress();
        return super.handleResponse(response, message);
    }
}
