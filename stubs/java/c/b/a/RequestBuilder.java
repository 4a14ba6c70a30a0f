// Stands in for Glide's RequestBuilder under its shrunk name; each call hands on to the served builder.
package c.b.a;

import android.widget.ImageView;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import c.b.a.l.i;
import c.b.a.l.k.DiskCacheStrategy;
import c.b.a.l.m.e.DrawableTransitionOptions;
import c.b.a.p.k.h_2;

public class RequestBuilder<T> {
    private com.bumptech.glide.RequestBuilder<T> real;

    RequestBuilder(com.bumptech.glide.RequestBuilder<T> real) {
        this.real = real;
    }

    @SuppressWarnings("unchecked")
    private g_2<T> next(com.bumptech.glide.RequestBuilder<T> builder) {
        real = builder;
        return (g_2<T>) this;
    }

    public g_2<T> load(Object model) {
        return next(real.load(model));
    }

    public g_2<T> a(Object model) {
        return load(model);
    }

    public g_2<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return next(real.diskCacheStrategy(strategy.real));
    }

    public g_2<T> a(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    // skipMemoryCache
    public g_2<T> a(boolean skip) {
        return next(real.skipMemoryCache(skip));
    }

    // placeholder
    public g_2<T> a(int resId) {
        return next(real.placeholder(resId));
    }

    // error
    public g_2<T> c(int resId) {
        return next(real.error(resId));
    }

    // fitCenter
    public g_2<T> b() {
        return next(real.fitCenter());
    }

    // centerCrop
    public g_2<T> c() {
        return next(real.centerCrop());
    }

    public g_2<T> a(i transformation) {
        return next(real.transform(transformation.real));
    }

    @SuppressWarnings("unchecked")
    public g_2<T> a(i[] transformations) {
        Transformation<android.graphics.Bitmap>[] reals = new Transformation[transformations.length];
        for (int n = 0; n < reals.length; n++) {
            reals[n] = transformations[n].real;
        }
        return next(real.transform(reals));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public g_2<T> a(DrawableTransitionOptions options) {
        return next(real.transition((TransitionOptions) options.real));
    }

    // listener
    public g_2<T> b(final c.b.a.p.g_2<T> listener) {
        return next(real.listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                return listener.a(e, model, target instanceof h_2 ? (h_2<T>) target : null, isFirstResource);
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                return listener.a(resource, model, target instanceof h_2 ? (h_2<T>) target : null, dataSource, isFirstResource);
            }
        }));
    }

    public void into(ImageView view) {
        real.into(view);
    }

    public void a(ImageView view) {
        into(view);
    }

    public <Y extends h_2<T>> Y into(Y target) {
        return real.into(target);
    }

    public <Y extends h_2<T>> Y a(Y target) {
        return into(target);
    }

    // submit
    public FutureTarget<T> c(int width, int height) {
        return real.submit(width, height);
    }
}
