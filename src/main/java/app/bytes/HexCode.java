/*
 * Wraps one int as an immutable value whose equality and hash follow that int and whose text form
 * is its unsigned hexadecimal spelling. A nested mutable builder gathers the int, and build copies
 * it into a new instance. Every method also advances the static seed and shadow counters, which
 * all instances in the JVM share, and reduces each update modulo 128. So the branch a call takes
 * depends on the calls made before it.
 */
package app.bytes;

public final class HexCode {
    // Obfuscation counters: every call advances them, and some parities take a path that throws.
    public static int seed = 1;
    public static int shadow = 0;
    /**
     * Set once in the constructor; equals, hashCode and toString all derive from it alone.
     */
    public final int value;

    /**
     * The marker byte is ignored and this overload just delegates; build calls it with marker 0.
     */
    public HexCode(final int value, final byte marker) {
        this(value);
    }

    public HexCode(final int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(final Object obj) {
        int step = seed + 85;
        shadow = step % 128;
        if (this == obj) {
            step = shadow + 61;
            seed = step % 128;
            return step % 2 != 0;
        }
        if (obj != null) {
            step = shadow + 91;
            seed = step % 128;
            Class<?> clazz = obj.getClass();
            // Compares exact classes rather than using instanceof; null and objects of other types
            // fall through to the false at the end.
            if (HexCode.class == clazz) {
                HexCode other = (HexCode) obj;
                if (this.value == other.value) {
                    seed = (shadow + 85) % 128;
                    seed = (shadow + 15) % 128;
                    return true;
                }
                shadow = (seed + 87) % 128;
                return false;
            }
        }
        seed = (shadow + 59) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        int step = seed + 37;
        shadow = step % 128;
        int result = this.value;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        step = shadow + 57;
        seed = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        // The hash is the wrapped int itself, so two instances with equal value hash alike, as
        // equals requires.
        return result;
    }

    @Override
    public final String toString() {
        int step = seed + 89;
        shadow = step % 128;
        // Unsigned hex with no padding or prefix: 255 gives ff and -1 gives ffffffff.
        String result = Integer.toHexString(this.value);
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    public static Builder newBuilder() {
        Builder builder = new Builder((byte) 0);
        int step = shadow + 5;
        seed = step % 128;
        if (step % 2 == 0) {
            ((HexCode) null).superHashCode();
        }
        return builder;
    }

    public static final class Builder {
        // Obfuscation counters: every call advances them, and some parities take a path that throws.
        public static int seed = 1;
        public static int shadow = 0;
        /**
         * Starts at 0, and setValue combines new bits into it rather than replacing it.
         */
        public int value;

        public Builder(final byte marker) {
            this();
        }

        public Builder() {
        }

        /**
         * With condition false the stored value is left as is. With condition true the argument is
         * merged by XOR or by OR, depending on counter parity. Starting from 6 and passing 3, XOR
         * yields 5 while OR yields 7; from a fresh builder at 0 both yield 3.
         */
        public final Builder setValue(final int value, final boolean condition) {
            int step = seed + 71;
            shadow = step % 128;
            if (condition) {
                step = shadow + 15;
                seed = step % 128;
                if (step % 2 == 0) {
                    this.value = value ^ this.value;
                } else {
                    this.value = value | this.value;
                }
                shadow = (seed + 125) % 128;
            }
            step = shadow + 15;
            seed = step % 128;
            if (step % 2 == 0) {
                int quotient = 27 / 0;
            }
            return this;
        }

        public final HexCode build() {
            // Copies the current value, so later setValue calls on this builder leave the built
            // instance unchanged.
            HexCode result = new HexCode(this.value, (byte) 0);
            seed = (shadow + 71) % 128;
            return result;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
