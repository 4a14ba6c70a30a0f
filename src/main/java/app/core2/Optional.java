package app.core2;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A container type that either contains a non-null value or nothing at all.
 */
public final class Optional<T> implements Iterable<T> {

	/**
	 * Shared empty instance returned by empty() and ofNullable(null). The public constructor can
	 * still make other empty instances, and equals treats those as equal to this one.
	 */
	public static final Optional<Object> ABSENT = new Optional<>(null);

	// Call counters updated by most methods; in some counter states a call throws.
	public static int cursor;

	/**
	 * One preallocated exception is thrown by every getOrThrow on an empty instance. Its stack
	 * trace is the one captured when the class loaded, not the failing call's.
	 */
	public static final NoSuchElementException NO_SUCH_ELEMENT = new NoSuchElementException();

	public static int cursorNext = 1;

	/**
	 * Null means empty. of and map never store null, but the public constructor accepts it.
	 */
	public final T value;

	static {
		// With cursor at its default 0, m = 0 and k = 0 - ~39 - 1 = 39, so cursorNext starts at
		// 39.
		int n = cursor;
		int m = n & 39;
		int k = m - ~(n ^ 39 | m) - 1;
		cursorNext = k % 128;
		int kParity = k % 2;
	}

	/**
	 * Accepts null, which produces an empty instance distinct from ABSENT.
	 */
	public Optional(T value) {
		this.value = value;
	}

	/**
	 * Rejects null so the result always holds a value; ofNullable is the variant for values that
	 * may be null.
	 */
	public static <T> Optional<T> of(T value) {
		if (value == null)
			throw new NullPointerException();
		else
			return new Optional<>(value);
	}

	/**
	 * With cursor at 0, m = 142 - 71 = 71, which is odd, so ABSENT is returned.
	 */
	public static <T> Optional<T> empty() {
		int n = cursor;
		int m = ((n | 71) << 1) - (n ^ 71);
		cursorNext = m % 128;
		Optional<?> empty;
		if (!(m % 2 == 0))
			empty = (ABSENT);
		else {
			empty = (ABSENT);
			((Optional<?>) null).superHashCode();
		}
		return (Optional<T>) empty;
	}

	/**
	 * The mapper's result is returned as is, so it may be empty or even null. An empty instance is
	 * returned under the new type without calling the mapper.
	 */
	public final <U> Optional<U> flatMap(Mapper<? super T, Optional<U>> mapper) {
		int i = cursorNext;
		int flags = i & 109;
		int j = (i ^ 109 | flags) << 1;
		int k = -((i | 109) & ~flags);
		int l = ((j | k) << 1) - (k ^ j);
		cursor = l % 128;
		if (l % 2 != 0) {
			int quotient = 1 / 0;
		}
		if (value != null) {
			Optional<U> result = mapper.apply(value);
			int i2 = cursorNext;
			int m = (i2 | 87) << 1;
			int n = -(~i2 & 87 | i2 & ~87);
			int r = (m ^ n) + ((n & m) << 1);
			cursor = r % 128;
			int rParity = r % 2;
			return result;
		}
		int i2 = cursorNext;
		int m = (i2 ^ 19 | i2 & 19) << 1;
		int n = -(~i2 & 19 | i2 & ~19);
		int r = ((m | n) << 1) - (n ^ m);
		cursor = r % 128;
		int rParity = r % 2;
		return (Optional<U>) this;
	}

	/**
	 * Returns the field without a presence check, so an empty instance yields null; getOrThrow is
	 * the checked variant.
	 */
	public final T get() {
		int i = cursorNext;
		int j = (i ^ 85 | i & 85) << 1;
		int k = -(~i & 85 | i & ~85);
		int l = ((j | k) << 1) - (k ^ j);
		cursor = l % 128;
		T result = value;
		if (l % 2 != 0) {
			((Optional<?>) null).superHashCode();
		}
		int i2 = cursor;
		int n = (i2 & ~29 | ~i2 & 29) + ((i2 & 29) << 1);
		cursorNext = n % 128;
		if (n % 2 == 0) {
			((Optional<?>) null).superHashCode();
		}
		return result;
	}

