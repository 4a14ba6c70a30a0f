// Stands in for Glide's CenterCrop under its shrunk name; hands on to the served one.
package c.b.a.l.m.c;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class g_2 extends c.b.a.l.i {
    public g_2() {
        super(new CenterCrop());
    }
}
