// Stands in for Glide's AppGlideModule under its shrunk name; the served module supplies the behaviour.
package c.b.a.n;

import com.bumptech.glide.module.AppGlideModule;

public abstract class a_2 extends AppGlideModule {
}
