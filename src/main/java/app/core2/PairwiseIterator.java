/*
 * Groups a source iterator's elements into consecutive non-overlapping pairs: [1,2,3,4] yields
 * (1,2) then (3,4). hasNext may consume the left element ahead of time and keeps it in leftElement
 * until next builds the pair. A trailing element without a partner is dropped: for [1,2,3],
 * hasNext takes 3, finds nothing after it and returns false.
 */
package app.core2;

import app.cache.key.Pair2;

import java.util.Iterator;

public final class PairwiseIterator<E> implements Iterator<Pair2<E, E>> {

    // First element of the next pair, already taken from the source iterator.
    public E leftElement;
    public final Iterator<E> iterator;

    public PairwiseIterator(Iterator<E> iterator) {
        this.iterator = iterator;
    }

    public static <E> Iterator<Pair2<E, E>> pairwise(Iterator<E> iterator) {
        return new PairwiseIterator<>(iterator);
    }

    @Override
    public final boolean hasNext() {
        if (!iterator.hasNext()) {
            return false;
        }
        // A left element already held means a pair is ready, because the check above found a right
        // element still waiting.
        if (leftElement != null) {
            return true;
        }
        E value = iterator.next();
        // The left element may not be null, since null in leftElement marks that no element is
        // held.
        if (value == null) {
            throw new NullPointerException();
        }
        leftElement = value;
        return iterator.hasNext();
    }

    @Override
    public final Pair2<E, E> next() {
        // Covers next being called without a preceding hasNext.
        if (leftElement == null) {
            E value = iterator.next();
            if (value == null) {
                throw new NullPointerException();
            }
            leftElement = value;
        }
        Pair2<E, E> pair = Pair2.of(leftElement, iterator.next());
        // Clear the held element so the following pair starts from fresh source elements.
        leftElement = null;
        return pair;
    }

    @Override
    public final void remove() {
        throw new IllegalStateException();
    }
}
