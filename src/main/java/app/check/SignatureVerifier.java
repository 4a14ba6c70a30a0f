/*
 * Checks a Context against eight fixed 32-bit values. checkSignature fills an IntBuffer with them
 * and passes it to the Context overload of decryptPayload. That overload chains reflective calls,
 * using class and member names built by the String overload from encodedData. It walks the
 * resulting array of entries, turns each one into a byte array and compares that array, read as
 * ints, with the buffer. All three static methods read and rewrite the shared counters cursorA,
 * cursorB, flowState and flowToggle, so the branch a call takes depends on every earlier call, and
 * numeric codes report match, no match or a failed step.
 */
package app.check;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

// cursorA, cursorB, flowState and flowToggle are mixing counters; their parity picks several branches below.
public final class SignatureVerifier {
    /**
     * cursorA starts at 0 by default. It and cursorB are mostly updated as (x + k) % 128, which
     * stays in 0..127 for non-negative x. The shifts and products at 105, 140, 172 and 427 can
     * store values outside that range, including negatives, and Java's % keeps the sign of a
     * negative operand.
     */
    public static int cursorA;
    public static int cursorB = 1;
    public static int flowToggle = 1;
    /**
     * Signed byte deltas read by the String decryptPayload: each byte read is added to a running
     * value minus 3. The indexes into it come from that call's third argument.
     */
    public static final byte[] encodedData = {125, -109, -79, 61, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 24,
            47, 2, 9, -12, 22, -1, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0, -60, 37, 20, 5, 11,
            -7, 9, 1, -21, 23, 16, -10, 9, 1, 16, -6, 24, -18, -48, 72, -11, 1, 21, 0, -6, 14, 8, -72, 34, 27, 17, 3,
            -15, 9, 1, -30, 40, 1, 1, 17, 4, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0, -60, 37,
            20, 5, 11, -7, 9, 1, -25, 40, -5, 12, -7, 1, 10, -10, 22, 4, 0, -10, 17, 8, 1, 1, 17, 4, 1, 18, -33, 20, 5,
            11, -7, 9, 1, -25, 40, -5, 12, -2, -42, 58, -2, -12, -33, 52, 3, -14, 27, -8, -4, -17, 8, 6, 4, 1, 18, -33,
            20, 5, 11, -7, 9, 1, -21, 23, 16, -10, 9, 1, 16, 1, 18, -33, 20, 5, 11, -7, 9, 1, -20, 22, 15, -5, 1, 18,
            -40, 40, 8, 4, -16, 16, -8, 5, -6, -12, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0,
            -60, 40, 25, 1, 10, -10, 22, 4, 0, -10};
    /**
     * The mask keySeed & 0x3f turns the initial 205 into 13, which serves as the first argument of
     * several name lookups; the masks at 245 and 246 give 193 and 136.
     */
    public static int keySeed = 205;
    public static int flowState;

    static {
        // With flowToggle at 1, flowState starts at (1 + 85) % 128 = 86.
        int seed = flowToggle + 0x55;
        flowState = seed % 128;
    }

