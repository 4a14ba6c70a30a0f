/*
 * Wraps one drawable as the only wildcard state of a StateListDrawable and resets its alpha on
 * every view state change.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

/**
 * Button background that is fully opaque when enabled and uses the given alpha otherwise.
 */
public class AlphaStateDrawable extends StateListDrawable {
    public int alpha;

    public AlphaStateDrawable(Drawable base, int alpha) {
        super();
        // mutate() gives the base drawable its own state, so alpha changes here don't reach other
        // drawables loaded from the same resource.
        base.mutate();
        addState(StateSet.WILD_CARD, base);
        this.alpha = alpha;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        // Alpha is 255 only when the state set contains state_enabled; any other set gets the
        // stored alpha.
        if (org.spongycastle.util.Arrays.contains(stateSet, android.R.attr.state_enabled)) {
            super.setAlpha(255);
        } else {
            super.setAlpha(alpha);
        }
        return super.onStateChange(stateSet);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view push its state changes to this drawable, which
        // onStateChange relies on.
        return true;
    }
}
