/*
 * Holds two optional sides, left and right; the factories put the value on one side and
 * Optional.empty() on the other, and equality and hash combine both sides.
 */
package app.cache.key;

import app.core2.Optional;

public final class Either<U, V> {
    public final Optional<U> left;
    public final Optional<V> right;

    public Either(Optional<U> left, Optional<V> right) {
        this.left = left;
        this.right = right;
    }

    public static <U, V> Either<U, V> leftOf(U left) {
        return new Either<>(Optional.of(left), Optional.empty());
    }

    public static <U, V> Either<U, V> rightOf(V right) {
        Either<U, V> either = new Either<>(Optional.empty(), Optional.of(right));
        return either;
    }

    /**
     * Looks only at left, so a rightOf value answers from its empty left side.
     */
    public final boolean isPresent() {
        boolean b = left.hasValue();
        return b;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj != null) {
            Class<?> thisClass = getClass();
            Class<?> otherClass = obj.getClass();

            if (thisClass == otherClass) {
                Either<?, ?> either = (Either<?, ?>) obj;

                // Both fields must be non-null or this throws NullPointerException; the public
                // constructor does not check.
                return left.equals(either.left) && right.equals(either.right);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Example: left hash 2 and right hash 5 give 2*31+5 = 67.
        int result = left.hashCode() * 31 + right.hashCode();

        return result;
    }
}
