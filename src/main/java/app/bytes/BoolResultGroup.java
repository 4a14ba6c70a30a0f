/*
 * Holds three suppliers of Boolean-or-exception results, set together by the three-argument
 * constructor or left null by the no-argument one. It also offers a static helper that copies any
 * Iterable into a new ArrayList. The helper and the instances share no state beyond the static
 * step counters, which toList rewrites once per call and once per element.
 */
package app.bytes;

import app.core2.Result;
import app.core2.Supplier;

import java.util.ArrayList;
import java.util.Iterator;

public final class BoolResultGroup {
    // Step counters updated on every call.
    public static int flowState;
    public static int flowToggle = 1;
    public Supplier<Result<Boolean, Exception>> firstResult;
    public Supplier<Result<Boolean, Exception>> secondResult;
    public Supplier<Result<Boolean, Exception>> thirdResult;

    public BoolResultGroup() {
    }

    /**
     * Walks the iterator once and adds elements in iteration order; an empty iterable yields an
     * empty list, and duplicates are kept.
     */
    public static <T> ArrayList<T> toList(Iterable<T> iterable) {
        ArrayList<T> arrayList = new ArrayList<>();
        Iterator<T> iterator = iterable.iterator();
        flowState = (flowToggle + 79) % 128;
        while (iterator.hasNext()) {
            flowState = (flowToggle + 79) % 128;
            arrayList.add(iterator.next());
            flowToggle = (flowState + 19) % 128;
        }
        flowState = (flowToggle + 43) % 128;
        return arrayList;
    }

    public BoolResultGroup(Supplier<Result<Boolean, Exception>> supplier, Supplier<Result<Boolean, Exception>> supplier2, Supplier<Result<Boolean, Exception>> supplier3) {
        this.firstResult = supplier;
        this.secondResult = supplier2;
        this.thirdResult = supplier3;
    }
}