    // Returns 957534961 when an entry's transformed bytes are accepted, 957534960 when none is,
    // and 957534963 when a lookup fails.
    public static int decryptPayload(Context ctx, IntBuffer intBuffer, int expectedCode) {
        // entryStep's parity picks which buffer capacity counts as a match in the size check
        // below.
        int entryStep = flowToggle + 0x5d;
        flowState = entryStep % 128;
        boolean altDecode;
        sizeCheck: {
            sizeMismatch: {
                sizeMatch: {
                    int capacity;
                    try {
                        // An odd entryStep accepts only capacity 93 and an even one only 8; an
                        // accepted size reaches 56 and forces altDecode false. Any other size
                        // reaches 61, where the parity of flowState + 7 decides. A capacity of 115
                        // matches neither, so it always takes the mismatch path.
                        if (entryStep % 2 != 0) {
                            if (intBuffer.capacity() == 93) {
                                break sizeMatch;
                            }
                            break sizeMismatch;
                        }
                        capacity = intBuffer.capacity();
                    } catch (Throwable error) {
                        return 957534963;
                    }
                    if (capacity != 8) {
                        break sizeMismatch;
                    }
                }
                flowState = (flowToggle + 0x2b) % 128;
                flowToggle = (flowState + 0x35) % 128;
                altDecode = false;
                break sizeCheck;
            }
            int mismatchStep = flowState + 7;
            flowToggle = mismatchStep % 128;
            // altDecode picks which of the two argument sets below decodes name.
            altDecode = mismatchStep % 2 != 0;
        }
        String name;
        if (!altDecode) {
            int nameStep = cursorA + 0x13;
            cursorB = nameStep % 128;
            boolean firstVariant;
            if (nameStep % 2 == 0) {
                flowToggle = (flowState + 0x53) % 128;
                flowState = (flowToggle + 0x5d) % 128;
                firstVariant = true;
            } else {
                flowToggle = (flowState + 19) % 128;
                flowState = (flowToggle + 0x53) % 128;
                firstVariant = false;
            }
            try {
                // name is later the only String argument of the static method that builds each
                // entry's transformer at 232.
                name = firstVariant ? decryptPayload((byte) -encodedData[19645], (byte) encodedData[22707], 1395)
                        : decryptPayload((byte) -encodedData[129], (byte) encodedData[154], 146);
            } catch (Throwable error) {
                return 957534963;
            }
        } else {
            try {
                byte lengthByte = encodedData[13];
                name = decryptPayload((byte) (encodedData[79] - 1), lengthByte, (short) (lengthByte | 0xbd));
            } catch (Throwable error) {
                return 957534963;
            }
        }
        int adjustStep = flowToggle + 0x4d;
        flowState = adjustStep % 128;
        adjust: {
            if (adjustStep % 2 == 0) {
                int next = cursorA + 0x69;
                cursorB = next % 128;
                if (next % 2 != 0) {
                    break adjust;
                }
            } else {
                // the remainder by zero throws ArithmeticException
                int mixed = (cursorA | 0x6b) >>> (cursorA & 0x77) % 0;
                // Java masks an int shift distance to its low five bits, and 17027 & 31 = 3, so
                // this is mixed >> 3.
                cursorB = mixed >> 17027;
                if (mixed << 5 != 0) {
                    break adjust;
                }
            }
            flowState = (flowToggle + 0x2b) % 128;
        }
        flowState = (flowToggle + 0x71) % 128;
        flowToggle = (flowState + 0x29) % 128;
        Object receiver;
        try {
            // A no-argument method of the decoded class is invoked on ctx; its result is the
            // receiver of the two-argument lookup at 183.
            Class<?> contextClass = Class.forName(decryptPayload((byte) (encodedData[45] - 1), (byte) encodedData[24], (short) encodedData[7]));
            byte nameKey = (byte) (keySeed & 0x3f);
            byte nameLength = encodedData[4];
            receiver = contextClass.getMethod(decryptPayload(nameKey, nameLength, (short) (nameLength | 0x88)), null).invoke(ctx, null);
        } catch (Throwable error) {
            // A non-null cause means the invoked method itself threw, wrapped by reflection. Both
            // branches return 957534963 and differ only in which counter they advance.
            if (error.getCause() != null) {
                flowToggle = (flowState + 0x67) % 128;
                return 957534963;
            }
            flowToggle = (flowState + 89) % 128;
            flowState = (flowToggle + 0x6f) % 128;
            return 957534963;
        }
        int settleStep = flowState + 0x13;
        flowToggle = settleStep % 128;
        settle: {
            if (settleStep % 2 != 0) {
                int next = cursorA + 0x1f;
                cursorB = next % 128;
                if (next % 2 == 0) {
                    break settle;
                }
            } else {
                int mixed = (cursorA ^ 0x27) - (cursorA ^ 0x53);
                // 19603 & 31 = 19, so this shift is mixed >> 19.
                cursorB = mixed >> 19603;
                if (mixed % 5 == 0) {
                    break settle;
                }
            }
            flowState = (flowToggle + 0x2b) % 128;
        }
        Object nameArgument;
        try {
            Class<?> contextClass = Class.forName(decryptPayload((byte) (encodedData[45] - 1), (byte) encodedData[24], (short) encodedData[7]));
            byte nameKey = (byte) (keySeed & 0x3f);
            // A second no-argument method of the same class is invoked on ctx; its result becomes
            // the String argument of the lookup.
            nameArgument = contextClass.getMethod(decryptPayload(nameKey, (byte) nameKey, 168), null).invoke(ctx, null);
        } catch (Throwable error) {
            if (error.getCause() != null) {
                flowToggle = (flowState + 0x67) % 128;
                return 957534963;
            }
            flowState = (flowToggle + 0x63) % 128;
            return 957534963;
        }
        flowToggle = (flowState + 3) % 128;
        int cursorStep = cursorB + 0x19;
        cursorA = cursorStep % 128;
        if (cursorStep % 2 != 0) {
            flowToggle = (flowState + 0x19) % 128;
        } else {
            flowState = (flowToggle + 0x73) % 128;
        }
        int parityStep = flowState + 95;
        flowToggle = parityStep % 128;
        if (parityStep % 2 == 0) {
            // A shift by 0 leaves the quotient unchanged, and at 172, 13971 & 31 = 19 makes that
            // shift >> 19.
            int scaled = cursorB / 41 >>> 0;
            cursorA = scaled >> 13971;
        } else {
            cursorA = (cursorB + 0x6b) % 128;
        }
        Object lookupResult;
        try {
            Object[] lookupArgs = new Object[2];
            lookupArgs[1] = 64;
            lookupArgs[0] = nameArgument;
            // The lookup method takes (String, int) and receives nameArgument and the fixed 64.
            Class<?> receiverClass = Class.forName(decryptPayload((byte) (encodedData[45] - 1), 32, (short) encodedData[24]));
            byte nameKey = (byte) (keySeed & 0x3f);
            lookupResult = receiverClass.getMethod(decryptPayload(nameKey, (byte) nameKey, 123), String.class, int.class).invoke(receiver, lookupArgs);
        } catch (Throwable error) {
            if (error.getCause() != null) {
                flowToggle = (flowState + 0x13) % 128;
                return 957534963;
            }
            flowToggle = (flowState + 57) % 128;
            return 957534963;
        }
        Object[] entries;
        int length;
        try {
            // A public field of the lookup result is read and cast to Object[]; a non-array value
            // fails the cast and returns 957534963 like any other failure here.
            entries = (Object[]) Class.forName(decryptPayload((byte) (encodedData[45] - 1), 29, 80))
                    .getField(decryptPayload((byte) encodedData[50], (byte) encodedData[14], (short) -encodedData[1])).get(lookupResult);
            length = entries.length;
        } catch (Throwable error) {
            return 957534963;
        }
        flowToggle = (flowState + 0x1d) % 128;
        int index = 0;
        while (true) {
            boolean inspect;
            // Once index reaches length, an even endStep ends the search with 957534960.
            if (index < length) {
                flowState = (flowToggle + 0x61) % 128;
                inspect = true;
            } else {
                int endStep = flowToggle + 0x33;
                flowState = endStep % 128;
                inspect = endStep % 2 != 0;
            }
            if (!inspect) {
                return 957534960;
            }
            int entryCursor = cursorB + 0x5b;
            cursorA = entryCursor % 128;
            if (entryCursor % 2 != 0) {
                flowState = (flowToggle + 0x1b) % 128;
            }
            Object entry;
            try {
                entry = entries[index];
            } catch (Throwable error) {
                return 957534963;
            }
            flowToggle = (flowState + 0xf) % 128;
            Object transformer;
            try {
                // The transformer is rebuilt from name for every entry, so each entry is processed
                // by a fresh instance.
                Object[] transformerArgs = {name};
                byte classKey = encodedData[115];
                transformer = Class.forName(decryptPayload(classKey, (byte) (classKey | 0x10), 54))
                        .getMethod(decryptPayload((byte) (keySeed & 0x3f), (byte) encodedData[115], 181), String.class).invoke(null, transformerArgs);
            } catch (Throwable error) {
                if (error.getCause() != null) {
                    flowToggle = (flowState + 0x67) % 128;
                    return 957534963;
                }
                flowToggle = (flowState + 0x27) % 128;
                return 957534963;
            }
            flowToggle = (flowState + 119) % 128;
            Object entryBytes;
            try {
                // entryBytes comes from a no-argument method invoked on the current entry.
                entryBytes = Class.forName(decryptPayload((byte) (encodedData[45] - 1), (byte) encodedData[72], (short) (keySeed & 0x3f3)))
                        .getMethod(decryptPayload((byte) encodedData[7], (byte) encodedData[115], (short) (keySeed & 0x3ba)), null)
                        .invoke(entry, null);
            } catch (Throwable error) {
                if (error.getCause() != null) {
                    flowState = (flowToggle + 61) % 128;
                    return 957534963;
                }
                flowToggle = (flowState + 0x49) % 128;
                return 957534963;
            }
            flowState = (flowToggle + 0x6d) % 128;
            int transformCursor = cursorB + 0x57;
            cursorA = transformCursor % 128;
            if (transformCursor % 2 != 0) {
                flowToggle = (flowState + 0x75) % 128;
                flowState = (flowToggle + 5) % 128;
            } else {
                flowState = (flowToggle + 0x79) % 128;
            }
            byte[] transformed;
            try {
                Object[] transformArgs = {entryBytes};
                byte classKey = encodedData[115];
                // The transformer's byte[] method is applied to entryBytes; a result that is not a
                // byte[] fails the cast inside the try and returns 957534963.
                transformed = (byte[]) Class.forName(decryptPayload(classKey, (byte) (classKey | 0x10), 54))
                        .getMethod(decryptPayload((byte) encodedData[4], (byte) encodedData[46], 118), byte[].class).invoke(transformer, transformArgs);
            } catch (Throwable error) {
                if (error.getCause() != null) {
                    flowState = (flowToggle + 0x17) % 128;
                    return 957534963;
                }
                int failStep = flowToggle + 0x75;
                flowState = failStep % 128;
                try {
                    if (failStep % 2 != 0) {
                        // a null receiver throws NullPointerException
                        ((SignatureVerifier) null).baseHashCode();
                    }
                } catch (Throwable nullReceiver) {
                    return 957534963;
                }
                return 957534963;
            }
            boolean equal;
            try {
                // The puts in checkSignature left the buffer's position past the eighth int.
                // Without rewind, an 8-int buffer would have nothing remaining and would equal
                // only an empty array. ByteBuffer.wrap reads big-endian, and IntBuffer.equals
                // compares the remaining ints. An 8-capacity buffer therefore needs exactly 32
                // bytes. A 115-capacity buffer needs 460 bytes whose last 428 are zero.
                equal = ByteBuffer.wrap(transformed).asIntBuffer().equals(intBuffer.rewind());
            } catch (Throwable error) {
                return 957534963;
            }
            // the outcome follows the comparison; the counters advance on either side
            boolean accepted;
            if (equal) {
                int acceptStep = flowToggle + 0x27;
                flowState = acceptStep % 128;
                accepted = true;
            } else {
                int acceptStep = flowState + 0x63;
                flowToggle = acceptStep % 128;
                accepted = false;
            }
            // A non-matching entry advances to the next. The first match returns 957534961, so
            // later entries are never transformed.
            if (!accepted) {
                index++;
                continue;
            }
            flowToggle = (flowState + 5) % 128;
            int resultCursor = cursorB + 75;
            cursorA = resultCursor % 128;
            if (resultCursor % 2 == 0) {
                flowState = (flowToggle + 5) % 128;
            }
            return 957534961;
        }
    }

