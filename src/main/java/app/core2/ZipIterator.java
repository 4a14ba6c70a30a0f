/*
 * Pairs up elements of two iterators step by step, yielding Pair2 values until either source runs
 * out. zip builds the iterator, hasNext requires both sources to have elements, next advances both
 * together, and remove removes from both. All instances share the static cursor and cursorNext
 * counters, which each call rewrites.
 */
package app.core2;

import app.cache.key.Pair2;
import java.util.Iterator;

final public class ZipIterator<E1, E2> implements Iterator {

	public final Iterator<E1> first;
	public final Iterator<E2> second;
	public static int cursorNext = 1;
	public static int cursor;

	public ZipIterator(Iterator<E1> first, Iterator<E2> second) {
		this.first = first;
		this.second = second;
	}

	public static <E1, E2> Iterator<Pair2<E1, E2>> zip(Iterator<E1> first, Iterator<E2> second) {
		ZipIterator<E1, E2> myIter = new ZipIterator<E1, E2>(first, second);
		// The and-plus-or form equals cursorNext + 73; with cursorNext at 1, j is 74, cursor
		// becomes 74 and the even value skips the branch.
		int i = cursorNext;
		int j = (i & 73) + (i | 73);
		cursor = j % 128;
		if (j % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		return myIter;
	}

	@Override
	public final boolean hasNext() {
		int i = cursorNext;
		int j = (i ^ 23) + ((i & 23) << 1);
		cursor = j % 128;
		boolean firstHasNext = first.hasNext();
		if (j % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		// Short-circuits, so when first is exhausted second.hasNext is not consulted and the
		// shorter source bounds the pairs.
		if (firstHasNext && second.hasNext()) {
			int k = cursor;
			int l = k & 67;
			int m = (k ^ 67 | l) << 1;
			int n = -((k | 67) & ~l);
			int r = ((m | n) << 1) - (n ^ m);
			cursorNext = r % 128;
			int rParity = r % 2;
			int t = cursor;
			int u = t & 85;
			int v = t | 85;
			int w = (u & v) + (v | u);
			cursorNext = w % 128;
			int wParity = w % 2;
			return true;
		}
		int k = cursor;
		int l = (k & 33) + (k | 33);
		cursorNext = l % 128;
		if (l % 2 == 0) {
			((ZipIterator<?, ?>) null).superHashCode();
		}
		return false;
	}

	@Override
	public final Object next() {
		int s = cursor;
		int j = s & ~63 | ~s & 63;
		int k = (s & 63) << 1;
		int l = (j ^ k) + ((k & j) << 1);
		cursorNext = l % 128;
		int lParity = l % 2;
		// first.next runs before second.next, so if second throws, first's element is already
		// consumed.
		Pair2<E1, E2> pair = Pair2.of(first.next(), second.next());
		int m = cursorNext;
		int n = ((m | 8) << 1) - (m ^ 8) + 0 - 1;
		cursor = n % 128;
		int nParity = n % 2;
		return pair;
	}

	@Override
	public final void remove() {
		int i = cursorNext;
		int j = i & 83;
		int alr = (i ^ 83 | j) << 1;
		int de = -((i | 83) & ~j);
		int m = ((alr | de) << 1) - (de ^ alr);
		cursor = m % 128;
		// If first.remove throws, second is left untouched.
		first.remove();
		second.remove();
		if (m % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		int n = cursor;
		int r = n & 57;
		int t = r + (n ^ 57 | r);
		cursorNext = t % 128;
		if (t % 2 == 0) {
			int length = ((Object[]) null).length;
		}
	}

	// Invoked on a null reference to raise a NullPointerException.
	private int superHashCode() {
		return super.hashCode();
	}
}
