// Stands in for Glide's SimpleTarget under the shrunk package: a(resource, transition) gets the loaded resource.
package c.b.a.p.k;

import c.b.a.p.l.Transition;

public abstract class SimpleTarget<Z> extends h_2<Z> {
    public abstract void a(Z resource, Transition<? super Z> transition);

    @Override
    void ready(Z resource) {
        a(resource, null);
    }
}
