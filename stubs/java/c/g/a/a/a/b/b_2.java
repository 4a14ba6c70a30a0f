// Stands in for Universal Image Loader's UnlimitedDiskCache under its shrunk name; the served cache does the work.
package c.g.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class b_2 extends UnlimitedDiskCache {
    public b_2(File cacheDir) {
        super(cacheDir);
    }
}
