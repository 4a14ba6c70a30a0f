// Stands in for Glide's SimpleTarget under its shrunk name (c.b.a.p.k.f_2): a(resource, transition) gets the loaded resource.
package c.b.a.p.k;

import c.b.a.p.l.d_2;

public abstract class f_2<Z> extends h_2<Z> {
    public abstract void a(Z resource, d_2<? super Z> transition);

    @Override
    void ready(Z resource) {
        a(resource, null);
    }
}
