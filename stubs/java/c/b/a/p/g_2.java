// Stands in for Glide's RequestListener under its shrunk name (c.b.a.p.g_2); RequestBuilder.b hands it on.
package c.b.a.p;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import c.b.a.p.k.h_2;

public interface g_2<R> {
    boolean a(GlideException e, Object model, h_2<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, h_2<R> target, DataSource dataSource, boolean isFirstResource);
}
