/*
 * On a finger lift over a URL span, links starting with "http" or "/" are sent as a request from
 * CommonRequestFactory.getSsoWebUrl through SecureRequestManager. A progress dialog is shown in
 * the current activity until the response or an error arrives. Other links and other touches go to
 * ExternalLinkMovement. The shared instance remembers the last tap's activity and request and
 * serves as the request's error handler.
 */
package app.common;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;

import app.network.tls.SecureRequestManager;
import app.core.network.callback.ActivityResponseHandler;
import app.api.callback.ErrorHandler;

public class InAppLinkMovement extends LinkMovementMethod implements ErrorHandler {
    
    public static InAppLinkMovement instance = new InAppLinkMovement();
    
    /**
     * Holds the activity of the most recent in-app tap; handleError and the next tap both read it.
     */
    public FragmentActivity activity;
    public Request<String> pendingRequest;
    
    public static MovementMethod getInstance() {
        return instance;
    }
    
    /**
     * Dismisses the dialog for the most recent tap's activity if it is not finishing, and returns
     * false in every case.
     */
    @Override
    public boolean handleError(TaggedVolleyError error) {
        
        if (activity != null && !activity.isFinishing()) {
            ProgressDialogManager.forActivity(activity).dismissProgress();
        }
        
        return false;
    }
    
    
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            
            // This is the same conversion as in ExternalLinkMovement: padding is removed and
            // scroll added to turn view coordinates into layout coordinates.
            x = x - widget.getTotalPaddingLeft();
            y = y - widget.getTotalPaddingTop();
            
            x = x + widget.getScrollX();
            y = y + widget.getScrollY();
            
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            
            if (link.length != 0) {
                String url = link[0].getURL();
                
                // Web and relative links are loaded through the app instead of an external browser
                if (url.startsWith("http") || url.startsWith("/")) {
                    FragmentActivity previous = activity;
                    activity = Application.getCurrentActivity();
                    // This request takes over the callbacks of an earlier tap's request (same
                    // tag), so a progress dialog in that tap's activity is dismissed here.
                    if (previous != null && previous != activity && !previous.isFinishing()) {
                        ProgressDialogManager.forActivity(previous).dismissProgress();
                    }
                    // With no current activity, no request is sent, but the tap is still consumed
                    // by returning true.
                    if (activity != null) {
                        final FragmentActivity tapActivity = activity;
                        // showProgress dismisses any tracked dialog before adding a new one, so
                        // repeated taps in one activity leave a single dialog.
                        ProgressDialogManager.forActivity(activity).showProgress();
                        pendingRequest = CommonRequestFactory.getSsoWebUrl(activity, url, false);
                        SecureRequestManager.getInstance().enqueue(pendingRequest, this, new ActivityResponseHandler(activity) {
                            @Override
                            public boolean handleResponse(String response, String error) {
                                // Uses the activity of the tap that sent this request, not that
                                // of a later tap.
                                FragmentActivity current = tapActivity;
                                if (current != null && !current.isFinishing()) {
                                    ProgressDialogManager.forActivity(current).dismissProgress();
                                }
                                // After this dismissal, the response goes on to
                                // ActivityResponseHandler's own handling.
                                return super.handleResponse(response, error);
                            }
                        }, activity);
                    }
                    
                    return true;
                }
            }
        }
        
        // Non-web links and every other touch event go to the external movement, which opens links
        // outside the app.
        return ExternalLinkMovement.getInstance().onTouchEvent(widget, buffer, event);
    }
}