    public static int checkSignature(Context context) {
        // flowState + 83 and cursorA + 29 here, and cursorB + 1 at 324, only move the shared
        // counters before the size choice.
        flowToggle = (flowState + 83) % 128;
        int cursorStep = cursorA + 0x1d;
        cursorB = cursorStep % 128;
        flowState = (flowToggle + 99) % 128;
        int sizeStep = cursorB + 1;
        cursorA = sizeStep % 128;
        boolean largeBuffer;
        // An even sizeStep builds an 8-int buffer, an odd one a 115-int buffer. Both start with
        // the same eight values, and the larger one holds 107 zero ints after them.
        if (sizeStep % 2 == 0) {
            flowState = (flowToggle + 0x17) % 128;
            flowToggle = (flowState + 0x19) % 128;
            largeBuffer = false;
        } else {
            flowToggle = (flowState + 0x4d) % 128;
            largeBuffer = true;
        }
        int result;
        if (largeBuffer) {
            result = decryptPayload(context,
                    IntBuffer.allocate(115).put(-340721953).put(423796889).put(-1299725349).put(16741153)
                    .put(1645552769).put(-1414351161).put(-875711814).put(1486137192), 957534961);
            flowToggle = (flowState + 0xf) % 128;
        } else {
            result = decryptPayload(context,
                    IntBuffer.allocate(8).put(-340721953).put(423796889).put(-1299725349).put(16741153).put(1645552769)
                    .put(-1414351161).put(-875711814).put(1486137192), 957534961);
            flowToggle = (flowState + 0x7b) % 128;
        }
        // After the call, the parity of returnStep, then of exitStep, decides which exit is taken.
        int returnStep = cursorB + 0x4b;
        cursorA = returnStep % 128;
        if (returnStep % 2 == 0) {
            flowState = (flowToggle + 0x5b) % 128;
            flowToggle = (flowState + 0x51) % 128;
            return result;
        }
        int exitStep = flowToggle + 11;
        flowState = exitStep % 128;
        if (exitStep % 2 == 0) {
            return result;
        }
        // throws NullPointerException
        int length = ((Object[]) null).length;
        return result;
    }

