// Stands in for Universal Image Loader's ImageLoader under its shrunk name; hands on to the served one.
package c.g.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    // getInstance
    public static d_2 b() {
        return INSTANCE;
    }

    // init
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.real);
    }

    // displayImage
    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
