// Stands in for Apache Commons Lang's EqualsBuilder under its shrunk name; hands on to the served commons-lang3.
package h.a.a.a.c;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class b_2 {
    private final EqualsBuilder real = new EqualsBuilder();

    // append
    public b_2 a(Object lhs, Object rhs) {
        real.append(lhs, rhs);
        return this;
    }

    // isEquals
    public boolean a() {
        return real.isEquals();
    }
}
