// Stands in for Universal Image Loader's DisplayImageOptions (and its Builder, b_2) under the shrunk names.
package c.g.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions real;

    c_2(DisplayImageOptions real) {
        this.real = real;
    }

    public static class b_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // cacheInMemory
        public b_2 a(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        // cacheOnDisk
        public b_2 b(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        // build
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
