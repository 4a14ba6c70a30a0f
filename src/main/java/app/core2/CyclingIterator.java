/*
 * Repeats an iterable's elements forever by requesting a new iterator from it whenever the current
 * pass runs out. For an empty iterable, hasNext stays false even after restarting.
 */
package app.core2;

import java.util.Iterator;

public final class CyclingIterator<E> implements Iterator<E> {

    public final Iterable<E> iterable;

    public Iterator<E> i;

    public CyclingIterator(Iterable<E> iterable) {
        this.iterable = iterable;
        this.i = iterable.iterator();
    }

    public static <E> Iterator<E> cycle(Iterable<E> iterable) {
        return new CyclingIterator<>(iterable);
    }

    @Override
    public final boolean hasNext() {
        // Start over from the beginning once the current pass is exhausted.
        if (!i.hasNext()) {
            i = iterable.iterator();
        }
        return i.hasNext();
    }

    @Override
    public final E next() {
        // The restart is repeated here so that calling next without first calling hasNext still
        // wraps around.
        if (!i.hasNext()) {
            i = iterable.iterator();
        }
        E value = i.next();
        return value;
    }

    @Override
    public final void remove() {
        // Removal acts on the iterator of the current pass, so it affects the underlying iterable.
        i.remove();
    }
}
