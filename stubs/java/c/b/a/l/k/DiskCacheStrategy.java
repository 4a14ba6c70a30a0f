// Stands in for Glide's DiskCacheStrategy under its shrunk name; a is ALL, b is NONE of the served one.
package c.b.a.l.k;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy a = new DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    public static final DiskCacheStrategy b = new DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);

    public final com.bumptech.glide.load.engine.DiskCacheStrategy real;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy real) {
        this.real = real;
    }
}
