/*
 * Presents a sequence of iterators as a single iterator that yields the elements of each inner
 * iterator in turn. hasNext and next both advance through the outer iterator, skipping empty inner
 * ones, and keep the inner iterator being read in current. remove delegates to whatever current
 * holds.
 */
package app.core2;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of each inner iterator in turn.
 */
public final class FlatteningIterator<E> implements Iterator<E> {
    /**
     * Stays null until the first inner iterator is taken from outer.
     */
    public Iterator<E> current;
    public final Iterator<Iterator<E>> outer;

    public FlatteningIterator(Iterator<Iterator<E>> outer)
    {
        this.outer = outer;
    }

    public static <E> Iterator<E> flatten(Iterator<Iterator<E>> iterator)
    {
        return new FlatteningIterator<>(iterator);
    }

    @Override
    public final boolean hasNext()
    {
        if (current != null && current.hasNext())
        {
            return true;
        }
        // Skip over exhausted inner iterators until one has elements left.
        while (outer.hasNext())
        {
            // Storing the found iterator here lets a following next read from it without advancing
            // outer again.
            current = outer.next();
            if (current.hasNext())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final E next()
    {
        if (current != null && current.hasNext())
        {
            return current.next();
        }
        while (outer.hasNext())
        {
            current = outer.next();
            if (current.hasNext())
            {
                return current.next();
            }
        }
        // Reached when outer is exhausted and every remaining inner iterator was empty.
        throw new NoSuchElementException();
    }

    @Override
    public final void remove()
    {
        // Before any inner iterator has been taken there is nothing to delegate removal to.
        if (current == null)
        {
            throw new IllegalStateException();
        }
        current.remove();
    }
}
