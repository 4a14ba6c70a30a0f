/*
 * Tracks Volley requests by their string tag, with per-tag error handlers, response listeners and
 * activities, and routes each request to a pinned or a default-trust queue. enqueue stores the
 * listeners and calls sendRequest, which builds the queues lazily through getQueue and adds the
 * request. On error, onErrorResponse asks handleCertificateError whether a pinned certificate
 * failed. If so, that certificate is marked failed, the pinned queue is dropped, and the request
 * is sent again, which rebuilds the queue from the next usable certificate. Success and final
 * errors end with cancelByTag, which removes every per-tag entry and cancels the tag in both
 * queues.
 */
package app.network.tls;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.api.callback.ErrorHandler;
import app.api.callback.ModelResponseHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.network.ConfiguredRequest;
import app.network.tls.request.RequestResultListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dalsanor.transport.error.TaggedVolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.analytics.AnalyticsDispatcher;
import analytics.event.AnalyticsEventFactory;

/**
 * Request queue manager that can pin requests to certificates bundled as raw resources,
 * keeping a second queue with default trust for requests that do not use pinning.
 */
public abstract class PinnedRequestManager implements RequestResultListener, Response.ErrorListener {
    /**
     * Last request sent under each tag; onErrorResponse reads it to learn the request's pin mode
     * and to resend it.
     */
    public Map<String, Request> requestsByTag = new HashMap<>();
    public Map<String, ErrorHandler> handlersByTag = new HashMap<>();
    public Map<String, ResponseListener> callbacksByTag = new HashMap<>();
    /**
     * A tag present here makes the error paths fall back to the activity's own error handling when
     * the tag's handler does not handle the error.
     */
    public HashMap<String, FragmentActivity> activitiesByTag = new HashMap<>();

    /**
     * Queue using the pinned socket factory; when no certificate ids are set it is the same object
     * as fallbackQueue. It is set to null after a pinned certificate failure so getQueue rebuilds
     * it.
     */
    public RequestQueue queue;
    public RequestQueue fallbackQueue;

    /**
     * Static, so the context from the most recently constructed manager is used by every instance.
     */
    public static Context appContext;

    /**
     * Raw resource ids of candidate certificates, tried in order; null here means getQueue builds
     * only default-trust queues.
     */
    public int[] certificateResIds;
    /**
     * Certificate behind the current pinned factory; handleCertificateError treats TLS failures as
     * pin failures only while this is non-null.
     */
    public X509Certificate pinnedCertificate;

    public PinnedRequestManager(Context appCtx) {
        appContext = appCtx;
        // No pinned certificates configured
        certificateResIds = null;
    }

    /**
     * Builds an HTTP stack whose sockets enable only TLS 1.1 and 1.2; if the TLS context cannot be
     * created, a plain HurlStack with platform defaults is returned instead.
     */
    public static BaseHttpStack createHttpStack() {
        HurlStack httpStack = null;
        try {
            httpStack = new HurlStack(null, new PinnedSocketFactory());
        } catch (KeyManagementException e1) {
            e1.getMessage();
            httpStack = new HurlStack();
        } catch (NoSuchAlgorithmException e1) {
            e1.getMessage();
            httpStack = new HurlStack();
        }
        return httpStack;
    }

    // Older platforms get a stack with TLS 1.1 and 1.2 explicitly enabled
    public final
    @NonNull
    RequestQueue createQueue() {
        // Example: on API 19 the custom stack is used, on API 21 Volley's default stack.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? Volley.newRequestQueue(appContext, createHttpStack()) : Volley.newRequestQueue(appContext);
    }

    /**
     * Resource id of the certificate behind the pinned queue, or -1 when none could be used;
     * handleCertificateError marks this id failed.
     */
    public int activeCertResId = -1;
    /**
     * Ids whose certificate failed a TLS connection; entries are only added, so a failed id is
     * skipped on every later rebuild.
     */
    public SparseBooleanArray failedCertResIds = new SparseBooleanArray();

