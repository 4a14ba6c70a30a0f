/*
 * Joins several iterables into one sequence that yields their elements in order. Each call to
 * iterator() maps every inner iterable to a fresh iterator through TransformedIterable and hands
 * those iterators to FlatteningIterator.flatten, so later passes see the sources' current
 * contents.
 */
package app.core2;

import java.util.Arrays;
import java.util.Iterator;

public final class ConcatenatedIterable<E> implements Iterable<E> {

    public final Iterable<Iterable<E>> iterables;

    public ConcatenatedIterable(Iterable<Iterable<E>> iterables) {
        this.iterables = iterables;
    }

    /**
     * Raw-typed mapper that turns each inner iterable into its iterator; iterator() casts the raw
     * result back to the element type.
     */
    public static final Mapper iteratorFunction = (Mapper<Iterable, Iterator>) Iterable::iterator;

    @SafeVarargs
    public static <T> Iterable<T> concat(Iterable<T>... iterables) {
        Iterable<Iterable<T>> it = Arrays.asList(iterables);
        ConcatenatedIterable<T> concatenatedIterable = new ConcatenatedIterable<>(it);
        return concatenatedIterable;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Iterator<E> iterator() {
        Iterator<Iterator<E>> source = (Iterator<Iterator<E>>) TransformedIterable.transform(iteratorFunction, iterables).iterator();
        Iterator<E> it = FlatteningIterator.flatten(source);
        return it;
    }

    /**
     * Only wraps the outer iterable, so inner iterables are not read until iteration starts.
     */
    public static <T> Iterable<T> flatten(Iterable<Iterable<T>> iterable) {
        return new ConcatenatedIterable<>(iterable);
    }
}
