// Stands in for Glide's RoundedCorners under its shrunk name; hands on to the served one.
package c.b.a.l.m.c;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class r extends c.b.a.l.i {
    public r(int roundingRadius) {
        super(new RoundedCorners(roundingRadius));
    }
}
