/*
 * Joins a push path and a pull path: accept maps each incoming T to S for the consumer, while get
 * pulls an Optional<D> from the supplier and turns it into an Optional<T>.
 */
package app.pipeline;

import app.core2.Acceptor;
import app.core2.Mapper;
import app.core2.Optional;
import app.core2.Supplier;

/**
 * Supplier is implemented raw, so get returns Object and callers must cast to Optional<T>.
 */
public final class ConvertingPipe<T, S, D> implements Acceptor<T>, Supplier {
    public final Supplier<Optional<D>> supplier;
    public final Acceptor<S> consumer;
    public final Mapper<T, S> mapper;
    public final Mapper<D, Optional<T>> argument;

    public ConvertingPipe(Supplier<Optional<D>> supplier, Acceptor<S> consumer, Mapper<T, S> mapper, Mapper<D, Optional<T>> argument) {
        this.supplier = supplier;
        this.consumer = consumer;
        this.mapper = mapper;
        this.argument = argument;
    }

    @Override
    public final void accept(T t) {
        consumer.accept(mapper.apply(t));
    }

    @Override
    public final Object get() {
        // Maps the supplied value through the argument mapper, if present
        Optional<T> opt = supplier.get().flatMap(argument);
        return opt;
    }
}
