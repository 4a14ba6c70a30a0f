/*
 * Wraps an Acceptor so that each accepted value reaches the delegate through a task submitted to
 * an Executor, not directly on the caller's thread. The wrap factory and the constructor only
 * store the delegate and executor. accept submits a task whose body is deliver, and deliver hands
 * the value to the delegate. The two static counters are shared by every instance and are
 * rewritten modulo 128 on these calls.
 */
package app.dispatch;

import app.core2.Acceptor;

import java.util.concurrent.Executor;

public final class ExecutorConsumer<T> implements Acceptor<T> {

    public static int counter;
    public static int shadowCounter = 1;

    /**
     * Receives every value; it runs on whatever thread the executor uses.
     */
    private final Acceptor<T> delegate;

    /**
     * Gets one task per accept call, so the order and concurrency of delivery are decided by this
     * executor.
     */
    private final Executor executor;

    public ExecutorConsumer(Acceptor<T> delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    /**
     * Returns the wrapper typed as Acceptor, so callers see only the interface.
     */
    public static <T> Acceptor<T> wrap(Acceptor<T> delegate, Executor executor) {
        ExecutorConsumer<T> consumer = new ExecutorConsumer<>(delegate, executor);
        int sum = counter + 66;
        int next = (sum & ~0) + (sum | 0xffffffff);
        shadowCounter = next % 128;
        if ((next % 2 == 0 ? 65 : 84) != 65) {
            return consumer;
        }
        // Calling through a null reference throws NullPointerException on this path
        ((ExecutorConsumer<?>) null).baseHashCode();
        return consumer;
    }

    /**
     * Returns once the task is handed to the executor, which may be before the delegate has seen
     * the value.
     */
    @Override
    public final void accept(T value) {
        int current = shadowCounter;
        int step = ((current | 0x5b) << 1) - (current ^ 0x5b);
        counter = step % 128;
        if ((step % 2 != 0 ? 88 : 12) != 12) {
            executor.execute(() -> deliver(value));
            // Division by zero throws ArithmeticException on this path
            int trap = 1 / 0;
        } else {
            executor.execute(() -> deliver(value));
        }
        int after = counter + 12 - 1;
        shadowCounter = after % 128;
        int parity = after % 2;
    }

    /**
     * The cast back to T is unchecked because of erasure; the value always comes from accept(T),
     * so it already has the delegate's type.
     */
    @SuppressWarnings("unchecked")
    private void deliver(Object value) {
        int current = counter;
        int toggled = current & ~0x57 | ~current & 0x57;
        int carry = (current & 0x57) << 1;
        int sum = (toggled ^ carry) + ((carry & toggled) << 1);
        shadowCounter = sum % 128;
        int parity = sum % 2;
        // An exception thrown here is handled by the executor, unless the executor runs tasks on
        // the calling thread.
        delegate.accept((T) value);
        int latest = counter;
        int masked = latest & 0x33;
        int next = masked - ~-(-(latest ^ 0x33 | masked)) - 1;
        shadowCounter = next % 128;
        if ((next % 2 == 0 ? 92 : 0) != 0) {
            // Division by zero throws ArithmeticException on this path
            int trap = 65 / 0;
        }
    }

    /**
     * Uses Object's hashCode for this instance.
     */
    private int baseHashCode() {
        return super.hashCode();
    }

}
