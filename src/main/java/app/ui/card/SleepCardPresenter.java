/*
 * Connects a sleep card's two buttons to a host that implements ScrollListener. The card view is
 * built from the clicked container. Its achieve-goals button leads to the host's onReset, and its
 * visit-website button leads to onSelect. The host is held weakly, so once it is collected those
 * clicks do nothing.
 */
package app.ui.card;

import android.view.View;

import app.ui.callback.DismissListener;
import app.ui.callback.RefreshListener;
import app.ui.callback.ScrollListener;
import app.ui.callback.ViewSelectionListener;

import java.lang.ref.WeakReference;

public class SleepCardPresenter implements ViewSelectionListener, RefreshListener, DismissListener {

    public WeakReference<ScrollListener> hostRef;

    public SleepCardView cardView;

    public SleepCardPresenter(ScrollListener hostFragment) {
        this.hostRef = new WeakReference<>(hostFragment);
    }

    @Override
    public void onViewClick(View containerView) {
        // Each click builds a new view wrapper and rebinds both listeners, replacing the previous
        // cardView.
        cardView = new SleepCardViewImpl(containerView);
        cardView.setAchieveGoalsListener(this);
        cardView.setVisitWebsiteListener(this);
    }

    /**
     * onShow and onHide need onViewClick first, since cardView is null until then.
     */
    @Override
    public void onShow() {
        cardView.onShow();
    }

    @Override
    public void onHide() {
        cardView.onHide();
    }

    @Override
    public void onRefresh() {
        if (hostRef.get() != null) {
            hostRef.get().onReset();
        }
    }

    @Override
    public void onDismiss() {
        if (hostRef.get() != null) {
            hostRef.get().onSelect();
        }
    }

}
