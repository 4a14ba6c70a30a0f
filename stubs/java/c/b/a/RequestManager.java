// Stands in for Glide's RequestManager under the shrunk package; hands on to the served one.
package c.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager {
    private final com.bumptech.glide.RequestManager real;

    RequestManager(com.bumptech.glide.RequestManager real) {
        this.real = real;
    }

    public g_2<Drawable> load(Object model) {
        return new g_2<>(real.load(model));
    }

    public g_2<Drawable> a(Object model) {
        return load(model);
    }

    // asBitmap
    public g_2<Bitmap> b() {
        return new g_2<>(real.asBitmap());
    }
}
