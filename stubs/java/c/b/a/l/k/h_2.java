// Stands in for Glide's DiskCacheStrategy under its other shrunk name (c.b.a.l.k.h_2).
package c.b.a.l.k;

public class h_2 extends DiskCacheStrategy {
    h_2(com.bumptech.glide.load.engine.DiskCacheStrategy real) {
        super(real);
    }
}
