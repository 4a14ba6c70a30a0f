// Stands in for Glide's Transition under the shrunk package; the targets here get none.
package c.b.a.p.l;

public interface Transition<R> {
}
