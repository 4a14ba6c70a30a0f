/*
 * Rewrites the URL spans in some text as clickable spans that hand the link's URL to a listener
 * instead of opening it, then puts the result into a TextView. setClickableLinks finds the spans
 * and passes each one to replaceUrlSpan.
 */
package app.common;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public class ClickableLinkHelper {
    
    
    
    public static void setClickableLinks(CharSequence sequence,
            final TextView textView,
            final LinkClickListener listener) {
        
        SpannableStringBuilder streamBuilder = new SpannableStringBuilder(sequence);
        
        // Spans are read from the copy, so the caller's sequence is left unchanged; text with no
        // URL spans is set as it is.
        final URLSpan[] urlSpans = streamBuilder.getSpans(0, sequence.length(), URLSpan.class);
        
        if (urlSpans.length > 0) {
            for (URLSpan urlSpan : urlSpans) {
                
                replaceUrlSpan(streamBuilder, urlSpan, listener);
            }
            textView.setText(streamBuilder);
            ViewCompat.enableAccessibleClickableSpanSupport(textView);
        } else {
            textView.setText(streamBuilder);
        }
    }
    
    
    public static void replaceUrlSpan(SpannableStringBuilder builder,
            final URLSpan urlSpan,
            final LinkClickListener listener) {
        
        int startIndexOfLink = builder.getSpanStart(urlSpan);
        int endIndexOfLink = builder.getSpanEnd(urlSpan);
        int spanFlags = builder.getSpanFlags(urlSpan);
        
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onLinkClicked(urlSpan.getURL());
            }
        };
        // The new span takes the URL span's start, end and flags before the URL span is removed,
        // so the linked range is kept; the anonymous class has captured urlSpan, so a click still
        // reports its URL.
        builder.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, spanFlags);
        builder.removeSpan(urlSpan);
    }
    
    
    public interface LinkClickListener {
        
        void onLinkClicked(String url);
    }
}
