// Stands in for Apache Commons Lang's StringUtils under its shrunk name; hands on to the served commons-lang3.
package h.a.a.a;

import org.apache.commons.lang3.StringUtils;

public class a_2 {
    // isEmpty
    public static boolean b(CharSequence text) {
        return StringUtils.isEmpty(text);
    }
}
