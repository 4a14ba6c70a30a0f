/*
 * Handles taps on links in a TextView by opening the tapped URL with a view intent in whatever app
 * can handle it, through a shared static instance. Any touch other than a finger lift over a URL
 * span goes to the standard link movement.
 */
package app.common;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ExternalLinkMovement extends LinkMovementMethod {
    
    public static ExternalLinkMovement instance = new ExternalLinkMovement();
    
    public static MovementMethod getInstance() {
        return instance;
    }
    
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            
            // Touch coordinates are relative to the view, so padding is subtracted and scroll
            // added to get a position in the text layout; for example, a tap at x 40 with 16
            // padding and 10 scroll gives 34.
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
                
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // If no app resolves the intent, nothing starts, but the tap is still consumed by
                // returning true.
                if (intent.resolveActivity(widget.getContext().getPackageManager()) != null) {
                    widget.getContext().startActivity(intent);
                }
                
                return true;
            }
        }
        
        return super.onTouchEvent(widget, buffer, event);
    }
}
