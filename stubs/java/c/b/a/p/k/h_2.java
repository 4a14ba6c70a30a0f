// Stands in for Glide's Target under its shrunk name (c.b.a.p.k.h_2): a served CustomTarget that hands the resource on.
package c.b.a.p.k;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class h_2<Z> extends CustomTarget<Z> {
    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        ready(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    abstract void ready(Z resource);
}
