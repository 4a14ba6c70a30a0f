// Stands in for Glide's DrawableTransitionOptions under its other shrunk name (c.b.a.l.m.e.c_2).
package c.b.a.l.m.e;

public class c_2 extends DrawableTransitionOptions {
    c_2(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions real) {
        super(real);
    }
}