    /**
     * Returns the pinned queue for tryPinned and the default-trust queue otherwise, building them
     * on the first call or after queue was cleared. The pinned result is null when certificate ids
     * exist but none is usable.
     */
    public final RequestQueue getQueue(boolean tryPinned) {
        if (queue == null) {
            if (certificateResIds == null) {
                queue = createQueue();
                fallbackQueue = queue;
            } else {
                activeCertResId = -1;
                // Takes the first id, in order, that is not marked failed and whose socket factory
                // builds. Example: ids {A, B} with A failed uses B; with both failed, queue stays
                // null.
                for (int certId : certificateResIds) {
                    if (failedCertResIds.get(certId)) continue;
                    SSLSocketFactory socketFactory = createSocketFactory(certId);
                    if (socketFactory != null) {
                        activeCertResId = certId;
                        queue = Volley.newRequestQueue(appContext, new HurlStack(null, socketFactory));
                        // The default-trust queue is created here once a pinned factory has been
                        // built, or after the loop if none was.
                        fallbackQueue = createQueue();
                        break;
                    }
                }
                // Also covers a rebuild where no certificate succeeds: the earlier fallback queue
                // is kept.
                if (fallbackQueue == null) {
                    fallbackQueue = createQueue();
                }
            }
        }
        return tryPinned ? queue : fallbackQueue;
    }

    public <T> void cancelRequest(Request<T> request) {
        cancelRequest(request, true);
    }

    /**
     * The flag is passed on as removeActivity: handler and callback are always dropped, and the
     * flag decides only whether the activity entry goes too.
     */
    public synchronized <T> void cancelRequest(Request<T> request, boolean removeCallbacks) {
        if (request != null) {
            // The tag must be non-null; every per-tag map is keyed by its string form.
            String tag = request.getTag().toString();
            cancelByTag(tag, removeCallbacks);
        }
    }

    /**
     * Drops listeners and activities but leaves requestsByTag and the queues untouched.
     */
    public synchronized void clearCaches() {
        handlersByTag.clear();
        callbacksByTag.clear();
        activitiesByTag.clear();
    }

    public <T> void forgetRequest(Request<T> request) {
        forgetRequest(request, true);
    }

    /**
     * Unlike cancelRequest, the request keeps running in its queue; only its listeners, and
     * optionally its activity, are removed, so a later response finds no callback.
     */
    public synchronized <T> void forgetRequest(Request<T> request, boolean removeActivity) {
        if (request != null) {
            String tag = request.getTag().toString();
            removeCallbacks(tag, removeActivity);
        }
    }

    /**
     * Removes the handler and callback of every tag that has an activity, then all activity
     * entries; tags registered without an activity keep their listeners.
     */
    public synchronized void clearActivityRequests() {
        for (Map.Entry<String, FragmentActivity> entry : activitiesByTag.entrySet()) {
            handlersByTag.remove(entry.getKey());
            callbacksByTag.remove(entry.getKey());
        }
        activitiesByTag.clear();
    }

