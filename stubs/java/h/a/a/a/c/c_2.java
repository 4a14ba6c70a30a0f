// Stands in for Apache Commons Lang's HashCodeBuilder under its shrunk name; hands on to the served commons-lang3.
package h.a.a.a.c;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class c_2 {
    private final HashCodeBuilder real;

    public c_2(int initialOddNumber, int multiplierOddNumber) {
        real = new HashCodeBuilder(initialOddNumber, multiplierOddNumber);
    }

    // append
    public c_2 a(Object value) {
        real.append(value);
        return this;
    }

    // toHashCode
    public int a() {
        return real.toHashCode();
    }
}
