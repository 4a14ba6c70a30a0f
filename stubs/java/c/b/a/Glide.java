// Stands in for Glide's entry point under its shrunk name (c.b.a.Glide); hands on to the served Glide 4.16.
package c.b.a;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class Glide {
    public static RequestManager with(Fragment fragment) {
        return new RequestManager(com.bumptech.glide.Glide.with(fragment));
    }

    public static RequestManager with(View view) {
        return new RequestManager(com.bumptech.glide.Glide.with(view));
    }

    public static RequestManager e(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }

    public static RequestManager a(View view) {
        return with(view);
    }
}
