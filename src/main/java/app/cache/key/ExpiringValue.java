/*
 * Wraps a value with a start time and an interval, returns it through Supplier.get and uses
 * isValidAt to tell whether a given time still falls inside that window. equals and hashCode cover
 * value, startTime and interval. Every method steps the static mixState and mixSeed counters and
 * branches on their parity. Starting from mixState 0 and mixSeed 1, each method keeps mixState
 * even and mixSeed odd as long as only these methods write them, which selects the non-throwing
 * branches.
 */
package app.cache.key;

import app.core2.Supplier;

public final class ExpiringValue<T> implements Supplier<T> {

    // Shared counters stepped on every call; some parities end in a deliberate exception.
    public static int mixState;
    public static int mixSeed = 1;
    public final T value;
    public final long startTime;
    public final long interval;

    public ExpiringValue(final T value, final long startTime, final long interval) {
        this.value = value;
        this.startTime = startTime;
        this.interval = interval;
    }

    @Override
    public T get() {
        // Only mixState changes here: it becomes mixSeed plus an odd offset, so it stays even
        // while mixSeed is odd.
        mixState = (mixSeed + 17) % 128;

        final T result = this.value;
        mixState = (mixSeed + 119) % 128;

        return result;
    }

    public boolean isValidAt(final long time) {
        // An even mixState makes seed odd, so the else branch below is taken and mixSeed becomes
        // that odd seed modulo 128.
        final int seed = mixState + 69;
        mixSeed = seed % 128;

        final boolean valid;
        if (seed % 2 == 0) {
            valid = (this.startTime - time) * this.interval > 1L;
        } else {
            // The value is valid while time is before startTime + interval. Example: start 1000,
            // interval 500 and time 1200 give 1000 - 1200 + 500 = 300 > 0, so it is valid; at time
            // 1500 the sum is 0 and it has expired.
            valid = this.startTime - time + this.interval > 0L;
        }

        if (valid) {
            mixSeed = (mixState + 79) % 128;
            final int step = mixSeed + 35;
            mixState = step % 128;

            if (step % 2 != 0) {
                throw new NullPointerException();
            }
            return true;
        }
        final int step = mixSeed + 85;
        mixState = step % 128;

        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        final int seed = mixSeed + 51;
        mixState = seed % 128;

        if (seed % 2 != 0) {
            throw new NullPointerException();
        }

        // This point is reached only with mixSeed odd, because an even mixSeed makes seed odd and
        // throws above; with mixSeed odd, each later parity test lands on its return.
        if (this == obj) {
            final int step = mixSeed + 77;
            mixState = step % 128;

            if (step % 2 == 0) {
                return true;
            }
            throw new NullPointerException();
        }

        if (obj != null) {
            final int remainder = mixSeed + 69;
            mixState = remainder % 128;

            final Class<?> otherClass = obj.getClass();
            if (remainder % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }

            if (ExpiringValue.class == otherClass) {
                final ExpiringValue<?> that = (ExpiringValue<?>) obj;

                if (this.startTime != that.startTime) {
                    mixSeed = (mixState + 91) % 128;
                    final int step = mixSeed + 65;
                    mixState = step % 128;

                    if (step % 2 == 0) {
                        return false;
                    }
                    throw new NullPointerException();
                }
                if (this.interval != that.interval) {
                    mixSeed = (mixState + 79) % 128;
                    final int step = mixSeed + 27;
                    mixState = step % 128;

                    if (step % 2 == 0) {
                        return false;
                    }
                    throw new NullPointerException();
                }

                // This compares the values only after both long fields match; a null value field
                // throws NullPointerException here.
                final boolean equals = this.value.equals(that.value);
                final int step = mixState + 61;
                mixSeed = step % 128;

                if (step % 2 == 0) {
                    throw new NullPointerException();
                }
                return equals;
            }
        }

        final int step = mixSeed + 27;
        mixState = step % 128;

        if (step % 2 == 0) {
            return false;
        }
        throw new NullPointerException();
    }

    @Override
    public int hashCode() {
        final int seed = mixState + 67;
        mixSeed = seed % 128;

        int result;
        if (seed % 2 == 0) {
            result = this.value.hashCode() << 83;
            result = (result + (int) (this.startTime - (this.startTime << 87)) << 33) % (int) (this.interval + (this.interval >>> 1));
        } else {
            // Each long is folded by XORing its high and low 32 bits, and the parts combine as 31
            // * (31 * value hash + startTime fold) + interval fold.
            result = 31 * this.value.hashCode();
            result = 31 * (result + (int) (this.startTime ^ (this.startTime >>> 32)));
            result = result + (int) (this.interval ^ (this.interval >>> 32));
        }
        mixSeed = (mixState + 103) % 128;

        return result;
    }
}
