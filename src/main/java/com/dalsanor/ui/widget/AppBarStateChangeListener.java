package com.dalsanor.ui.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An {@link AppBarLayout.OnOffsetChangedListener} which allows easy handling of state changes of
 * the related {@link AppBarLayout}.
 *
 * The {@link AppBarStateChangeListener} is {@link State#IDLE IDLE} by default but once the user scrolls,
 * the state changes to {@link State#EXPANDED EXPANDED} or {@link State#COLLAPSED COLLAPSED}.
 * While collapsing or expanding the state is set to {@link State#IDLE IDLE}.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts IDLE, so a first offset in the middle range does not fire onStateChanged.
     */
    public State state = State.IDLE;

    /**
     * Offset i is 0 when fully expanded and reaches -totalScrollRange when fully collapsed.
     * Anything in between is IDLE. onStateChanged fires only when the band changes, never for
     * repeated offsets in the same band.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    /**
     * Called when the state of the related {@link AppBarLayout} changes.
     *
     * @param appBarLayout The related {@link AppBarLayout}.
     * @param state The new {@link State} of the {@link AppBarLayout}
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

}
