// Stands in for Glide's RequestBuilder under its other shrunk name (c.b.a.g_2); all of it is RequestBuilder's.
package c.b.a;

public class g_2<T> extends RequestBuilder<T> {
    g_2(com.bumptech.glide.RequestBuilder<T> real) {
        super(real);
    }
}
