/*
 * Process-wide request manager built on the application context. It picks the pin mode per
 * request, drops requests sent without an activity when background operations are disabled, and
 * routes errors through the tag's handler and then the registered activity. An error that no one
 * handled is saved in ErrorPreferences under its tag. enqueueForTag later replays it to new
 * listeners, and a success or acknowledgement clears it.
 */
package app.network.tls;

import androidx.fragment.app.FragmentActivity;

import app.api.callback.ActivityErrorDispatcher;
import app.api.callback.ErrorHandler;
import app.api.callback.ErrorRouter;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.request.VitalityRequest;

import app.preferences.ApplicationPreferences;
import app.preferences.ErrorPreferences;

public class SecureRequestManager extends PinnedRequestManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile SecureRequestManager instance;

    public SecureRequestManager() {
        super(Application.getAppContext());
    }

    public static SecureRequestManager getInstance() {
        if (instance == null) {
            synchronized (SecureRequestManager.class) {
                if (instance == null) {
                    instance = new SecureRequestManager();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void handleVolleyError2(TaggedVolleyError taggedVolleyError) {
        if (taggedVolleyError != null) {
            if(taggedVolleyError.getWrappedError() != null && taggedVolleyError.getWrappedError().getCause() != null) {
                String causeMessage = taggedVolleyError.getWrappedError().getCause().getMessage();
                Throwable cause = taggedVolleyError.getWrappedError().getCause();
            }
        }

        ErrorHandler handler = handlersByTag.get(taggedVolleyError.getTag());
        boolean isErrorHandled = false;
        if (handler != null) {
            if (handler instanceof ErrorRouter) {
                isErrorHandled = ((ErrorRouter) handler).handleAuthError(taggedVolleyError);
            }
        }
        if (!isErrorHandled) {
            ErrorRouter authErrorHandler = getErrorHandler(taggedVolleyError);
            authErrorHandler.handleAuthError(taggedVolleyError);
        }

        if (!isErrorHandled && handler != null && handler instanceof UiErrorHandler && canDeliverTo((UiErrorHandler) handler, (String) taggedVolleyError.getTag())) {
            isErrorHandled = ((UiErrorHandler) handler).interceptError(taggedVolleyError);
        }

        if (!isErrorHandled && activitiesByTag.get(taggedVolleyError.getTag()) != null) {
            ErrorRouter lastChanceErrorHandler = getErrorHandler(taggedVolleyError);
            lastChanceErrorHandler.interceptError(taggedVolleyError);
            ErrorPreferences.clearError(taggedVolleyError.getTag().toString());
        } else if (isErrorHandled) {
            ErrorPreferences.clearError(taggedVolleyError.getTag().toString());
        } else {
            ErrorPreferences.saveError(taggedVolleyError.getTag().toString(), taggedVolleyError.getWrappedError());
        }
    }

    /**
     * Replays a saved error for the tag to the given listeners and returns true; with nothing
     * saved it registers nothing and returns false.
     */
    public <T> boolean enqueueForTag(String tag, ErrorHandler handler, ResponseListener callback, FragmentActivity activity) {

        TaggedVolleyError error = ErrorPreferences.loadError(tag.toString());
        if (error != null) {
            if (activity != null) {
                activitiesByTag.put(tag.toString(), activity);
            }
            if (handler != null) {
                handlersByTag.put(tag.toString(), handler);
            }
            if (callback != null) {
                callbacksByTag.put(tag.toString(), callback);
            }
            handleVolleyError2(error);
            return true;
        }
        return false;
    }

    @Override
    public synchronized <T> void enqueue(Request<T> request, ErrorHandler handler, ResponseListener callback, FragmentActivity activity) {
        // VitalityRequest decides its own pin mode; every other request is pinned.
        boolean pinned = request instanceof VitalityRequest ? ((VitalityRequest) request).isUsingPinnedCertificate() : true;
        super.enqueue(request, handler, callback, activity, pinned);
    }

    @Override
    public <T> void enqueue(Request<T> request, ErrorHandler handler, ResponseListener callback) {
        // When background operations are off, the request is dropped and no listener is ever
        // called. Otherwise the base method calls the four-argument enqueue above with no
        // activity.
        if (ApplicationPreferences.backgroundOperationsEnabled.get()) {
            super.enqueue(request, handler, callback);
        }
    }

    @Override
    public ErrorRouter getErrorHandler(TaggedVolleyError volleyError) {
        // The activity may be null when the tag has none, which can happen in the auth-error pass
        // of handleVolleyError2.
        return new ActivityErrorDispatcher(activitiesByTag.get(volleyError.getTag()));
    }

    @Override
    public void onCancelled(String tag) {
        // Reached from onResponse, so a successful response wipes any saved error for its tag.
        ErrorPreferences.clearError(tag);
    }

    public <T> void cancel(Request<T> request) {
        cancelRequest(request);
    }

    public <T> void cancel(Request<T> request, boolean removeActivity) {
        cancelRequest(request, removeActivity);
    }

    /**
     * Cancels every queued request and drops all listeners, e.g. before the activity finishes.
     */
    public void cancelPendingRequests() {
        cancelAll();
    }

    /**
     * Starts over for a new sign-in: nothing queued and no listeners. Saved errors stay, so they
     * can still be replayed.
     */
    public void reset() {
        cancelAll();
    }

    /**
     * A network error shown by the activity ends its request: the listeners of the tag are dropped.
     */
    public void handleVolleyError(TaggedVolleyError error) {
        cancelByTag(error.getTag().toString(), true);
    }

    /**
     * The user has seen the error, so it is not replayed for the tag, and its handler is told.
     */
    public void onErrorAcknowledged(TaggedVolleyError error) {
        if (error != null && error.getTag() != null) {
            ErrorPreferences.clearError(error.getTag().toString());
            // deliverError ends with cancelByTag, so the tag's listeners are gone afterwards.
            deliverError(error);
        }
    }
}