    /**
     * Builds a string one char per step from a running value. decodedEnum sets the starting value,
     * class_ the length and realLength where reading in encodedData begins.
     */
    public static String decryptPayload(int decodedEnum, int class_, int realLength) {
        flowToggle = (flowState + 7) % 128;
        int cursorStep = cursorA + 0x67;
        cursorB = cursorStep % 128;
        boolean shifted;
        // cursorStep's parity picks between the shifted and plain starting rules below.
        if (cursorStep % 2 == 0) {
            flowToggle = (flowState + 0x49) % 128;
            flowState = (flowToggle + 73) % 128;
            shifted = true;
        } else {
            flowState = (flowToggle + 0x21) % 128;
            shifted = false;
        }
        byte[] source;
        int length;
        int index;
        byte[] output;
        int position;
        int value;
        decode: {
            boolean skipStep;
            if (shifted) {
                source = encodedData;
                // Shifted rule: value is 115 >>> decodedEnum, with the distance masked to five
                // bits. The length is class_ + 88, and reading begins at realLength + 110. Writing
                // starts at position 1, so output[0] stays 0.
                value = 115 >>> decodedEnum;
                length = class_ + 0x58;
                index = realLength + 110;
                output = new byte[length];
                if (source == null) {
                    flowToggle = (flowState + 0x3d) % 128;
                    flowState = (flowToggle + 0x79) % 128;
                    skipStep = false;
                } else {
                    flowToggle = (flowState + 0x3b) % 128;
                    int skipParity = flowToggle + 0xd;
                    flowState = skipParity % 128;
                    skipStep = skipParity % 2 == 0;
                }
                position = 1;
            } else {
                source = encodedData;
                // Plain rule: value is 116 - decodedEnum, the length is class_ + 1 and reading
                // begins at realLength + 4. For example, class_ 7 gives an 8-char result.
                value = 116 - decodedEnum;
                length = class_ + 1;
                index = realLength + 4;
                // A negative length throws NegativeArraySizeException, and the length must exceed
                // the starting position or the first write goes past the array.
                output = new byte[length];
                if (source == null) {
                    flowState = (flowToggle + 0x63) % 128;
                    skipStep = false;
                } else {
                    flowToggle = (flowState + 0x2f) % 128;
                    flowState = (flowToggle + 91) % 128;
                    skipStep = true;
                }
                position = 0;
            }
            // A plain start with a non-null source always skips ahead. Otherwise value is advanced
            // once by the starting index minus 3, and the index moves one slot, before the loop.
            if (skipStep) {
                break decode;
            }
            flowState = (flowToggle + 0x67) % 128;
            int settleStep = flowState + 0x13;
            flowToggle = settleStep % 128;
            settle: {
                if (settleStep % 2 == 0) {
                    // scaled * 13133 can overflow and wrap, so cursorA may become negative here.
                    int scaled = cursorB * 32;
                    cursorA = scaled * 13133;
                    if (scaled / 2 == 0) {
                        break settle;
                    }
                } else {
                    int next = cursorB + 0x69;
                    cursorA = next % 128;
                    if (next % 2 == 0) {
                        break settle;
                    }
                }
                flowState = (flowToggle + 0x27) % 128;
            }
            flowToggle = (flowState + 0x75) % 128;
            int previous = index;
            index = index + 1;
            value = value + previous - 3;
            flowState = (flowToggle + 0x29) % 128;
        }
        while (true) {
            // Only the low eight bits of value are kept. For example, a value of 100 followed by a
            // source byte of 5 makes the next value 102, which is the next char written.
            output[position] = (byte) value;
            position++;
            if (position == length) {
                // The String(byte[], int) constructor builds each char as (0 << 8) | (b & 0xff),
                // mapping bytes to chars 0..255 without a charset.
                String result = new String(output, 0);
                flowToggle = (flowState + 0x35) % 128;
                return result;
            }
            int readStep = flowToggle + 0x4f;
            flowState = readStep % 128;
            // An index past encodedData throws ArrayIndexOutOfBoundsException out of this method.
            // Every call from the Context overload sits in a try block, which turns that into
            // 957534963.
            byte current = source[index];
            if (readStep % 2 != 0) {
                // throws NullPointerException
                int nullLength = ((Object[]) null).length;
            }
            flowToggle = (flowState + 0x15) % 128;
            index++;
            value = value + current - 3;
            flowState = (flowToggle + 0x29) % 128;
        }
    }

    /**
     * Returns Object's hashCode through super; the only shown call is on a null reference at 281.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
