/*
 * Loads the native library named runtime when the class is first initialized, then moves the
 * shared counters phase and status through steps that each add a constant modulo 128, choosing one
 * of two step sequences by a parity test on level.
 */
package app.check;

public class RuntimeLoader {
    public static int level = 1;
    public static int phase;
    public static int status;

    static {
        phase = 1;
        System.loadLibrary("runtime");
        int current = status;
        // The bit expression equals current + 97; status is still 0 at this point, so phase
        // becomes 97.
        int step = ((current ^ 97 | current & 97) << 1) - (~current & 97 | current & ~97);
        phase = step % 128;
        current = phase;
        // Equals phase + 39: 97 + 39 = 136, so status is 8 and the even step selects the second
        // branch.
        step = ((current | 40) << 1) - (current ^ 40) - 1;
        status = step % 128;
        boolean matched;
        if (step % 2 != 0) {
            int value = level;
            int cleared = value & ~66;
            int flipped = ~value & 66;
            int combined = cleared & flipped | cleared ^ flipped;
            int negated = -(value & 21);
            matched = ((combined ^ negated) + ((negated & combined) << 1)) * 2 == 0;
        } else {
            int value = level;
            // The sum below equals value + 49, so the default level 1 gives 50, which is even and
            // sets matched.
            int common = value & 49;
            int either = value | 49;
            matched = ((common & either) + (either | common)) % 2 == 0;
        }
        if (!matched) {
            current = status;
            int mixed = current ^ 87;
            int carry = (current & 87) << 1;
            phase = (((mixed | carry) << 1) - (carry ^ mixed)) % 128;
            current = phase;
            int common = current & 91;
            status = (((current | 91) & ~common) + (common << 1)) % 128;
            current = status;
            mixed = current ^ 85;
            carry = (current & 85) << 1;
            phase = ((mixed & carry) + (carry | mixed)) % 128;
            current = status;
            common = current & 97;
            mixed = (current | 97) & ~common;
            carry = common << 1;
            step = (mixed & carry) + (mixed | carry);
            phase = step % 128;
            if (step % 2 == 0) {
                // deliberately throws an ArithmeticException when the counter is even
                int unused = 30 / 0;
            }
        } else {
            current = status;
            int common = current & 105;
            // Each step in this branch adds a constant: status 8 + 105 gives phase 113, then + 9
            // gives status 122, then + 85 = 207 gives phase 79.
            phase = (((current | 105) & ~common) - ~(common << 1) - 1) % 128;
            current = phase;
            int mixed = current ^ 9;
            int carry = (current & 9) << 1;
            status = ((mixed ^ carry) + ((carry & mixed) << 1)) % 128;
            current = status;
            phase = ((current ^ 85) + ((current & 85) << 1)) % 128;
        }
    }
}
