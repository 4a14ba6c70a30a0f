// Stands in for Glide's bitmap Transformation under its shrunk name; holds the served transformation.
package c.b.a.l;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public abstract class i {
    public final Transformation<Bitmap> real;

    protected i(Transformation<Bitmap> real) {
        this.real = real;
    }
}
