/*
 * Holds a card's root view weakly and binds two buttons inside it to click callbacks. The setters
 * look up the buttons and keep strong references to them. onShow and onHide then switch both
 * buttons' visibility, and onShow also schedules a redraw of both one second later through the
 * root view's message queue.
 */
package app.ui.card;

import android.view.View;

import app.ui.callback.DismissListener;
import app.ui.callback.RefreshListener;

import com.dalsanor.vitalitytoday.R;

import java.lang.ref.WeakReference;

public class SleepCardViewImpl implements SleepCardView {

    public WeakReference<View> viewRef;

    /**
     * Stay null until the matching setter runs while the view is alive; onShow and
     * onHide need both set.
     */
    public View achieveGoalsButton;
    public View visitWebsiteButton;

    public SleepCardViewImpl(View view) {
        // Only the root is held weakly; the buttons found later sit in plain fields.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void setAchieveGoalsListener(final RefreshListener listener) {
        if (viewRef.get() != null) {
            achieveGoalsButton = viewRef.get().findViewById(R.id.achieve_goals);
            // The anonymous handler captures the listener, so the listener stays reachable for as
            // long as the button holds this handler.
            achieveGoalsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRefresh();
                }
            });
        }
    }

    @Override
    public void setVisitWebsiteListener(final DismissListener listener) {
        if (viewRef.get() != null) {
            visitWebsiteButton = viewRef.get().findViewById(R.id.visit_website);
            visitWebsiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDismiss();
                }
            });
        }
    }

    @Override
    public void onShow() {
        achieveGoalsButton.setVisibility(View.VISIBLE);
        visitWebsiteButton.setVisibility(View.VISIBLE);
        if (viewRef.get() != null) {
            // postDelayed runs the Runnable on the UI thread after 1000 ms. If the root has been
            // collected by the time onShow runs, only the visibility change happens.
            viewRef.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fields are read when the Runnable runs, so it invalidates whichever
                    // buttons are stored at that moment.
                    getAchieveGoalsButton(SleepCardViewImpl.this).invalidate();
                    getVisitWebsiteButton(SleepCardViewImpl.this).invalidate();
                }
            }, 1000L);
        }
    }

    @Override
    public void onHide() {
        // GONE means the hidden buttons take no layout space, unlike INVISIBLE.
        achieveGoalsButton.setVisibility(View.GONE);
        visitWebsiteButton.setVisibility(View.GONE);
    }

    /**
     * Static accessors read by the delayed Runnable in onShow.
     */
    public static View getAchieveGoalsButton(SleepCardViewImpl sleepCardView) {
        return sleepCardView.achieveGoalsButton;
    }

    public static View getVisitWebsiteButton(SleepCardViewImpl sleepCardView) {
        return sleepCardView.visitWebsiteButton;
    }

}
