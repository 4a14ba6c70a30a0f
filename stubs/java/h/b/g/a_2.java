// Stands in for a shrunk array helper (contains) from an outside library; hands on to commons-lang3's ArrayUtils.
package h.b.g;

import org.apache.commons.lang3.ArrayUtils;

public class a_2 {
    public static boolean a(int[] array, int value) {
        return ArrayUtils.contains(array, value);
    }
}
