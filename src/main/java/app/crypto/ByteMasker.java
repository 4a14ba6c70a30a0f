/*
 * Changes chosen bytes of data in place with mask, choosing by the bits of elementMask; the
 * counters seed and lastResult advance by constants modulo 128 and their parity picks each test
 * and operation.
 */
package app.crypto;

public final class ByteMasker {
    public static int lastResult;
    public static int seed = 1;

    public static void applyMask(byte[] data, byte mask, long elementMask) {
        int current = seed;
        int mixed = current ^ 53;
        int step = ((current & 53 | mixed) << 1) - ~-mixed - 1;
        lastResult = step % 128;
        current = seed;
        step = ((current | 35) << 1) - (current ^ 35);
        lastResult = step % 128;
        for (int i = 0; i < data.length; i++) {
            // Starting from an odd seed, the default 1, each addition keeps it odd, so step = seed
            // + 3 is even and the plain bit test applies.
            current = seed;
            mixed = current ^ 3;
            int carry = (current & 3) << 1;
            step = ((mixed | carry) << 1) - (carry ^ mixed);
            lastResult = step % 128;
            // A long shift uses only the low six bits of i, so index 64 reuses bit 0.
            long bitMask = 1L << i;
            // the counter's parity picks how the element is tested against the mask bits
            boolean selected = step % 2 != 0
                    ? elementMask / bitMask != 0L
                    : (bitMask & elementMask) != 0L;
            if (selected) {
                step = lastResult + 62 - 1;
                seed = step % 128;
                // With seed odd, step = lastResult + 61 is odd, so chosen bytes are XOR-ed: mask
                // 0x0F turns 0x35 into 0x3A.
                if (step % 2 != 0) {
                    byte original = data[i];
                    data[i] = (byte) ((~original & mask) | (~mask & original));
                } else {
                    data[i] &= mask;
                }
            }
            current = seed;
            mixed = current & ~47 | ~current & 47;
            carry = (current & 47) << 1;
            step = (mixed ^ carry) + ((carry & mixed) << 1);
            lastResult = step % 128;
        }
        int last = lastResult;
        int common = last & 45;
        int either = last ^ 45 | common;
        step = (common & either) + (either | common);
        seed = step % 128;
        // With an odd seed, lastResult is even here, so step = lastResult + 45 is odd and the
        // method returns.
        if (step % 2 != 0) {
            return;
        }
        // deliberately throws a NullPointerException when the counter is even
        int length = ((Object[]) null).length;
    }
}
