/*
 * Pair of two final fields, compared and hashed component by component.
 */
package app.cache.key;

public final class Pair2<U, V> {
    public final U first;
    public final V second;

    public Pair2(U first, V second) {
        this.first = first;
        this.second = second;
    }

    public static <U, V> Pair2<U, V> of(U first, V second) {
        return new Pair2<>(first, second);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Pair2<?, ?> pair2 = (Pair2<?, ?>) obj;

        // Neither component may be null here or in hashCode, else NullPointerException.
        return first.equals(pair2.first)
                && second.equals(pair2.second);
    }

    @Override
    public final int hashCode() {
        // Example: first hash 1 and second hash 2 give 31*1+2 = 33.
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }
}
