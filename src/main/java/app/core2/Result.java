/*
 * Holds the outcome of an operation as either a value or an error. The success and failure
 * factories reject null, so results built through them have exactly one side set. Every method
 * branches on whether value is non-null. On a failure, map and flatMap hand back the same
 * instance, so the original error reaches the caller unchanged. Iterating yields one element for a
 * success and none for a failure.
 */
package app.core2;

import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * Holds either a non-null value or a non-null error.
 *
 * @param <T> the value type
 * @param <E> the error type
 */
public final class Result<T, E extends Exception> implements Iterable<T> {
    public final T value;

    public final E error;

    /**
     * The constructor checks nothing; use success or failure to get the one-sided guarantee.
     */
    public Result(final T value, final E error) {
        this.value = value;
        this.error = error;
    }

    public static <T, E extends Exception> Result<T, E> success(final T value) {
        return new Result<>(Objects.requireNonNull(value), null);
    }

    public static <T, E extends Exception> Result<T, E> of(final T value) {
        return success(value);
    }

    public static <T, E extends Exception> Result<T, E> failure(final E error) {
        return new Result<>(null, Objects.requireNonNull(error));
    }

    public boolean isOk() {
        return value != null;
    }

    public boolean hasError() {
        return error != null;
    }

    public <U> Result<U, E> map(final Mapper<? super T, U> mapper) {
        if (value != null) {
            // The mapped value must be non-null, so a mapper returning null throws
            // NullPointerException instead of yielding a result with neither side set.
            return new Result<>(Objects.requireNonNull(mapper.apply(value)), null);
        }
        // The cast is unchecked but harmless, because value is null here and no T is exposed.
        return (Result<U, E>) this;
    }

    public <U> Result<U, E> flatMap(final Mapper<? super T, Result<U, E>> mapper) {
        if (value != null) {
            // The mapper's result is returned as is, with no null check.
            return mapper.apply(value);
        }
        return (Result<U, E>) this;
    }

    public T orElse(final T alternate) {
        if (value != null) {
            return value;
        }
        return alternate;
    }

    public Optional<T> toOptional() {
        if (value != null) {
            return Optional.of(value);
        }
        return Optional.empty();
    }

    public T getOrThrow() throws E {
        if (value == null) {
            throw error;
        }
        return value;
    }

    public T recover(final Mapper<? super E, ? extends T> mapper) {
        // The branch tests the value, not the error, matching isOk.
        if (value == null) {
            return mapper.apply(error);
        }
        return value;
    }

    public Result<T, E> peek(final Acceptor<? super T> action) {
        if (value != null) {
            action.accept(value);
        }
        return this;
    }

    @Override
    public Iterator<T> iterator() {
        if (isOk()) {
            return Collections.singletonList(value).iterator();
        }
        return Collections.<T>emptyList().iterator();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        Result<?, ?> that = (Result<?, ?>) other;
        if (value != null) {
            // Two failures are equal only when their exceptions are equal by the exception's own
            // equals.
            if (!value.equals(that.value)) {
                return false;
            }
        } else if (that.value != null) {
            return false;
        }
        if (error != null) {
            return error.equals(that.error);
        }
        return that.error == null;
    }

    @Override
    public int hashCode() {
        int valueHash = value != null ? value.hashCode() : 0;
        int errorHash = error != null ? error.hashCode() : 0;
        // For example, a value hash of 2 with no error gives 62.
        return valueHash * 31 + errorHash;
    }

    @Override
    public String toString() {
        if (isOk()) {
            return "Ok{" + value + "}";
        }
        return "Err{" + error + "}";
    }
}
