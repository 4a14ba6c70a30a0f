// Stands in for Universal Image Loader's LruMemoryCache under its shrunk name; the served cache does the work.
package c.g.a.a.b.d;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class c_2 extends LruMemoryCache {
    public c_2(int maxSize) {
        super(maxSize);
    }
}
