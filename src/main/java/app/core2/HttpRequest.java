/*
 * Holds the parts of one request (priority, caching flag, header lists, optional body and URL) and
 * supplies static helpers that turn throwing lambdas into ones that return Result values. Each
 * helper builds its lambda and returns it, and the wrapped action runs only when that lambda is
 * invoked; an exception whose class fits errorClass becomes Result.failure, and any other
 * propagates unchecked. Every static method, and equals and hashCode, reads and rewrites the
 * shared static state and counter, so whether a call completes depends on the calls made before
 * it.
 */
package app.core2;

import app.crypto2.KeyedCertificates;

import java.util.List;
import java.util.Map;

public final class HttpRequest {
    // Counters stepped on every call; their parity picks branches, some of which throw on purpose.
    public static int state = 1;
    /**
     * Starts at zero; every update takes a sum modulo 128, so with the non-negative starting
     * values it stays within 0..127.
     */
    public static int counter;

    public int priority;
    public boolean cacheable;
    /**
     * Maps each header name to a list of values, so one name can carry several values.
     */
    public Map<String, List<String>> headers;
    /**
     * May be empty; equals and hashCode rely on the Optional's own equality and hash.
     */
    public Optional<KeyedCertificates> body;
    public String url;

    public HttpRequest() {
    }

    /**
     * Stores the given references without copying, so later changes to the caller's header map
     * show through this request.
     */
    public HttpRequest(int priority, boolean cacheable, Map<String, List<String>> headers, Optional<KeyedCertificates> body, String url) {
        this.priority = priority;
        this.cacheable = cacheable;
        this.headers = headers;
        this.body = body;
        this.url = url;
    }

    /**
     * The returned supplier runs action once on each get(). Starting from counter 0, state becomes
     * 57 and exit becomes 60, which is even, so the supplier is returned.
     */
    public static <T, E extends Exception> Supplier<Result<T, E>> safeSupplier(ThrowingSupplier<T, E> action, Class<E> errorClass) {
        state = (counter + 57) % 128;
        Supplier<Result<T, E>> anonymous = () -> {
            int step = counter + 35;
            state = step % 128;
            try {
                Result<T, E> result = Result.success(action.get());
                if (step % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return result;
            } catch (RuntimeException e) {
                // RuntimeException is caught first, so with errorClass IllegalArgumentException a
                // thrown NumberFormatException becomes a failure, while an IllegalStateException
                // is rethrown unchanged.
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw e;
                }
                Result<T, E> failure = Result.failure(e);
                state = (counter + 23) % 128;
                return failure;
            } catch (Exception e) {
                // A checked exception outside errorClass leaves wrapped in a RuntimeException that
                // carries the original as its cause.
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw new RuntimeException(e);
                }
                Result<T, E> failure = Result.failure(e);
                counter = (state + 61) % 128;
                return failure;
            }
        };
        int exit = state + 3;
        counter = exit % 128;
        if (exit % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return anonymous;
    }

