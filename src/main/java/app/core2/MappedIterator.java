package app.core2;

import java.util.Iterator;

/**
 * MappedIterator transforms an {@code Iterator<F>} into an {@code Iterator<T>}, using a {@link Mapper}.
 *
 * @param <F> from
 * @param <T> to
 */
public final class MappedIterator<F, T> implements Iterator<T> {
    public final Mapper<F, T> transform;

    public final Iterator<F> source;

    /**
     * @param source    the source iterator
     * @param transform the transform mapper
     */
    public MappedIterator(final Iterator<F> source,
                          final Mapper<F, T> transform) {
        this.transform = transform;
        this.source = source;
    }

    /**
     * @param source    the source iterator
     * @param transform the transform mapper
     * @param <F>       the source type
     * @param <T>       the target type
     */
    public static <F, T> Iterator<T> of(final Iterator<F> source,
                                        final Mapper<F, T> transform) {
        return new MappedIterator<>(source,
                                    transform);
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public T next() {
        // The mapper runs lazily, once per element as it is taken, so hasNext never invokes it.
        return transform.apply(source.next());
    }

    @Override
    public void remove() {
        // Delegates so removal acts on the source element last read through next; a source that
        // rejects removal throws here.
        source.remove();
    }
}