    /**
     * The tag is cast to String, so requests must carry String tags.
     */
    public final <T> void sendRequest(Request<T> request, boolean pinned) {
        RequestQueue activeQueue = getQueue(pinned);
        if (request != null) {
            if (activeQueue != null) {
                activeQueue.add(request);
                requestsByTag.put((String) request.getTag(), request);
            } else {
                // No pinned queue could be built, so the request is never sent; instead an
                // AuthFailureError for its tag is fed to onErrorResponse on the main thread after
                // 100 ms. With pinnedCertificate null, handleCertificateError returns true and the
                // error goes to handleVolleyError2.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onErrorResponse(new TaggedVolleyError(new AuthFailureError(), (String) request.getTag()));
                    }
                }, 100);
            }
        }
    }

    /**
     * Final error path, reached from onErrorResponse when no certificate retry applies.
     */
    public abstract void handleVolleyError2(TaggedVolleyError data);

    public abstract UiErrorHandler getErrorHandler(TaggedVolleyError e);

    /**
     * Called by onResponse before the tag's entries are removed.
     */
    public abstract void onCancelled(String tag);

    public <T> void enqueue(Request<T> request, ErrorHandler handler, ResponseListener callback) {
        enqueue(request, handler, callback, null);
    }

    // Overridden by subclasses that know which certificate mode a request needs
    public <T> void enqueue(Request<T> request, ErrorHandler handler, ResponseListener callback, FragmentActivity activity) {
        throw null;
    }

    /**
     * Listeners are stored under the tag before the request is queued, so they are in place when
     * any response arrives; a null request registers nothing and sends nothing.
     */
    public synchronized <T> void enqueue(Request<T> request, ErrorHandler handler, ResponseListener callback, FragmentActivity activity, boolean pinned) {
        if (activity != null && request != null) {
            activitiesByTag.put(request.getTag().toString(), activity);
        }
        if (handler != null && request != null) {
            handlersByTag.put(request.getTag().toString(), handler);
        }
        if (callback != null && request != null) {
            callbacksByTag.put(request.getTag().toString(), callback);
        }
        sendRequest(request, pinned);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error reaching this listener must be a TaggedVolleyError; the tag links it back to
        // the request and its listeners.
        TaggedVolleyError taggedError = (TaggedVolleyError) error;

        String tag = (String) taggedError.getTag();

        Request request = requestsByTag.get(tag);
        // Requests that are unknown or not ConfiguredRequest are treated as pinned.
        boolean usingPinned = true;
        if (request instanceof ConfiguredRequest) {
            usingPinned = ((ConfiguredRequest) request).isUsingPinnedCertificate();
        }

        // Non-pinned requests and errors that are not pin failures are delivered; a pin failure
        // resends the same request, which getQueue places on a queue rebuilt from the next
        // certificate.
        if (!usingPinned || handleCertificateError(taggedError)) {
            handleVolleyError2(taggedError);
        } else {
            sendRequest(request, usingPinned);
        }
    }

    /**
     * Returns true when the error should be delivered as is, and false when a pinned certificate
     * failed and the request should be retried. Only errors whose wrapped cause is a
     * CertificateException or SSLException count, and only while pinnedCertificate is set.
     * Example: an SSLException cause while certificate A is active marks A failed, sends an
     * analytics event, clears queue and pinnedCertificate, and returns false.
     */
    public final boolean handleCertificateError(TaggedVolleyError error) {
        if (pinnedCertificate != null) {
            try {
                if (error.getWrappedError().getCause() instanceof CertificateException ||
                        error.getWrappedError().getCause() instanceof SSLException) {
                    failedCertResIds.append(activeCertResId, true);
                    String errorDetails = error.getWrappedError().getCause().getLocalizedMessage() + " " + error.getWrappedError().getLocalizedMessage();
                    String message = "Invalid certificate exception: " + errorDetails;
                    AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEventFactory.getInstance().createCertificateInvalidEvent(errorDetails));

                    // Thrown to reach the catch below, which does the reset.
                    throw new CertificateException(error.getCause());
                }
            } catch (CertificateException e) {
                e.getMessage();
                queue = null;
                pinnedCertificate = null;
                return false;
            }
        }
        return true;
    }

    /**
     * The tag's handler runs if it is a UiErrorHandler not bound to UI, or if an activity is
     * registered. If it is skipped or returns false and an activity exists, getErrorHandler
     * handles the error. The tag is then cancelled either way.
     */
    public synchronized void deliverError(TaggedVolleyError error) {
        ErrorHandler handler = handlersByTag.get(error.getTag());
        boolean unboundUiHandler = handler instanceof UiErrorHandler && !((UiErrorHandler) handler).isUiBinded();
        boolean notHandled = true;
        if ((unboundUiHandler || activitiesByTag.get(error.getTag()) != null) && handler != null) {
            notHandled = !handler.handleError(error);
        }
        if (notHandled && activitiesByTag.get(error.getTag()) != null) {
            getErrorHandler(error).handleError(error);
        }
        cancelByTag(error.getTag().toString(), true);
    }

    @Override
    public void onCacheHit(Object result, String tag) {
        ResponseListener listener = callbacksByTag.get(tag);
        if (listener != null) {
            if (listener instanceof ModelResponseHandler) {
                ((ModelResponseHandler) listener).onSuccess(result);
            }
        }
    }

    @Override
    public synchronized void onResponse(Object result, String tag) {
        // Read before cancelByTag, which removes the callback from the map.
        final ResponseListener callback = callbacksByTag.get(tag);
        onCancelled(tag);
        cancelByTag(tag, true);
        if (callback != null) {
            callback.handleResponse(result, tag);
        }
    }

    /**
     * Example: a bound handler for a tag with no activity gives false; an unbound one gives true
     * whether or not an activity exists.
     */
    public boolean canDeliverTo(UiErrorHandler handler, String tag) {
        return !handler.isUiBinded() || activitiesByTag.get(tag) != null;
    }

    /**
     * Removes every per-tag entry and cancels the tag in both queues; getQueue may build the
     * queues if none exist yet. When no certificate ids are set, both getQueue calls return the
     * same queue.
     */
    public final synchronized void cancelByTag(String tag, final boolean removeActivity) {
        handlersByTag.remove(tag);
        callbacksByTag.remove(tag);
        if (removeActivity) {
            activitiesByTag.remove(tag);
        }
        RequestQueue activeQueue = getQueue(true);
        if (activeQueue != null) {
            activeQueue.cancelAll(tag);
        }

        activeQueue = getQueue(false);
        if (activeQueue != null) {
            activeQueue.cancelAll(tag);
        }

        Request request = requestsByTag.get(tag);
        if(request != null && request instanceof ConfiguredRequest) {
            ((ConfiguredRequest) request).cleanRedeliveryData();
        }
        requestsByTag.remove(tag);
    }

    /**
     * Same map cleanup as cancelByTag, without touching the queues or requestsByTag.
     */
    public synchronized void removeCallbacks(String tag, boolean removeActivity) {
        handlersByTag.remove(tag);
        callbacksByTag.remove(tag);
        if (removeActivity) {
            activitiesByTag.remove(tag);
        }
    }

    /**
     * The filter accepts every request, so all requests in both queues are cancelled;
     * requestsByTag keeps its entries.
     */
    public void cancelAll() {
        RequestQueue activeQueue = getQueue(true);
        if (activeQueue != null) {
            activeQueue.cancelAll(
                    new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> r) {
                            return true;
                        }
                    }
            );
        }

        activeQueue = getQueue(false);
        if (activeQueue != null) {
            activeQueue.cancelAll(
                    new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> r) {
                            return true;
                        }
                    }
            );
        }
        clearCaches();
    }

    /**
     * Builds a socket factory that trusts only the one certificate from the resource. It returns
     * null on any caught failure, including a missing, unparsable, expired or not-yet-valid
     * certificate. pinnedCertificate is set only on success.
     */
    public final SSLSocketFactory createSocketFactory(int certificateResId) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            X509Certificate ca = loadCertificate(certificateResId);

            // A null certificate from loadCertificate fails here with NullPointerException, which
            // is caught below.
            ca.checkValidity();

            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers, so no client certificate is offered; the trust managers accept only
            // chains that lead to the stored certificate.
            context.init(null, tmf.getTrustManagers(), null);

            sslSocketFactory = context.getSocketFactory();
            pinnedCertificate = ca;
        } catch (NoSuchAlgorithmException e2) {
            e2.getMessage();
        } catch (KeyManagementException e1) {
            e1.getMessage();
        } catch (IOException e2) {
            e2.getMessage();
        } catch (CertificateException e2) {
            e2.getMessage();
        } catch (KeyStoreException e2) {
            e2.getMessage();
        } catch (NullPointerException e2) {
            e2.getMessage();
        }
        return sslSocketFactory;
    }

    /**
     * Parses one X.509 certificate from the raw resource, closing the stream in all cases, and
     * returns null if parsing or reading fails.
     */
    public final X509Certificate loadCertificate(int certificateResId) {
        X509Certificate ca = null;
        try {
            // Load CA certificate
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = appContext.getResources().openRawResource(certificateResId);
            try {
                ca = (X509Certificate) cf.generateCertificate(caInput);
                String msg = "ca=" + ca.getSubjectDN();

            } finally {
                caInput.close();
            }
        } catch (CertificateException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }
        return ca;
    }
}
