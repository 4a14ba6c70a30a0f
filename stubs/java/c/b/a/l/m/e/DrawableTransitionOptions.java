// Stands in for Glide's DrawableTransitionOptions under its shrunk name; d() is withCrossFade().
package c.b.a.l.m.e;

public class DrawableTransitionOptions {
    public final com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions real;

    DrawableTransitionOptions(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions real) {
        this.real = real;
    }

    public static DrawableTransitionOptions d() {
        return new DrawableTransitionOptions(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
    }
}
