// Stands in for Glide's Transition under its shrunk name (c.b.a.p.l.d_2); the targets here get none.
package c.b.a.p.l;

public interface d_2<R> {
}
