/*
 * Opens the health-review web page by requesting an SSO URL for it through the shared request
 * manager, using one process-wide instance. Progress is shown before the request and dismissed in
 * the response callback, which also cancels the same request. No error handler is passed, so only
 * the ActivityErrorHandler2 path reacts to the result.
 */
package app.vitality.vhr;

import androidx.fragment.app.FragmentActivity;

import app.common.ProgressDialogManager;
import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;

import com.android.volley.Request;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;

public class VhrLauncher {

    public static VhrLauncher instance = new VhrLauncher();

    public static VhrLauncher getInstance() {
        return instance;
    }

    public void openVhr(FragmentActivity activity) {

        ProgressDialogManager.forActivity(activity).showProgress();

        Request request = CommonRequestFactory.getSsoWebUrl(activity, activity.getString(R.string.vitality_vhr_url), false);

        SecureRequestManager.getInstance().enqueue(request, null,
                new ActivityErrorHandler2<String>(activity) {
                    @Override
                    public boolean handleResponse(String response, String mimeType) {
                        // Two guards protect the dismiss: the isFinishing check and the
                        // IllegalStateException catch. A response that arrives while the activity
                        // is closing therefore skips the dismiss or has its exception absorbed.
                        if (activity != null && !activity.isFinishing()) {
                            try {
                                ProgressDialogManager.forActivity(activity).dismissProgress();
                            } catch (IllegalStateException e) {
                                e.getMessage();
                            }

                            SecureRequestManager.getInstance().cancelRequest(request);
                        }

                        return super.handleResponse(response, mimeType);
                    }
                }, activity);

    }
}