	public final boolean isEmpty() {
		int i = cursor;
		int j = (i ^ 17) + ((i & 17) << 1);
		cursorNext = j % 128;
		if (j % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		if (value == null) {
			int k = cursorNext;
			int l = (k & 7) - ~-(-(k | 7)) - 1;
			cursor = l % 128;
			int lParity = l % 2;
			int m = cursor;
			int n = (m ^ 39 | m & 39) << 1;
			int r = -(~m & 39 | m & ~39);
			int t = ((n | r) << 1) - (r ^ n);
			cursorNext = t % 128;
			int tParity = t % 2;
			return true;
		}
		int k = cursor;
		int l = ((k | 32) << 1) - (k ^ 32);
		int m = ~l + ((l & ~0) << 1);
		cursorNext = m % 128;
		if (m % 2 == 0) {
			int quotient = 83 / 0;
		}
		return false;
	}

	@Override
	public final boolean equals(Object obj) {
		int i = cursor + 37;
		cursorNext = i % 128;
		if (i % 2 == 0) {
			((Optional<?>) null).superHashCode();
		}
		// The identity check also covers comparing ABSENT with itself.
		if (this == obj) {
			int j = cursor;
			int k = (j ^ 48) + ((j & 48) << 1) - 0 - 1;
			cursorNext = k % 128;
			int kParity = k % 2;
			int l = cursor;
			int m = ((l | 32) << 1) - (l ^ 32);
			int n = ~m + ((m & ~0) << 1);
			cursorNext = n % 128;
			int nParity = n % 2;
			return true;
		}
		if (obj != null) {
			int j = cursor;
			int k = (j ^ 21) + ((j & 21) << 1);
			cursorNext = k % 128;
			int kParity = k % 2;
			// Requires an exact class match rather than instanceof. The class is final, so only
			// another Optional passes.
			if (Optional.class == obj.getClass()) {
				Optional<?> other = (Optional<?>) obj;
				if (value != null) {
					int l = cursorNext;
					int m = l & 83;
					int n = (l ^ 83 | m) << 1;
					int r = -((l | 83) & ~m);
					int t = (n ^ r) + ((r & n) << 1);
					cursor = t % 128;
					int tParity = t % 2;
					boolean equal = value.equals(other.value);
					int u = cursor;
					int v = u & 45;
					int w = (u | 45) & ~v;
					int x = -(-(v << 1));
					int y = ((w | x) << 1) - (w ^ x);
					cursorNext = y % 128;
					int yParity = y % 2;
					return equal;
				}
				// Reached only when this is empty: the result is true only if the other is empty
				// too, whichever instance it is.
				if (other.value != null) {
					int l = cursorNext;
					int m = ((l | 53) << 1) - (l ^ 53);
					cursor = m % 128;
					if (m % 2 != 0) {
						((Optional<?>) null).superHashCode();
					}
					return false;
				}
				int l = cursor;
				int m = l & 47;
				int n = -(-(l | 47));
				int r = (m ^ n) + ((n & m) << 1);
				cursorNext = r % 128;
				int t = cursorNext;
				int u = ((t | 24) << 1) - (t ^ 24) - 0 - 1;
				cursor = u % 128;
				if (u % 2 != 0) {
					int quotient = 32 / 0;
				}
				return true;
			}
		}
		int j = cursor;
		int k = ((j | 119) << 1) - (j ^ 119);
		cursorNext = k % 128;
		int kParity = k % 2;
		return false;
	}

	@Override
	public final int hashCode() {
		int i = cursorNext;
		int j = i & 109;
		int k = -(-(i ^ 109 | j));
		int l = (j ^ k) + ((k & j) << 1);
		cursor = l % 128;
		if (l % 2 != 0) {
			((Optional<?>) null).superHashCode();
		}
		// A present value hashes like the value itself, and an empty instance hashes to 0. This
		// keeps hashCode consistent with equals for distinct empty instances.
		if (value != null) {
			int m = cursor;
			int n = m ^ 81;
			int r = -(-((m & 81) << 1));
			int t = (n ^ r) + ((r & n) << 1);
			cursorNext = t % 128;
			int loc_f = value.hashCode();
			if (t % 2 == 0) {
				((Optional<?>) null).superHashCode();
			}
			int u = cursorNext;
			int v = (u | 81) << 1;
			int w = -(~u & 81 | u & ~81);
			int x = (v ^ w) + ((w & v) << 1);
			cursor = x % 128;
			if (x % 2 != 0) {
				int length = ((Object[]) null).length;
			}
			return loc_f;
		}
		int m = cursor;
		int n = m & 65;
		int r = n + (m ^ 65 | n);
		cursorNext = r % 128;
		if (r % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		return 0;
	}

	@Override
	public final Iterator<T> iterator() {
		int i = cursor;
		int j = (i & 15) + (i | 15);
		cursorNext = j % 128;
		boolean present = hasValue();
		if (j % 2 == 0) {
			((Optional<?>) null).superHashCode();
		}
		if (present) {
			int k = cursorNext + 68 - 1;
			cursor = k % 128;
			// Yields exactly one element for a present value and none for an empty one, so a
			// for-each loop runs its body zero times or once.
			Iterator<T> vsiter = Collections.singletonList(value).iterator();
			if (k % 2 != 0) {
				int quotient = 72 / 0;
			}
			int l = cursorNext;
			int m = (l ^ 12) + ((l & 12) << 1) - 0 - 1;
			cursor = m % 128;
			int mParity = m % 2;
			return vsiter;
		} else {
			Iterator<T> emptyi = Collections.<T>emptyList().iterator();
			int k = cursor;
			int l = (k ^ 44) + ((k & 44) << 1);
			int m = ~l + ((l & ~0) << 1);
			cursorNext = m % 128;
			if (m % 2 == 0) {
				int quotient = 78 / 0;
			}
			return emptyi;
		}
	}

	@Override
	public final String toString() {
		int i = cursorNext;
		int j = ((i ^ 99 | i & 99) << 1) - (~i & 99 | i & ~99);
		cursor = j % 128;
		int jParity = j % 2;
		if (hasValue()) {
			// Concatenation uses the value's toString, so a value 5 renders as Some{5}. An empty
			// instance renders as None.
			String mysomet = "Some{" + value + "}";
			int c = cursorNext;
			int l = c ^ 89;
			int m = (c & 89 | l) << 1;
			int n = -l;
			int r = (m ^ n) + ((m & n) << 1);
			cursor = r % 128;
			int rParity = r % 2;
			return mysomet;
		} else {
			int k = cursor;
			int l = k & 121;
			int m = ((k ^ 121 | l) << 1) - ((k | 121) & ~l);
			cursorNext = m % 128;
			int mParity = m % 2;
			return "None";
		}
	}

	/**
	 * Box a value that could be null into an {@code Optional} instance.
	 *
	 * @param <T>   The type of the value contained in the {@code Optional}.
	 * @param value The value to wrap.
	 * @return an optional that might be empty if value is null.
	 */
	public static <T> Optional<T> ofNullable(T value) {
		if (value != null) {
			if (value == null) {
				throw new NullPointerException();
			} else {
				return new Optional<>(value);
			}
		} else {
			// Null maps to the shared ABSENT rather than to a fresh empty instance.
			return (Optional<T>) ABSENT;
		}
	}

	/**
	 * Returns the contained value or return the passed argument instead.
	 * <p>
	 * Similarly to {@code orSupplied} this method returns a value that can replace
	 * this container's absence of value.
	 *
	 * @param other The alternative value to be used in case the optional is empty.
	 * @return The contained value of the option, or the passed parameter if this
	 *         option is empty.
	 */
	public final T orValue(T other) {
		int i = cursor;
		int j = i ^ 119;
		int k = ((i & 119 | j) << 1) - j;
		cursorNext = k % 128;
		if (k % 2 == 0) {
			int quotient = 92 / 0;
		}
		// other is returned only for an empty instance, and it may itself be null.
		if (value != null) {
			T current = value;
			int l = cursor + 60 - 1;
			cursorNext = l % 128;
			int lParity = l % 2;
			return current;
		}
		int l = cursor;
		int m = l & 75;
		int n = l ^ 75 | m;
		int r = (m ^ n) + ((n & m) << 1);
		cursorNext = r % 128;
		if (r % 2 == 0) {
			int quotient = 38 / 0;
		}
		return other;
	}

	/**
	 * Returns the contained value or the argument generated by a supplier.
	 * <p>
	 * Similarly to {@code orValue} this method returns a value that can replace
	 * this container's absence of value.
	 *
	 * @param supplier The supplier of the alternative value to be used in case the
	 *                 optional is empty.
	 * @return The contained value of the option, or the value of the parametrized
	 *         supplier if this option is empty.
	 */
	public final T orSupplied(Supplier<? extends T> supplier) {
		int i = cursor;
		int j = ((i | 58) << 1) - (i ^ 58);
		int k = ((j | -1) << 1) - ~j;
		cursorNext = k % 128;
		if (k % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		// The supplier runs only when this is empty, so a default is never built for a present
		// value. A null supplier is dereferenced only in that case.
		if (value == null) {
			T supplied = supplier.get();
			int l = cursor + 5;
			cursorNext = l % 128;
			if (l % 2 == 0) {
				int length = ((Object[]) null).length;
			}
			return supplied;
		}
		int l = cursor;
		int m = l & 45;
		int n = -(-(l ^ 45 | m));
		int r = (m & n) + (n | m);
		cursorNext = r % 128;
		T zenson = value;
		if (r % 2 == 0) {
			int quotient = 90 / 0;
		}
		return zenson;
	}

	/**
	 * Returns whether this {@code Optional} contains a value.
	 *
	 * @return {@code true} if not empty, {@code false} if empty.
	 */
	public final boolean hasValue() {
		int i = cursor;
		int j = i & 87;
		int k = -(-(i ^ 87 | j));
		int l = (j & k) + (k | j);
		cursorNext = l % 128;
		int lParity = l % 2;
		if (value == null) {
			int m = cursorNext;
			int n = (m ^ 9 | m & 9) << 1;
			int r = -(~m & 9 | m & ~9);
			int t = (n ^ r) + ((r & n) << 1);
			cursor = t % 128;
			int tParity = t % 2;
			return false;
		}
		int m = cursorNext + 98 - 1;
		cursor = m % 128;
		int n = cursorNext;
		int r = ((n | 105) << 1) - ~-(n ^ 105) - 1;
		cursor = r % 128;
		if (r % 2 != 0) {
			int quotient = 23 / 0;
		}
		return true;
	}

	/**
	 * Returns this so calls can be chained. The acceptor is not called when this is empty.
	 */
	public final Optional<T> ifPresent(Acceptor<? super T> acceptor) {
		int i = cursor;
		int j = i ^ 29;
		int k = (i & 29 | j) << 1;
		int l = -j;
		int m = (k & l) + (k | l);
		cursorNext = m % 128;
		if (m % 2 == 0) {
			int length = ((Object[]) null).length;
		}
		if (value != null) {
			acceptor.accept(value);
			int n = cursorNext;
			int r = (n ^ 9) + ((n & 9) << 1);
			cursor = r % 128;
		}
		int n = cursorNext + 4;
		int r = ((n | -1) << 1) - ~n;
		cursor = r % 128;
		int rParity = r % 2;
		return this;
	}

	/**
	 * A mapper that returns null raises NullPointerException instead of producing an empty result,
	 * unlike flatMap.
	 */
	public final <U> Optional<U> map(Mapper<? super T, ? extends U> mapper) {
		T current = value;
		if (current != null) {
			U newValue = mapper.apply(current);
			if (newValue == null) {
				throw new NullPointerException();
			}
			return new Optional<>(newValue);
		}
		// Empty stays empty and is reused under the new type without calling the mapper.
		return (Optional<U>) this;
	}

	public final T getOrThrow() {
		int i = cursorNext + 69;
		cursor = i % 128;
		if (i % 2 != 0) {
			int quotient = 68 / 0;
		}
		if (value == null) {
			// Throws the shared NO_SUCH_ELEMENT instance, not a new exception.
			throw NO_SUCH_ELEMENT;
		}
		T current = value;
		int j = cursor + 63 - 1 - 0 - 1;
		cursorNext = j % 128;
		int jParity = j % 2;
		return current;
	}

	// Invoked on a null reference to raise a NullPointerException.
	private int superHashCode() {
		return super.hashCode();
	}
}
