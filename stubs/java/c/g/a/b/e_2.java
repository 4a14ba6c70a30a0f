// Stands in for Universal Image Loader's ImageLoaderConfiguration (and its Builder, b_2) under the shrunk names.
package c.g.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class e_2 {
    final ImageLoaderConfiguration real;

    e_2(ImageLoaderConfiguration real) {
        this.real = real;
    }

    public static class b_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public b_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        // tasksProcessingOrder
        public b_2 a(QueueProcessingType type) {
            builder.tasksProcessingOrder(type);
            return this;
        }

        // threadPoolSize
        public b_2 b(int size) {
            builder.threadPoolSize(size);
            return this;
        }

        // memoryCache
        public b_2 a(MemoryCache cache) {
            builder.memoryCache(cache);
            return this;
        }

        // diskCache
        public b_2 a(DiskCache cache) {
            builder.diskCache(cache);
            return this;
        }

        // diskCacheSize
        public b_2 a(int bytes) {
            builder.diskCacheSize(bytes);
            return this;
        }

        // defaultDisplayImageOptions
        public b_2 a(c_2 options) {
            builder.defaultDisplayImageOptions(options.real);
            return this;
        }

        // build
        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