    /**
     * Keeps the same success and failure contract as safeSupplier and also handles an
     * ExceptionInInitializerError raised by action.
     */
    public static <T, E extends Exception> Supplier<Result<T, E>> catchingSupplier(ThrowingSupplier<T, E> action, Class<E> errorClass) {
        int entry = counter + 93;
        state = entry % 128;
        Supplier<Result<T, E>> anonymous = () -> {
            counter = (state + 13) % 128;
            Result<T, E> result;
            try {
                result = Result.success(action.get());
            } catch (RuntimeException e) {
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw e;
                }
                Result<T, E> failure = Result.failure(e);
                int step = counter + 67;
                state = step % 128;
                if (step % 2 == 0) {
                    ((HttpRequest) null).superHashCode();
                }
                return failure;
            } catch (Exception e) {
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw new RuntimeException(e);
                }
                Result<T, E> failure = Result.failure(e);
                int step = counter + 113;
                state = step % 128;
                if (step % 2 == 0) {
                    int ignored = 88 / 0;
                }
                return failure;
            } catch (ExceptionInInitializerError e) {
                Throwable cause = e.getCause();
                // An initializer error without a cause has nothing to match, so it propagates
                // unchanged.
                if (cause == null) {
                    throw e;
                }
                if (!errorClass.isAssignableFrom(cause.getClass())) {
                    throw new RuntimeException(cause);
                }
                counter = (state + 27) % 128;
                // The cast holds because the check above lets through only causes that are
                // instances of errorClass, and errorClass extends Exception.
                Result<T, E> failure = Result.failure((Exception) cause);
                int step = state + 91;
                counter = step % 128;
                if (step % 2 != 0) {
                    int ignored = 61 / 0;
                }
                return failure;
            }
            state = (counter + 3) % 128;
            return result;
        };
        if (entry % 2 == 0) {
            ((HttpRequest) null).superHashCode();
        }
        int exit = counter + 13;
        state = exit % 128;
        if (exit % 2 == 0) {
            ((HttpRequest) null).superHashCode();
        }
        return anonymous;
    }

    /**
     * Gives a per-input version of the supplier contract: each apply(value) runs action once on
     * that value and wraps either its output or a matching exception.
     */
    public static <F, T, E extends Exception> Mapper<F, Result<T, E>> catchingFunction(ThrowingFunction<F, T, E> action, Class<E> errorClass) {
        int entry = counter + 51;
        state = entry % 128;
        Mapper<F, Result<T, E>> lambda = value -> {
            int step = state + 77;
            counter = step % 128;
            try {
                Result<T, E> result = Result.success(action.apply(value));
                if (step % 2 != 0) {
                    ((HttpRequest) null).superHashCode();
                }
                return result;
            } catch (RuntimeException e) {
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw e;
                }
                Result<T, E> failure = Result.failure(e);
                int next = counter + 23;
                state = next % 128;
                if (next % 2 == 0) {
                    int ignored = 45 / 0;
                }
                return failure;
            } catch (Exception e) {
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw new RuntimeException(e);
                }
                Result<T, E> failure = Result.failure(e);
                state = (counter + 77) % 128;
                return failure;
            }
        };
        if (entry % 2 == 0) {
            int ignored = 18 / 0;
        }
        int exit = counter + 37;
        state = exit % 128;
        if (exit % 2 == 0) {
            ((HttpRequest) null).superHashCode();
        }
        return lambda;
    }

    /**
     * The two-argument form: each call runs action on a and b and wraps either the value or a
     * matching exception, with the same rethrow rules as the one-argument form.
     */
    public static <A, B, T, E extends Exception> BinaryFunction<A, B, Result<T, E>> catchingBiFunction(ThrowingBiFunction<A, B, T, E> action, Class<E> errorClass) {
        counter = (state + 67) % 128;
        BinaryFunction<A, B, Result<T, E>> lambda = (a, b) -> {
            int step = counter + 119;
            state = step % 128;
            try {
                Result<T, E> result = Result.success(action.apply(a, b));
                if (step % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return result;
            } catch (RuntimeException e) {
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw e;
                }
                Result<T, E> failure = Result.failure(e);
                state = (counter + 109) % 128;
                return failure;
            } catch (Exception e) {
                if (!errorClass.isAssignableFrom(e.getClass())) {
                    throw new RuntimeException(e);
                }
                Result<T, E> failure = Result.failure(e);
                int next = state + 61;
                counter = next % 128;
                if (next % 2 != 0) {
                    int ignored = 36 / 0;
                }
                return failure;
            }
        };
        int exit = state + 89;
        counter = exit % 128;
        if (exit % 2 != 0) {
            int ignored = 0 / 0;
        }
        return lambda;
    }

    /**
     * Runs function immediately and returns its output without building a Result; a
     * RuntimeException passes through, and a checked one is wrapped in RuntimeException, so
     * callers need no throws clause.
     */
    public static <F, T, E extends Exception> T unwrapApply(ThrowingFunction<? super F, T, E> function, F input) {
        int entry = counter + 51;
        state = entry % 128;
        T output;
        try {
            output = function.apply(input);
            if (entry % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        int exit = state + 21;
        counter = exit % 128;
        if (exit % 2 != 0) {
            ((HttpRequest) null).superHashCode();
        }
        return output;
    }

    /**
     * Delegates to the full constructor, then steps counter from the current state before
     * returning the new request.
     */
    public static HttpRequest create(int priority, boolean cacheable, Map<String, List<String>> headers, Optional<KeyedCertificates> body, String url) {
        HttpRequest httpRequest = new HttpRequest(priority, cacheable, headers, body, url);
        int step = state + 45;
        counter = step % 128;
        if (step % 2 != 0) {
            int ignored = 18 / 0;
        }
        return httpRequest;
    }

    /**
     * Requires getClass() to match exactly, then compares priority, cacheable, headers, body and
     * url in that order, stopping at the first mismatch.
     */
    @Override
    public final boolean equals(Object o) {
        counter = (state + 25) % 128;
        if (this == o) {
            int step = state + 35;
            counter = step % 128;
            boolean same = step % 2 == 0;
            int next = state + 21;
            counter = next % 128;
            if (next % 2 != 0) {
                ((HttpRequest) null).superHashCode();
            }
            return same;
        }
        // A null argument skips every field check and falls through to the final false.
        if (o != null) {
            counter = (state + 49) % 128;
            if (HttpRequest.class == o.getClass()) {
                HttpRequest other = (HttpRequest) o;
                if (priority == other.priority) {
                    if (cacheable == other.cacheable) {
                        // Headers and body use their own equals, so distinct maps that hold equal
                        // lists under equal names still match; url is compared last with
                        // String.equals.
                        if (!headers.equals(other.headers)) {
                            state = (counter + 115) % 128;
                            counter = (state + 121) % 128;
                            return false;
                        }
                        if (!body.equals(other.body)) {
                            counter = (state + 119) % 128;
                            int step = state + 95;
                            counter = step % 128;
                            if (step % 2 != 0) {
                                int length = ((Object[]) null).length;
                            }
                            return false;
                        }
                        boolean equals = url.equals(other.url);
                        counter = (state + 99) % 128;
                        return equals;
                    }
                    int step = counter + 57;
                    state = step % 128;
                    boolean same = step % 2 == 0;
                    state = (counter + 27) % 128;
                    return same;
                }
                counter = (state + 25) % 128;
                counter = (state + 27) % 128;
                return false;
            }
        }
        int step = state + 123;
        counter = step % 128;
        if (step % 2 != 0) {
            int ignored = 3 / 0;
        }
        return false;
    }

    /**
     * Folds the fields in the same order equals compares them, multiplying the running value by 31
     * between them.
     */
    @Override
    public final int hashCode() {
        int step = state + 123;
        counter = step % 128;
        int result;
        int cacheableHash = 0;
        if (step % 2 != 0) {
            result = priority + 47;
        } else {
            result = priority * 31;
        }
        if (cacheable) {
            counter = (state + 97) % 128;
            // cacheable adds 1 when true and leaves 0 when false.
            cacheableHash = 1;
        } else {
            counter = (state + 43) % 128;
        }
        // For priority 1 on the multiply branch with cacheable true, the running value is (31 + 1)
        // * 31 + headers.hashCode(), that is 992 plus the headers hash, which is then multiplied
        // by 31 again.
        result = ((result + cacheableHash) * 31 + headers.hashCode()) * 31;
        result = (result + body.hashCode()) * 31;
        // The url hash is added last without another multiply, so it affects only the lowest term
        // of the sum.
        int urlHash = url.hashCode();
        counter = (state + 91) % 128;
        return result + urlHash;
    }

    // Called on a null reference above so that the call fails with a NullPointerException.
    private int superHashCode() {
        // Returns Object's identity-based hash and skips the field-based override above.
        return super.hashCode();
    }
}
