/*
 * Opens the file whose path a Context method returns and reads fields from it through methods
 * invoked reflectively on the open RandomAccessFile. Every class name, method name and the open
 * mode are built by decodeString from encodedTable. verifyArchive checks one 8-byte record by
 * CRC32, reads a byte-reversed count and offset, then walks up to that many entries, checksumming
 * each entry's fixed header and variable data against constant CRC values and comparing each
 * offset with the first entry's. Each outcome closes the file and returns its own constant, and
 * any throwable instead yields a code computed from the line where it arose. decodeString and the
 * static initializer share the counter, shadowCounter and seed fields.
 */
package app.check;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public final class ArchiveVerifier {
    /**
     * Sums built from seed pick branches in decodeString by their parity; with the starting value
     * 1, seed + 0x45 is 70 and seed + 0x23 is 36, both even, and seed >>> 6 is 0.
     */
    public static int seed = 1;
    /**
     * Rolling value reduced with % 128 after each step; decodeString reassigns it many times, and
     * inside the decode loop the parity of counter + 23 picks how the write position advances.
     */
    public static int counter;
    /**
     * Source bytes for every name decodeString produces; a call reads lengthSeed consecutive
     * entries starting at index 99 - indexSeed, one per output byte after the first.
     */
    public static final byte[] encodedTable;
    /**
     * Second rolling value, also reduced with % 128; decodeString derives counter from it on entry
     * and leaves a new value behind on return, so each call starts from what the previous call
     * left.
     */
    public static int shadowCounter;

    static {
        // Overwritten at the end of this block by the counter mix below, so this 1 does not
        // survive class initialization.
        shadowCounter = 1;
        encodedTable = new byte[]{76, 109, -95, 70, -4, 26, -16, -46, 64, 11, -60, 41, 20, 18, -5, 16, 3, -39, 39, 5, 7, 19, 5,
                -40, 40, 8, -2, -8, 1, 8, -22, 42, 11, 3, 20, -31, 22, 7, 13, -5, 11, 3, -29, 49, -6, 6, -16, 22, 24,
                -7, -9, 5, 11, -3, 3, 12, -41, 60, 0, -10, 19, -8, 1, 8, -12, 26, 12, 8, 7, -8, 1, 8, -25, 52, -4, 5,
                18, 18, -5, 19, 2, -1, 0, -49, 58, 17, 4, 11, -10, 14, 11, -65, 26, 49, 4, 11, -10, 24, 1, -2, 14, -2,
                18, -7};
        // counter has no initializer, so it still holds its default 0 when this block runs.
        int current = counter;
        // Works out to current + 0xf: (current | 0xf) doubled, minus (current ^ 0xf) - 1, minus 1,
        // is the sum of current and 0xf, so with counter 0 mixed is 15 and shadowCounter starts at
        // 15.
        int mixed = ((current ^ 0xf | current & 0xf) << 1) - ~-(~current & 0xf | current & ~0xf) - 1;
        shadowCounter = mixed % 128;
        int parity = mixed % 2;
    }

    // Returns a status code; when anything fails, the code is derived from the failing line number.
    public static int verifyArchive(Context context) {
        // Parameter type used to look up the reflective method that fills a byte array, for the
        // 8-byte header reads and the entry data read.
        Class byteArrayType = byte[].class;
        // Stays 0 when the failure carries no stack frames; the closing formula then returns 8 ^
        // 0x3912d2f1, which is 0x3912d2f9.
        int lineNumber = 0;
        Throwable failure;
        // Every path that ends in a throwable either breaks out of this block or falls off its end
        // with failure set; every other path returns from inside it after closing the file.
        failed: {
            RandomAccessFile file;
            try {
                String archivePath;
                try {
                    // Invokes a no-argument method, named by decodeString, on the context and
                    // casts its result to String; that string is the path opened below.
                    archivePath = (String) Class.forName(decodeString((byte) encodedTable[36], (byte) encodedTable[13], (byte) encodedTable[36]))
                            .getMethod(decodeString(66, (byte) encodedTable[55], (byte) encodedTable[85]), null).invoke(context, null);
                } catch (Throwable thrown) {
                    // invoke wraps an exception thrown by the called method in an
                    // InvocationTargetException; throwing its cause makes the real exception, with
                    // its own stack trace, the one recorded. A throwable without a cause, such as
                    // a failed class or method lookup, is rethrown unchanged. The same unwrapping
                    // follows every reflective call below.
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                byte modeByte = encodedTable[18];
                int low = modeByte & ~0;
                int inverted = (low | ~modeByte) & (low & 0 | ~low & ~0);
                int doubled = modeByte << 1;
                int carry = inverted & doubled;
                int merged = doubled ^ inverted | carry;
                // The first argument reduces to encodedTable[18] - 1: inverted is ~modeByte and
                // doubled is modeByte * 2, and carry plus merged equals their sum, which is
                // modeByte - 1.
                String mode = decodeString((byte) ((carry ^ merged) + ((merged & carry) << 1)), (byte) encodedTable[28], (byte) encodedTable[58]);
                // The decoded string is passed as the RandomAccessFile access mode, so a bad path
                // or mode throws here and is recorded as failure.
                file = new RandomAccessFile(archivePath, mode);
            } catch (Throwable thrown) {
                // A failure before the file is open has nothing to close, so it goes straight to
                // the line-number code.
                failure = thrown;
                break failed;
            }
            Throwable error;
            closeAndRethrow: {
                long position;
                try {
                    // Every class lookup on the open file passes -encodedTable[2],
                    // -encodedTable[50] and encodedTable[48] - 1; the third argument is written
                    // with different bit identities at each site, but each one reduces to
                    // tableByte - 1.
                    byte first = (byte) -encodedTable[2];
                    byte second = (byte) -encodedTable[50];
                    byte tableByte = encodedTable[48];
                    int low = tableByte & ~0;
                    // Here the third argument is -2 - ~-(~tableByte) - 1, which is tableByte - 1.
                    // The Long returned by the no-argument method invoked on the file, minus 22,
                    // becomes position; a result below 22 makes position negative.
                    position = ((Long) Class.forName(decodeString(first, second,
                            (byte) (-2 - ~-(~(low & ~0) & (low | 0xffffffff) & (~tableByte | low)) - 1)))
                            .getMethod(decodeString((byte) encodedTable[58], (byte) encodedTable[20], (byte) encodedTable[19]), null).invoke(file, null))
                            .longValue() - 22L;
                } catch (Throwable thrown) {
                    try {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    } catch (Throwable rethrown) {
                        // From here on the file is open, so failures go to closeAndRethrow, which
                        // closes the file before recording the throwable.
                        error = rethrown;
                        break closeAndRethrow;
                    }
                }
                try {
                    // position is boxed to a Long to match the long.class parameter of the method
                    // looked up below; the same method is later called with directoryOffset.
                    Object[] arguments = {position};
                    byte first = (byte) -encodedTable[2];
                    byte second = (byte) -encodedTable[50];
                    byte tableByte = encodedTable[48];
                    int low = tableByte & ~0;
                    int high = tableByte | 0xffffffff;
                    // Third argument: low ^ high is ~tableByte and (low & high) << 1 is tableByte
                    // * 2, so the sum is tableByte - 1.
                    Class.forName(decodeString(first, second, (byte) ((low ^ high) + ((low & high) << 1))))
                            .getMethod(decodeString((byte) encodedTable[43], (byte) encodedTable[58], (byte) encodedTable[16]), long.class).invoke(file, arguments);
                } catch (Throwable thrown) {
                    try {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    } catch (Throwable rethrown) {
                        error = rethrown;
                        break closeAndRethrow;
                    }
                }
                // Each nested label stands for one outcome; breaking out of a label lands on the
                // close-and-return code placed right after that label's block, so the returned
                // constant depends on which label is exited.
                signatureMismatch: {
                    allEntriesChecked: {
                        headerMismatch: {
                            firstEntryMismatch: {
                                negativeOffset: {
                                    offsetOutOfOrder: {
                                        try {
                                            // One CRC32 instance serves every check; it is reset
                                            // before each entry header, so each entry's checksum
                                            // covers its 8 header bytes followed by its data
                                            // bytes.
                                            CRC32 crc = new CRC32();
                                            // This 8-byte buffer is filled first for the record
                                            // checked below and then refilled for each entry
                                            // header inside the loop.
                                            byte[] header = new byte[8];
                                            try {
                                                Object[] arguments = {header};
                                                byte first = (byte) -encodedTable[2];
                                                byte second = (byte) -encodedTable[50];
                                                byte tableByte = encodedTable[48];
                                                int low = tableByte & ~0;
                                                int inverted = ~low & (tableByte | 0xffffffff);
                                                int doubled = -(-(low << 1));
                                                Class.forName(decodeString(first, second, (byte) (((inverted | doubled) << 1) - (doubled ^ inverted))))
                                                        .getMethod(decodeString(30, (byte) encodedTable[28], (byte) encodedTable[25]), byteArrayType)
                                                        .invoke(file, arguments);
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                            // The CRC32 of exactly these 8 bytes must equal the
                                            // constant; any other value breaks signatureMismatch
                                            // and returns 957534960.
                                            crc.update(header);
                                            if (crc.getValue() != 2844092735L) {
                                                break signatureMismatch;
                                            }
                                            short countValue;
                                            try {
                                                byte first = (byte) -encodedTable[2];
                                                byte second = (byte) -encodedTable[50];
                                                byte tableByte = encodedTable[48];
                                                Class<?> fileType = Class.forName(decodeString(first, second, (byte) (~tableByte + ((tableByte & ~0) << 1))));
                                                byte modeByte = encodedTable[18];
                                                int inverted = modeByte & 0 | ~modeByte & ~0;
                                                int doubled = -(-((modeByte & ~0) << 1));
                                                int negated = -((doubled | 0xffffffff) & ~(doubled & ~0));
                                                // The method-name argument reduces to
                                                // encodedTable[18] - 1, the same first argument as
                                                // the mode string but with different second and
                                                // third arguments: inverted plus negated is ~m + 2m
                                                // + 1 = m, and the trailing - 1 subtracts one.
                                                countValue = ((Short) fileType.getMethod(decodeString((byte) ((inverted ^ negated)
                                                        + ((negated & inverted) << 1) - 0 - 1), (byte) encodedTable[28], (byte) encodedTable[25]), null)
                                                        .invoke(file, null)).shortValue();
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                            // Short.reverseBytes swaps the two bytes and keeps the
                                            // result signed: a read of 0x0300 gives 3 entries,
                                            // while 0x0080 gives 0x8000, a negative value that
                                            // ends the loop on its first test and returns
                                            // 957534961.
                                            int remaining = Short.reverseBytes(countValue);
                                            try {
                                                // 6 is boxed to an Integer to match the int.class
                                                // parameter of the method looked up below.
                                                Object[] arguments = {6};
                                                byte first = (byte) -encodedTable[2];
                                                byte second = (byte) -encodedTable[50];
                                                byte tableByte = encodedTable[48];
                                                int inverted = ~tableByte;
                                                int doubled = (inverted | tableByte & ~0) << 1;
                                                int negated = -inverted;
                                                Class.forName(decodeString(first, second, (byte) ((doubled ^ negated) + ((doubled & negated) << 1))))
                                                        .getMethod(decodeString((byte) -encodedTable[7], (byte) encodedTable[58], (byte) encodedTable[25]),
                                                        int.class).invoke(file, arguments);
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                            int offsetValue;
                                            try {
                                                offsetValue = ((Integer) Class.forName(decodeString((byte) -encodedTable[2], (byte) -encodedTable[50],
                                                        (byte) (encodedTable[48] - 1)))
                                                        .getMethod(decodeString(72, (byte) encodedTable[28], (byte) encodedTable[45]), null)
                                                        .invoke(file, null)).intValue();
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                            // The reversed int widens to long with sign extension,
                                            // so a reversed value with its top bit set becomes a
                                            // negative long argument.
                                            long directoryOffset = Integer.reverseBytes(offsetValue);
                                            int firstOffset;
                                            try {
                                                Object[] arguments = {directoryOffset};
                                                byte first = (byte) -encodedTable[2];
                                                byte second = (byte) -encodedTable[50];
                                                byte tableByte = encodedTable[48];
                                                int inverted = ~tableByte & ~0 | tableByte & 0;
                                                int low = tableByte & ~0;
                                                int doubled = (low & inverted | inverted ^ low) << 1;
                                                int negated = -inverted;
                                                int carry = doubled & negated;
                                                int merged = (negated | doubled) & ~carry;
                                                int shiftedCarry = carry << 1;
                                                Class.forName(decodeString(first, second, (byte) (((merged | shiftedCarry) << 1) - (merged ^ shiftedCarry))))
                                                        .getMethod(decodeString((byte) encodedTable[43], (byte) encodedTable[58], (byte) encodedTable[16]),
                                                        long.class).invoke(file, arguments);
                                                // -1 marks that no entry has been accepted yet; the
                                                // first entry's offset replaces it. A negative
                                                // first-entry offset keeps firstOffset below 0, so
                                                // the next entry is again tested against the
                                                // first-entry constant.
                                                firstOffset = -1;
                                            } catch (Throwable thrown) {
                                                Throwable cause = thrown.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw thrown;
                                            }
                                            // Each pass reads one entry; remaining drops only when
                                            // an entry is accepted, and a rejected entry leaves
                                            // through a labeled break or the plain break.
                                            while (true) {
                                                // These steps compute next = remaining - 1: plus is
                                                // remaining + 0x72, minusOne and reduced each
                                                // subtract 1, restored adds 0xffffff90 (-112), and
                                                // next subtracts one more, so remaining 3 gives next
                                                // 2.
                                                int plus = (remaining ^ 0x72) + ((remaining & 0x72) << 1);
                                                int minusOne = (plus & ~0) + (plus | 0xffffffff);
                                                int kept = minusOne & ~0;
                                                int allOnes = -(-(~minusOne | kept));
                                                int reduced = (kept & allOnes) + (kept | allOnes);
                                                int twice = (reduced | 0xffffff90) << 1;
                                                int negatedDiff = -(reduced ^ 0xffffff90);
                                                int restored = (twice ^ negatedDiff) + ((twice & negatedDiff) << 1);
                                                int restoredLow = restored & ~0;
                                                int next = restoredLow + (~restored | restoredLow);
                                                // Reaching zero, or starting at zero or below, means
                                                // every counted entry was accepted, and break
                                                // allEntriesChecked returns 957534961.
                                                if (remaining <= 0) {
                                                    break allEntriesChecked;
                                                }
                                                try {
                                                    Object[] arguments = {header};
                                                    byte first = (byte) -encodedTable[2];
                                                    byte second = (byte) -encodedTable[50];
                                                    byte tableByte = encodedTable[48];
                                                    int low = tableByte & ~0;
                                                    int inverted = (tableByte | 0xffffffff) & ~low;
                                                    int restoredByte = inverted & low | inverted ^ low;
                                                    int carry = low & restoredByte;
                                                    int doubled = (low ^ restoredByte | carry) << 1;
                                                    int negated = -(~carry & (restoredByte | low));
                                                    Class.forName(decodeString(first, second, (byte) ((doubled ^ negated) + ((negated & doubled) << 1))))
                                                            .getMethod(decodeString(30, (byte) encodedTable[28], (byte) encodedTable[25]), byteArrayType)
                                                            .invoke(file, arguments);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                // reset discards the previous entry's header and
                                                // data so this header starts a fresh checksum.
                                                crc.reset();
                                                crc.update(header);
                                                // Every entry header must produce this single CRC
                                                // value; a mismatch breaks headerMismatch and
                                                // returns 957534963.
                                                if (crc.getValue() != 1388741895L) {
                                                    break headerMismatch;
                                                }
                                                try {
                                                    // 20 is passed to the int-taking method between the
                                                    // header read and the length read.
                                                    Object[] arguments = {20};
                                                    byte first = (byte) -encodedTable[2];
                                                    byte second = (byte) -encodedTable[50];
                                                    byte tableByte = encodedTable[48];
                                                    int inverted = tableByte & 0 | ~tableByte & ~0;
                                                    int doubled = -(-((tableByte & ~0) << 1));
                                                    Class.forName(decodeString(first, second, (byte) ((inverted & doubled) + (doubled | inverted))))
                                                            .getMethod(decodeString((byte) -encodedTable[7], (byte) encodedTable[58], (byte) encodedTable[25]),
                                                            int.class).invoke(file, arguments);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                short lengthValue;
                                                try {
                                                    byte first = (byte) -encodedTable[2];
                                                    byte second = (byte) -encodedTable[50];
                                                    byte tableByte = encodedTable[48];
                                                    int low = tableByte & ~0;
                                                    Class<?> fileType = Class.forName(decodeString(first, second,
                                                            (byte) (((tableByte & 0 | ~tableByte & ~0 | low) << 1)
                                                            - ((tableByte | 0xffffffff) & ((low | 0xffffffff) & ~(low & ~0))))));
                                                    byte modeByte = encodedTable[18];
                                                    lengthValue = ((Short) fileType.getMethod(decodeString((byte) (~modeByte
                                                            - ~-(-((modeByte & ~0) << 1)) - 1), (byte) encodedTable[28], (byte) encodedTable[25]),
                                                            null).invoke(file, null)).shortValue();
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                // The reversed short sizes the data buffer: a
                                                // negative reversed value throws
                                                // NegativeArraySizeException, caught below as a
                                                // failure, and zero gives an empty buffer, which
                                                // leaves the checksum as the header's alone.
                                                byte[] entryData = new byte[Short.reverseBytes(lengthValue)];
                                                try {
                                                    Object[] arguments = {12};
                                                    byte first = (byte) -encodedTable[2];
                                                    byte second = (byte) -encodedTable[50];
                                                    byte tableByte = encodedTable[48];
                                                    int inverted = ~tableByte;
                                                    int low = tableByte & ~0;
                                                    int doubled = (inverted ^ low | inverted & low) << 1;
                                                    int zero = tableByte & 0;
                                                    int invertedLow = ~low & (tableByte | 0xffffffff) & ~0;
                                                    int negated = -(zero & invertedLow | zero ^ invertedLow);
                                                    int carry = doubled & negated;
                                                    int merged = -(-(negated ^ doubled | carry));
                                                    Class.forName(decodeString(first, second, (byte) (((carry | merged) << 1) - (merged ^ carry))))
                                                            .getMethod(decodeString((byte) -encodedTable[7], (byte) encodedTable[58], (byte) encodedTable[25]),
                                                            int.class).invoke(file, arguments);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                int offsetField;
                                                try {
                                                    byte first = (byte) -encodedTable[2];
                                                    byte second = (byte) -encodedTable[50];
                                                    byte tableByte = encodedTable[48];
                                                    int high = tableByte | 0xffffffff;
                                                    int doubled = high << 1;
                                                    int negated = -(~(tableByte & ~0) & high);
                                                    offsetField = ((Integer) Class.forName(decodeString(first, second,
                                                            (byte) (((doubled | negated) << 1) - (negated ^ doubled))))
                                                            .getMethod(decodeString(72, (byte) encodedTable[28], (byte) encodedTable[45]), null)
                                                            .invoke(file, null)).intValue();
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                // Byte-reversed like the count and directory offset
                                                // above.
                                                int entryOffset = Integer.reverseBytes(offsetField);
                                                try {
                                                    Object[] arguments = {entryData};
                                                    byte first = (byte) -encodedTable[2];
                                                    byte second = (byte) -encodedTable[50];
                                                    byte tableByte = encodedTable[48];
                                                    int low = tableByte & ~0;
                                                    int doubled = (~tableByte | low) << 1;
                                                    int negated = -(~low & (tableByte | 0xffffffff));
                                                    Class.forName(decodeString(first, second, (byte) ((doubled ^ negated) + ((doubled & negated) << 1))))
                                                            .getMethod(decodeString(30, (byte) encodedTable[28], (byte) encodedTable[25]), byteArrayType)
                                                            .invoke(file, arguments);
                                                } catch (Throwable thrown) {
                                                    Throwable cause = thrown.getCause();
                                                    if (cause != null) {
                                                        throw cause;
                                                    }
                                                    throw thrown;
                                                }
                                                // update without a reset appends the data to the
                                                // header bytes already in the CRC, so checksum
                                                // covers header plus data.
                                                crc.update(entryData);
                                                long checksum = crc.getValue();
                                                // The first entry must match its own constant, or
                                                // firstEntryMismatch returns 957534962; its offset
                                                // then becomes the reference that later entries are
                                                // compared with.
                                                if (firstOffset < 0L) {
                                                    if (checksum != 3286905046L) {
                                                        break firstEntryMismatch;
                                                    }
                                                    remaining = next;
                                                    firstOffset = entryOffset;
                                                } else {
                                                    // For later entries, a checksum outside the three
                                                    // listed values passes only with an offset from 0 to
                                                    // firstOffset inclusive: a negative offset returns
                                                    // 957534967 and a larger one 957534966. With
                                                    // firstOffset 100, such an entry at offset 40 is
                                                    // accepted and one at 150 returns 957534966.
                                                    if (checksum != 2305745111L && checksum != 4254087999L
                                                            && checksum != 3845907709L) {
                                                        if (entryOffset < 0) {
                                                            break negativeOffset;
                                                        }
                                                        if (entryOffset > firstOffset) {
                                                            break offsetOutOfOrder;
                                                        }
                                                    } else if (entryOffset < firstOffset) {
                                                        // An entry whose checksum is one of the three listed
                                                        // values and whose offset is below firstOffset
                                                        // leaves the loop here and returns 957534964; at or
                                                        // above firstOffset it is accepted.
                                                        break;
                                                    }
                                                    remaining = next;
                                                }
                                            }
                                        } catch (Throwable thrown) {
                                            // Any throwable during the checks, including one
                                            // rethrown from a reflective call or a negative array
                                            // size, goes to closeAndRethrow.
                                            error = thrown;
                                            break closeAndRethrow;
                                        }
                                        // Reached only when the while loop ends through its plain
                                        // break.
                                        try {
                                            try {
                                                // A failed close is ignored so the status code is
                                                // still returned; a throwable other than IOException
                                                // goes to the outer catch and is recorded as
                                                // failure.
                                                file.close();
                                            } catch (IOException ignored) {}
                                            return 957534964;
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break failed;
                                        }
                                    }
                                    // Reached through break offsetOutOfOrder: an entry with an
                                    // unlisted checksum had an offset above the first entry's.
                                    try {
                                        try {
                                            file.close();
                                        } catch (IOException ignored) {}
                                        return 957534966;
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break failed;
                                    }
                                }
                                // Reached through break negativeOffset: an entry with an unlisted
                                // checksum had a negative offset.
                                try {
                                    try {
                                        file.close();
                                    } catch (IOException ignored) {}
                                    return 957534967;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break failed;
                                }
                            }
                            // Reached through break firstEntryMismatch: the first entry's
                            // header-plus-data CRC differed from its constant.
                            try {
                                try {
                                    file.close();
                                } catch (IOException ignored) {}
                                return 957534962;
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                        }
                        // Reached through break headerMismatch: an entry header's CRC differed
                        // from the expected value.
                        try {
                            try {
                                file.close();
                            } catch (IOException ignored) {}
                            return 957534963;
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                    }
                    // Reached through break allEntriesChecked: remaining reached zero or started
                    // at zero or below.
                    try {
                        try {
                            file.close();
                        } catch (IOException ignored) {}
                        return 957534961;
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                }
                // Reached through break signatureMismatch: the first 8-byte record did not match.
                try {
                    try {
                        file.close();
                    } catch (IOException ignored) {}
                    return 957534960;
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
            }
            // Reached through break closeAndRethrow with error set; the file is closed first, then
            // error is thrown and caught at once so it becomes failure, keeping its original stack
            // trace because throwing does not refill a trace.
            try {
                try {
                    file.close();
                } catch (IOException ignored) {}
                throw error;
            } catch (Throwable thrown) {
                failure = thrown;
            }
        }
        // The top frame is where the throwable was created, which after unwrapping can lie inside
        // the invoked method rather than in this class, so the line number may come from that
        // code.
        StackTraceElement[] stackTrace = failure.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            lineNumber = failure.getStackTrace()[0].getLineNumber();
        }
        // combined works out to lineNumber + 8: bit plus withBit is (lineNumber & 8) + (lineNumber
        // | 8), and the doubled-or minus xor form is a plain sum.
        int bit = lineNumber & 8;
        int withBit = -(-(lineNumber ^ 8 | bit));
        int combined = ((bit | withBit) << 1) - (bit ^ withBit);
        int keyBits = combined & 0x3912d2f1;
        // 0xc6ed2d0e is ~0x3912d2f1, so flipped is combined ^ 0x3912d2f1.
        int flipped = ~combined & 0x3912d2f1 | 0xc6ed2d0e & combined;
        // (flipped | keyBits) & ~keyBits keeps flipped's bits outside keyBits, and flipped has
        // none inside them, so the result is (lineNumber + 8) ^ 0x3912d2f1; lineNumber 100 gives
        // 108 ^ 0x3912d2f1 = 0x3912d29d.
        return (flipped & keyBits | flipped ^ keyBits) & ~keyBits;
    }

    // Decodes a string from the encoded table; the counter updates only steer the control flow.
    public static String decodeString(int indexSeed, short valueSeed, byte lengthSeed) {
        // stepped is state + 0x51: (state | 0x51) & ~common is state ^ 0x51, and subtracting
        // ~(common << 1) and then 1 adds common twice.
        int state = shadowCounter;
        int common = state & 0x51;
        int stepped = ((state | 0x51) & ~common) - ~(common << 1) - 1;
        counter = stepped % 128;
        if (stepped % 2 != 0) {}
        int shadow = shadowCounter;
        int shared = shadow & 0x67;
        int exclusive = (shadow | 0x67) & ~shared;
        int sharedTwice = -(-(shared << 1));
        int advanced = (exclusive ^ sharedTwice) + ((exclusive & sharedTwice) << 1);
        // advanced is shadow + 0x67 by the xor-plus-twice-and identity; it replaces the counter
        // value set just above.
        counter = advanced % 128;
        int advancedParity = advanced % 2;
        int shadowNow = shadowCounter;
        int both = shadowNow & 0x41;
        int either = -(-(shadowNow ^ 0x41 | both));
        int moved = (both & either) + (either | both);
        // Each assignment to counter here replaces the previous one, so after this step counter is
        // (shadowCounter + 0x41) % 128, which is 80 on a first call where shadowCounter is 15.
        counter = moved % 128;
        int movedParity = moved % 2;
        int seedValue = seed;
        int seedBoth = seedValue & 0x45;
        int seedEither = seedValue ^ 0x45 | seedBoth;
        // The tested sum is seed + 0x45; with seed 1 it is 70, even, so the else branch sets
        // counter to (shadowCounter + 0x5b) % 128.
        if (((seedBoth ^ seedEither) + ((seedEither & seedBoth) << 1)) % 2 != 0) {
            // When the sum is odd, shadowCounter is written twice from counter; the second value,
            // (counter + 0x31) % 128, is the one kept.
            int bumped = counter + 84;
            int bumpedLess = (bumped & ~0) + (bumped | 0xffffffff);
            shadowCounter = bumpedLess % 128;
            if (bumpedLess % 2 == 0) {}
            int counterNow = counter;
            int counterXor = counterNow ^ 0x31;
            int counterStep = ((counterNow & 0x31 | counterXor) << 1) - ~-counterXor - 1;
            shadowCounter = counterStep % 128;
            if (counterStep % 2 == 0) {}
        } else {
            int shadowValue = shadowCounter;
            int shadowStep = ((shadowValue | 0x5b) << 1) - (shadowValue ^ 0x5b);
            counter = shadowStep % 128;
            if (shadowStep % 2 != 0) {}
        }
        // length works out to lengthSeed + 1: lengthSum is lengthSeed + 0x7c, and adding
        // 0xffffff85 (-123) through the doubled-or minus xor identity leaves lengthSeed + 1, so
        // lengthSeed 4 yields a five-byte string.
        int lengthCommon = lengthSeed & 0x7c;
        int lengthSum = lengthCommon + (lengthSeed ^ 0x7c | lengthCommon);
        int lengthFlipped = lengthSum ^ 0xffffff85;
        int lengthTwice = (lengthSum & ~0x7a | lengthFlipped) << 1;
        int lengthNegated = -lengthFlipped;
        int length = (lengthTwice & lengthNegated) + (lengthNegated | lengthTwice);
        // value starts at 0x73 - valueSeed, that is 115 - valueSeed: the xor-plus-twice-and form
        // adds 0x73 to -valueSeed.
        int negatedValue = -valueSeed;
        int value = (~negatedValue & 0x73 | negatedValue & ~0x73) - ~((negatedValue & 0x73) << 1) - 1;
        byte[] table = encodedTable;
        // index starts at 99 - indexSeed, the sum of -indexSeed and 0x63 written as doubled-or
        // minus xor.
        int negatedIndex = -indexSeed;
        int index = ((negatedIndex ^ 0x63 | negatedIndex & 0x63) << 1) - (negatedIndex & ~0x63 | ~negatedIndex & 0x63);
        byte[] bytes = new byte[length];
        // last is length - 1, the final slot the loop writes before returning.
        int last = (length & ~0) + (length | 0xffffffff);
        int shadowBefore = shadowCounter;
        int branch;
        // On the non-null path branch is 89, which starts position at 0 with index and value as
        // computed above.
        if (table == null) {
            int nullMerged = shadowBefore | 0x1f;
            int nullMoved = (nullMerged << 1) - (~(shadowBefore & 0x1f) & nullMerged);
            counter = nullMoved % 128;
            int nullParity = nullMoved % 2;
            int nullStep = shadowCounter + 104 - 1;
            counter = nullStep % 128;
            if (nullStep % 2 != 0) {}
            branch = 43;
        } else {
            // shadowBefore is a local copy, so adding 12 leaves shadowCounter unchanged; counter
            // ends as (shadowCounter + 69) % 128, which is 84 when shadowCounter is 15.
            shadowBefore += 12;
            int tableStep = shadowBefore - 1;
            counter = tableStep % 128;
            int tableParity = tableStep % 2;
            branch = 89;
            int tableBump = shadowCounter + 69;
            counter = tableBump % 128;
            int tableBumpParity = tableBump % 2;
        }
        int position;
        if (branch != 43) {
            position = 0;
        } else {
            // Taken only when table is null; it moves the counters, then advances index and value
            // once, using previousIndex in place of a table byte.
            int route;
            if ((seed + 31) % 2 != 0) {
                int routeStep = counter + 22 - 1;
                shadowCounter = routeStep % 128;
                if (routeStep % 2 == 0) {}
                int routeShadow = shadowCounter;
                int routeTwice = (routeShadow ^ 0xb | routeShadow & 0xb) << 1;
                int routeNegated = -(~routeShadow & 0xb | routeShadow & ~0xb);
                int routeSum = (routeTwice ^ routeNegated) + ((routeNegated & routeTwice) << 1);
                counter = routeSum % 128;
                route = (routeSum % 2 != 0 ? 58 : 31) != 31 ? 97 : 16;
            } else {
                int routeCounter = counter;
                int routeAdded = (routeCounter ^ 0x36) + ((routeCounter & 0x36) << 1);
                int routeLess = ~routeAdded + ((routeAdded & ~0) << 1);
                shadowCounter = routeLess % 128;
                if (routeLess % 2 == 0) {}
                int routeShadow = shadowCounter;
                int routeBoth = routeShadow & 0x23;
                int routeEither = routeShadow ^ 0x23 | routeBoth;
                int routeSum = (routeBoth ^ routeEither) + ((routeEither & routeBoth) << 1);
                counter = routeSum % 128;
                route = (routeSum % 2 != 0 ? 48 : 0) != 0 ? 112 : 78;
                int routeTail = shadowCounter + 67 - 1 - 0 - 1;
                counter = routeTail % 128;
                if (routeTail % 2 != 0) {}
            }
            if (route != 78) {
                int routeEnd = counter + 87 - 1 - 1;
                shadowCounter = routeEnd % 128;
                if (routeEnd % 2 == 0) {}
            } else {
                int routeCounter = counter;
                int routeBoth = routeCounter & 0x6f;
                int routeEither = -(-(routeCounter ^ 0x6f | routeBoth));
                int routeEnd = (routeBoth ^ routeEither) + ((routeEither & routeBoth) << 1);
                shadowCounter = routeEnd % 128;
                if (routeEnd % 2 == 0) {}
            }
            int previousIndex = index;
            position = 0;
            int indexBoth = index & 0xe;
            int indexEither = -(-(index ^ 0xe | indexBoth));
            int indexSum = (indexBoth & indexEither) + (indexEither | indexBoth);
            int indexFlipped = indexSum ^ 0xfffffff3;
            int indexTwice = (indexSum & ~0xc | indexFlipped) << 1;
            int indexNegated = -indexFlipped;
            // Same step as in the loop: index + 14 plus 0xfffffff3 (-13) leaves index + 1.
            index = ((indexTwice | indexNegated) << 1) - (indexNegated ^ indexTwice);
            int valueSum = value - ~previousIndex;
            // value becomes value + previousIndex - 5: subtracting ~previousIndex adds
            // previousIndex + 1, and this line subtracts 1 and then 5.
            value = (valueSum & ~0) + (valueSum | 0xffffffff) - 3 - 1 - 0 - 1;
        }
        // Each pass stores value at position, returns once position reaches last, and otherwise
        // reads the next table byte and derives the next value from it.
        while (true) {
            // The narrowing cast keeps the low 8 bits, so a value of 300 is stored as 44.
            bytes[position] = (byte) value;
            // With length 1, last is 0, so the first stored value is returned as a one-character
            // string without reading the table.
            if (position == last) {
                // counter becomes (shadowCounter + 0x45) % 128 and then shadowCounter becomes
                // (counter + 0x31) % 128; these leftover values are what the next call starts
                // from.
                int finalShadow = shadowCounter;
                int finalBoth = finalShadow & 0x45;
                int finalStep = finalBoth - ~-(-(finalShadow ^ 0x45 | finalBoth)) - 1;
                counter = finalStep % 128;
                int finalParity = finalStep % 2;
                // The String constructor taking a high byte of 0 turns each byte into the char
                // with the same unsigned value, from 0 to 255, so byte -1 becomes char 255.
                String result = new String(bytes, 0);
                int closingCounter = counter;
                int closingBoth = closingCounter & 0x31;
                int closingStep = closingBoth + (closingCounter ^ 0x31 | closingBoth);
                shadowCounter = closingStep % 128;
                int closingParity = closingStep % 2;
                return result;
            }
            // loopStep, counter + 0x53, is overwritten at once by loopBump, so shadowCounter keeps
            // (counter + 23) % 128.
            int loopCounter = counter;
            int loopBoth = loopCounter & 0x53;
            int loopStep = ((loopCounter ^ 0x53 | loopBoth) << 1) - ~-((loopCounter | 0x53) & ~loopBoth) - 1;
            shadowCounter = loopStep % 128;
            if (loopStep % 2 == 0) {}
            int loopBump = counter + 24 - 1;
            shadowCounter = loopBump % 128;
            // Both branches below read table[index] before index moves on, so the first output
            // byte comes from value alone and each later byte adds one table entry.
            byte tableByte;
            // The parity of counter + 23 picks how position advances; with counter 84 on a first
            // call, 107 is odd and the else branch adds one.
            if ((loopBump % 2 == 0 ? 1 : 0) != 0) {
                int positionFlipped = position ^ 0xffffff96;
                int positionSum = ((position & ~0x69 | positionFlipped) << 1) - positionFlipped;
                int positionBoth = positionSum & 0x74;
                int positionEither = positionSum ^ 0x74 | positionBoth;
                tableByte = table[index];
                position = (positionBoth & positionEither) + (positionBoth | positionEither);
            } else {
                position++;
                tableByte = table[index];
            }
            int parityCounter = counter;
            int parityBoth = parityCounter & 0x2f;
            // parityStep is counter + 0x2f and its parity picks which seed test runs: counter 84
            // gives 131, odd, so the seed + 0x23 test runs, and with seed 1 that is 36, even, so
            // the block is left without changing counter.
            int parityStep = ((parityCounter ^ 0x2f | parityBoth) << 1) - ((parityCounter | 0x2f) & ~parityBoth);
            shadowCounter = parityStep % 128;
            seedCheck: {
                if ((parityStep % 2 == 0 ? 76 : 39) != 76) {
                    int seedNow = seed;
                    if (((seedNow & ~0x23 | ~seedNow & 0x23) - ~((seedNow & 0x23) << 1) - 1) % 2 == 0) {
                        break seedCheck;
                    }
                } else if (seed >>> 97 >> 5 == 0) {
                    break seedCheck;
                }
                // Reached only when the chosen seed test fails; on a pass that continues it is the
                // one place that changes counter, setting it to (shadowCounter + 23) % 128, since
                // checkStep is checkSum - 1.
                int checkShadow = shadowCounter;
                int checkSum = (checkShadow ^ 0x18) + ((checkShadow & 0x18) << 1);
                int checkStep = ~checkSum + ((checkSum & ~0) << 1);
                counter = checkStep % 128;
                int checkParity = checkStep % 2;
            }
            int tailCounter = counter;
            // tailStep is counter + 0x53; this shadowCounter value is what the closing steps start
            // from when the next pass returns.
            int tailStep = ((tailCounter | 0x53) << 1) - (tailCounter ^ 0x53);
            shadowCounter = tailStep % 128;
            int tailParity = tailStep % 2;
            // index advances by exactly one: nextSum is index + 14, and adding 0xfffffff3 (-13)
            // through the same identity as for length leaves index + 1.
            int nextBoth = index & 0xe;
            int nextEither = -(-(index ^ 0xe | nextBoth));
            int nextSum = (nextBoth & nextEither) + (nextEither | nextBoth);
            int nextFlipped = nextSum ^ 0xfffffff3;
            int nextTwice = (nextSum & ~0xc | nextFlipped) << 1;
            int nextNegated = -nextFlipped;
            index = ((nextTwice | nextNegated) << 1) - (nextNegated ^ nextTwice);
            // value becomes value + tableByte - 5: subtracting ~tableByte adds tableByte + 1, and
            // the next line subtracts 1 and then 5, so value 100 and a table byte of 7 give 102.
            int valueSum = value - ~tableByte;
            value = (valueSum & ~0) + (valueSum | 0xffffffff) - 3 - 1 - 0 - 1;
        }
    }
}
