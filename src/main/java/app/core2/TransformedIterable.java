/*
 * Presents an iterable as a view whose elements are passed through a mapper. Each iterator() call
 * starts a fresh pass over the source, and mapping happens through MappedIterator rather than
 * being stored.
 */
package app.core2;

import java.util.Arrays;
import java.util.Iterator;

public final class TransformedIterable<F, T> implements Iterable<T> {

    public final Iterable<F> iterable;
    public final Mapper<F, T> function;

    public TransformedIterable(Iterable<F> iterable, Mapper<F, T> function) {
        this.iterable = iterable;
        this.function = function;
    }

    public static <F, T> Iterable<T> transform(
            Mapper<F, T> function,
            Iterable<F> iterable) {
        return new TransformedIterable<>(iterable, function);
    }

    @Override
    public final Iterator<T> iterator() {
        Iterator<T> iterator = MappedIterator.of(iterable.iterator(), function);
        return iterator;
    }

    @SafeVarargs
    public static <F, T> Iterable<T> transformAll(Mapper<F, T> f, F... args) {
        Iterable<F> iterable = Arrays.asList(args);
        TransformedIterable<F, T> tIterable = new TransformedIterable<>(iterable, f);
        return tIterable;
    }
}
