/*
 * Pairs a TokenKey with a LongKey as a value object whose equality and hash are defined by both
 * fields, so instances can act as map or set keys. The no-argument constructor leaves both fields
 * null. equals and hashCode dereference those fields, so such an instance needs its fields set
 * before it is compared or hashed.
 */
package app.bytes;

import app.cache.key.LongKey;
import app.cache.key.TokenKey;

public final class ResultPair {
    // Step counters updated on every call; a call throws when its step has the wrong parity.
    public static int flowState;
    public static int flowToggle = 1;
    public TokenKey first;
    public LongKey second;

    public ResultPair() {
    }

    @Override
    public final boolean equals(Object obj) {
        int step = flowToggle + 105;
        flowState = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        if (this == obj) {
            int sameStep = flowState + 47;
            flowToggle = sameStep % 128;
            if (sameStep % 2 == 0) {
                throw new NullPointerException();
            }
            return true;
        }
        if (obj != null) {
            flowState = (flowToggle + 5) % 128;
            // Exact class comparison rather than instanceof, so null or an object of any other
            // class falls through to the final false.
            if (ResultPair.class == obj.getClass()) {
                ResultPair resultPair = (ResultPair) obj;
                // first is compared before second, and second is only checked when first matched;
                // both comparisons call equals on this object's own fields.
                if (this.first.equals(resultPair.first)) {
                    boolean equal = this.second.equals(resultPair.second);
                    flowState = (flowToggle + 29) % 128;
                    return equal;
                }
                flowToggle = (flowState + 23) % 128;
                int mismatchStep = flowState + 77;
                flowToggle = mismatchStep % 128;
                if (mismatchStep % 2 == 0) {
                    throw new NullPointerException();
                }
                return false;
            }
        }
        int otherStep = flowState + 101;
        flowToggle = otherStep % 128;
        if (otherStep % 2 == 0) {
            throw new NullPointerException();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        flowToggle = (flowState + 25) % 128;
        // Uses the usual 31-multiplier combination, e.g. field hashes 2 and 5 give 2 * 31 + 5 =
        // 67, so swapping the two hashes changes the result.
        int iHashCode = this.first.hashCode() * 31 + this.second.hashCode();
        int step = flowToggle + 55;
        flowState = step % 128;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return iHashCode;
    }

    public ResultPair(TokenKey tokenKey, LongKey longKey) {
        this.first = tokenKey;
        this.second = longKey;
    }
}
