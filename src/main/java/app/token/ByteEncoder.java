package app.token;

import app.core2.BinaryFunction;
import app.core2.ConcatenatedIterable;
import app.core2.CyclingIterator;
import app.core2.FlatteningIterator;
import app.core2.MappedIterator;
import app.core2.PairwiseIterator;
import app.core2.TransformedIterable;
import app.core2.ZipIterator;
import app.bytes.ByteChunks;
import app.bytes.ChunkSequence;
import app.bytes.Holder;
import app.bytes.Settings2;
import app.bytes.Utf8Holder;
import app.cache.key.LongKey;
import app.cache.key.Pair2;
import app.digest.ClientConfig;

import java.util.Arrays;
import java.util.Iterator;

public final class ByteEncoder implements BinaryFunction {
    // Counters stepped on every call; several parity checks on them deliberately raise exceptions.
    public static int flipCounter;
    public static final ByteEncoder INSTANCE;
    public static final byte[] EMPTY;
    public static int rollState;

    static {
        rollState = 1;
        INSTANCE = new ByteEncoder();
        EMPTY = new byte[0];
        rollState = (flipCounter + 0x37) % 128;
    }

    public static BinaryFunction<LongKey, Holder, byte[]> getInstance() {
        rollState = (flipCounter + 0x51) % 128;
        final ByteEncoder instance = ByteEncoder.INSTANCE;
        rollState = (flipCounter + 0x15) % 128;
        return instance;
    }

    @Override
    public final Object apply(final Object key, final Object holder) {
        flipCounter = (rollState + 0x6b) % 128;
        final Object result = ByteEncoder.encode((LongKey) key, (Holder) holder);
        rollState = (flipCounter + 1) % 128;
        return result;
    }

    public static byte[] encode(final LongKey key, final Holder holder) {
        rollState = (flipCounter + 0x47) % 128;
        final Settings2 settings = holder.settings;
        final ClientConfig config = holder.source;
        final byte[] name = key.name.getBytes(Utf8Holder.utf8);
        final Settings2 _settings = holder.settings;
        final ClientConfig _config = holder.source;
        // An empty name fails here with an index error. name[0] is a signed byte, so >>> 4 gives
        // the high nibble only for first bytes below 0x80; for a lead byte like 0xC3 the
        // sign-extended int shifts to 268435452. h is always 0..15.
        final int l = name[0] >>> 4;
        final int h = name[0] & 15;
        // The cycle lets the name bytes feed the bit sequence without end; skipping one byte makes
        // the sequence start at the second byte and wrap round to the first. A one-byte name
        // repeats that same byte.
        final Iterator<Byte> source = CyclingIterator.cycle(ByteChunks.asIterable(name));
        source.next();
        // Each byte is split into its eight bits; consecutive bit pairs pick a sign and a nibble.
        final Iterator<Integer> sequence = MappedIterator.of(PairwiseIterator.pairwise(FlatteningIterator.of(MappedIterator.of(source, (Byte value) -> {
            rollState = (flipCounter + 0x3f) % 128;
            final byte bits = value.byteValue();
            final Boolean[] flags = new Boolean[8];
            int turn;
            boolean flag;
            if ((bits & 1) != 0) {
                rollState = (flipCounter + 0x71) % 128;
                flipCounter = (rollState + 0x75) % 128;
                flag = true;
            } else {
                rollState = (flipCounter + 0x69) % 128;
                flag = false;
            }
            flags[0] = flag;
            if ((bits & 2) == 0) {
                rollState = (flipCounter + 0x25) % 128;
                flag = false;
            } else {
                rollState = (flipCounter + 0x25) % 128;
                rollState = (flipCounter + 0x5b) % 128;
                flag = true;
            }
            flags[1] = flag;
            if ((bits & 4) == 0) {
                flipCounter = (rollState + 0x2d) % 128;
                flag = false;
            } else {
                turn = flipCounter + 0x3d;
                rollState = turn % 128;
                flag = turn % 2 != 0;
            }
            flags[2] = flag;
            if ((bits & 8) == 0) {
                rollState = (flipCounter + 0x17) % 128;
                flag = false;
            } else {
                rollState = (flipCounter + 41) % 128;
                flipCounter = (rollState + 0x23) % 128;
                flag = true;
            }
            flags[3] = flag;
            if ((bits & 0x10) == 0) {
                flipCounter = (rollState + 0x19) % 128;
                flag = false;
            } else {
                flipCounter = (rollState + 0x67) % 128;
                rollState = (flipCounter + 3) % 128;
                flag = true;
            }
            flags[4] = flag;
            if ((bits & 0x20) != 0) {
                flipCounter = (rollState + 0x65) % 128;
                flipCounter = (rollState + 0x45) % 128;
                flag = true;
            } else {
                rollState = (flipCounter + 0xb) % 128;
                flag = false;
            }
            flags[5] = flag;
            if ((bits & 0x40) != 0) {
                turn = rollState + 0x3b;
                flipCounter = turn % 128;
                flag = turn % 2 == 0;
                flipCounter = (rollState + 0x5f) % 128;
            } else {
                rollState = (flipCounter + 0x5d) % 128;
                flag = false;
            }
            flags[6] = flag;
            if ((bits & 0x80) != 0) {
                flipCounter = (rollState + 0x71) % 128;
                flag = true;
            } else {
                flipCounter = (rollState + 0x53) % 128;
                flag = false;
            }
            flags[7] = flag;
            // Flags are ordered from the least significant bit upward, so flags[0] is bit 0 of the
            // byte.
            final Iterator<Boolean> result = Arrays.asList(flags).iterator();
            turn = flipCounter + 1;
            rollState = turn % 128;
            if (turn % 2 == 0) {
                int trap = 29 / 0;
            }
            return result;
        }))), (Pair2<Boolean, Boolean> pair) -> {
            // The first flag of a pair picks the sign (+1 when set, -1 otherwise); the second
            // picks the magnitude (l when set, h otherwise). For a name starting with 'A' (0x41),
            // l is 4 and h is 1, so (true, false) gives +1 and (false, true) gives -4.
            int magnitude = l;
            rollState = (flipCounter + 119) % 128;
            int signum = -1;
            if (!pair.first.booleanValue()) {
                flipCounter = (rollState + 0x65) % 128;
            } else {
                rollState = (flipCounter + 0x61) % 128;
                rollState = (flipCounter + 0x73) % 128;
                signum = 1;
            }
            int turn;
            if (!pair.second.booleanValue()) {
                flipCounter = (rollState + 43) % 128;
                magnitude = h;
            } else {
                turn = rollState + 0x59;
                flipCounter = turn % 128;
                if (turn % 2 != 0) {
                    ((ByteEncoder) null).superHashCode();
                }
            }
            final Integer product = signum * magnitude;
            turn = flipCounter + 0x25;
            rollState = turn % 128;
            if (turn % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return product;
        });
        // Exactly 14 entries. The bit sequence never runs out, so this array is the finite side of
        // the zip below. Reordering or adding entries changes every result.
        final Integer[] tail = new Integer[14];
        tail[0] = _settings.size;
        tail[1] = _settings.limit;
        // Boolean options become 1 or -1 rather than 1 or 0, so a false option still moves the
        // fold.
        int flagValue;
        int step;
        if (_settings.enabled) {
            flipCounter = (rollState + 0x13) % 128;
            flagValue = 1;
        } else {
            rollState = (flipCounter + 0x71) % 128;
            flagValue = -1;
        }
        tail[2] = flagValue;
        if (!_config.compressed) {
            rollState = (flipCounter + 0x11) % 128;
            flagValue = -1;
        } else {
            step = flipCounter + 0x73;
            rollState = step % 128;
            flagValue = step % 2 == 0 ? 0 : 1;
            flipCounter = (rollState + 0x37) % 128;
        }
        tail[3] = flagValue;
        if (_config.strict) {
            rollState = (flipCounter + 0x41) % 128;
            flagValue = 1;
        } else {
            flipCounter = (rollState + 0x23) % 128;
            flagValue = -1;
        }
        tail[4] = flagValue;
        if (_config.cacheable) {
            flipCounter = (rollState + 7) % 128;
            flagValue = 1;
        } else {
            flipCounter = (rollState + 109) % 128;
            flagValue = -1;
        }
        tail[5] = flagValue;
        if (!_settings.visible) {
            flagValue = -1;
        } else {
            flipCounter = (rollState + 0x69) % 128;
            flipCounter = (rollState + 15) % 128;
            flagValue = 1;
        }
        tail[6] = flagValue;
        if (_settings.locked) {
            step = flipCounter + 0x77;
            rollState = step % 128;
            flagValue = step % 2 == 0 ? 0 : 1;
        } else {
            rollState = (flipCounter + 0x5f) % 128;
            flagValue = -1;
        }
        tail[7] = flagValue;
        if (!_config.debug) {
            rollState = (flipCounter + 0x57) % 128;
            flagValue = -1;
        } else {
            rollState = (flipCounter + 0x4f) % 128;
            flipCounter = (rollState + 0x2f) % 128;
            flagValue = 1;
        }
        tail[8] = flagValue;
        if (!_config.primary) {
            rollState = (flipCounter + 0x6f) % 128;
            flagValue = -1;
        } else {
            step = rollState + 0x1d;
            flipCounter = step % 128;
            flagValue = step % 2 != 0 ? 0 : 1;
            rollState = (flipCounter + 0x65) % 128;
        }
        tail[9] = flagValue;
        if (_config.compressed2) {
            step = flipCounter + 0x4b;
            rollState = step % 128;
            flagValue = step % 2 == 0 ? 0 : 1;
        } else {
            flagValue = -1;
        }
        tail[10] = flagValue;
        if (_config.async2) {
            rollState = (flipCounter + 0x1b) % 128;
            rollState = (flipCounter + 109) % 128;
            flagValue = 1;
        } else {
            flagValue = -1;
        }
        tail[11] = flagValue;
        flagValue = -1;
        if (!_config.trusted) {
            flipCounter = (rollState + 0x59) % 128;
        } else {
            flipCounter = (rollState + 0x49) % 128;
            flipCounter = (rollState + 3) % 128;
            flagValue = 1;
        }
        tail[12] = flagValue;
        // The port goes in unchanged and later serves as a multiplier or a shift count.
        tail[13] = _config.port;
        final Iterator<Pair2<Integer, Integer>> pairs = ZipIterator.zip(sequence, Arrays.asList(tail).iterator());
        // Int arithmetic from here on wraps on overflow and never throws.
        Integer current = 2015653483;
        // Which formula applies follows the parity of rollState + 0x6b. A shift count uses only
        // its low five bits, so a port of 443 shifts by 27 and a -1 entry shifts by 31. The
        // product branch with entry (-4, 1) lowers the accumulator by 4.
        final BinaryFunction<Integer, Pair2<Integer, Integer>, Integer> operation = (Integer acc, Pair2<Integer, Integer> entry) -> {
            final int turn = rollState + 0x6b;
            flipCounter = turn % 128;
            final int total = acc.intValue();
            if (turn % 2 != 0) {
                return total - (entry.first.intValue() << entry.second.intValue());
            }
            return total + entry.first.intValue() * entry.second.intValue();
        };
        rollState = (flipCounter + 0x37) % 128;
        while (pairs.hasNext()) {
            rollState = (flipCounter + 0x35) % 128;
            current = operation.apply(current, pairs.next());
            flipCounter = (rollState + 0x3d) % 128;
        }
        // The seed comes from the name bytes before mask rewrites them, so the fold must finish
        // before mask runs.
        final int rnd = current.intValue();
        final byte[][] nameEnc = new byte[16][];
        // mask changes name in place, and the masked array itself becomes the first chunk.
        ByteEncoder.mask(name, rnd);
        nameEnc[0] = name;
        nameEnc[1] = settings.title.getBytes(Utf8Holder.utf8);
        // Each text is encoded as UTF-8 and the pieces are concatenated with no separator.
        nameEnc[2] = ByteChunks.concat(settings.token.map((String text) -> {
            int turn = rollState + 0x3b;
            flipCounter = turn % 128;
            final byte[] result = text.getBytes(Utf8Holder.utf8);
            if (turn % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            turn = flipCounter + 0x5d;
            rollState = turn % 128;
            if (turn % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return result;
        }));
        // Absent optional values fall back to the shared EMPTY array, so the slot is kept with no
        // bytes. EMPTY is shared and must never be written to.
        nameEnc[3] = (byte[]) config.identifier.map((String text) -> {
            int turn = rollState + 0x37;
            flipCounter = turn % 128;
            final byte[] result = text.getBytes(Utf8Holder.utf8);
            if (turn % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            turn = flipCounter + 1;
            rollState = turn % 128;
            if (turn % 2 == 0) {
                int trap = 97 / 0;
            }
            return result;
        }).orValue(EMPTY);
        nameEnc[4] = (byte[]) config.alias.map((String text) -> {
            final int turn = rollState + 0x5d;
            flipCounter = turn % 128;
            final byte[] result = text.getBytes(Utf8Holder.utf8);
            if (turn % 2 != 0) {
                ((ByteEncoder) null).superHashCode();
            }
            return result;
        }).orValue(EMPTY);
        nameEnc[5] = settings.label.getBytes(Utf8Holder.utf8);
        nameEnc[6] = (byte[]) config.entries.map(items -> {
            int turn = rollState + 0x69;
            flipCounter = turn % 128;
            final byte[] result = ByteChunks.concat(TransformedIterable.of(entry -> {
                int inner = flipCounter + 25;
                rollState = inner % 128;
                final byte[] text = entry.value.getBytes(Utf8Holder.utf8);
                if (inner % 2 == 0) {
                    ((ByteEncoder) null).superHashCode();
                }
                inner = flipCounter + 0x67;
                rollState = inner % 128;
                if (inner % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return text;
            }, items));
            if (turn % 2 != 0) {
                ((ByteEncoder) null).superHashCode();
            }
            turn = flipCounter + 0x65;
            rollState = turn % 128;
            if (turn % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return result;
        }).orValue(EMPTY);
        nameEnc[7] = (byte[]) settings.tokens.map(items -> {
            final int turn = rollState + 0x4d;
            flipCounter = turn % 128;
            final byte[] result = ByteChunks.concat(ChunkSequence.of(TransformedIterable.of(token -> {
                int inner = rollState + 0x6b;
                flipCounter = inner % 128;
                final byte[] chunk = ByteChunks.concat(TransformedIterable.of((String text) -> {
                    final int part = flipCounter + 0x11;
                    rollState = part % 128;
                    final byte[] bytes = text.getBytes(Utf8Holder.utf8);
                    if (part % 2 == 0) {
                        int trap = 86 / 0;
                    }
                    return bytes;
                }, ConcatenatedIterable.of(token.first, token.second)));
                inner = flipCounter + 0x21;
                rollState = inner % 128;
                if (inner % 2 == 0) {
                    int trap = 21 / 0;
                }
                return chunk;
            }, items)));
            if (turn % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return result;
        }).orValue(EMPTY);
        nameEnc[8] = ByteChunks.concat(TransformedIterable.of((String text) -> {
            rollState = (flipCounter + 47) % 128;
            final byte[] result = text.getBytes(Utf8Holder.utf8);
            rollState = (flipCounter + 0x45) % 128;
            return result;
        }, settings.attributes.values()));
        // Each record adds its four fields in order, with the fourth written as decimal text.
        nameEnc[9] = ByteChunks.concat(ChunkSequence.of(TransformedIterable.of(row -> {
            rollState = (flipCounter + 0x57) % 128;
            final byte[] result = ByteChunks.concat(ChunkSequence.of(TransformedIterable.ofArray((String text) -> {
                final int inner = rollState + 9;
                flipCounter = inner % 128;
                final byte[] bytes = text.getBytes(Utf8Holder.utf8);
                if (inner % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return bytes;
            }, new String[]{row.first, row.second, row.third, Integer.toString(row.fourth)})));
            final int turn = rollState + 0x49;
            flipCounter = turn % 128;
            if (turn % 2 != 0) {
                ((ByteEncoder) null).superHashCode();
            }
            return result;
        }, config.records)));
        // Numbers are written as decimal text, so negative values include a leading '-'.
        nameEnc[10] = (byte[]) config.revision.map((Integer number) -> {
            final int turn = rollState + 3;
            flipCounter = turn % 128;
            final byte[] result = Integer.toString(number.intValue()).getBytes(Utf8Holder.utf8);
            if (turn % 2 != 0) {
                ((ByteEncoder) null).superHashCode();
            }
            return result;
        }).orValue(EMPTY);
        nameEnc[11] = (byte[]) config.extra.map((String text) -> {
            int turn = flipCounter + 0x57;
            rollState = turn % 128;
            final byte[] result = text.getBytes(Utf8Holder.utf8);
            if (turn % 2 == 0) {
                int trap = 10 / 0;
            }
            turn = rollState + 0x67;
            flipCounter = turn % 128;
            if (turn % 2 != 0) {
                int trap = 17 / 0;
            }
            return result;
        }).orValue(EMPTY);
        nameEnc[12] = (byte[]) config.start.map((Long number) -> {
            rollState = (flipCounter + 0xd) % 128;
            final byte[] result = Long.toString(number.longValue()).getBytes(Utf8Holder.utf8);
            flipCounter = (rollState + 0x5f) % 128;
            return result;
        }).orValue(EMPTY);
        nameEnc[13] = (byte[]) config.end.map((Long number) -> {
            int turn = rollState + 0x59;
            flipCounter = turn % 128;
            final byte[] result = Long.toString(number.longValue()).getBytes(Utf8Holder.utf8);
            if (turn % 2 != 0) {
                int trap = 43 / 0;
            }
            turn = flipCounter + 61;
            rollState = turn % 128;
            if (turn % 2 == 0) {
                ((ByteEncoder) null).superHashCode();
            }
            return result;
        }).orValue(EMPTY);
        nameEnc[14] = (byte[]) config.note.map((String text) -> {
            final int turn = rollState + 0x6b;
            flipCounter = turn % 128;
            final byte[] result = text.getBytes(Utf8Holder.utf8);
            if (turn % 2 != 0) {
                ((ByteEncoder) null).superHashCode();
            }
            return result;
        }).orValue(EMPTY);
        // The slot order in nameEnc fixes the output layout; moving a slot changes the encoded
        // bytes.
        nameEnc[15] = config.details.toString().getBytes(Utf8Holder.utf8);
        final byte[] enc = ByteChunks.join(nameEnc);
        step = flipCounter + 0x4d;
        rollState = step % 128;
        if (step % 2 == 0) {
            int trap = 0 / 0;
        }
        return enc;
    }

    // Spreads each byte plus the seed, in base-4 digits, onto the following bytes (in place).
    public static byte[] mask(final byte[] data, final int seed) {
        // Because both counters are static, every call from any thread moves the same state. The
        // outcome of each parity check therefore depends on all earlier calls.
        flipCounter = (rollState + 0x7b) % 128;
        flipCounter = (rollState + 0x69) % 128;
        int counter = 0;
        // Empty data skips the loop and comes back unchanged. Each byte is read after earlier
        // steps may already have added to it, so changes spread forward through the array.
        while (counter < data.length) {
            rollState = (flipCounter + 0x59) % 128;
            final int unsigned = data[counter] & 0xff;
            // Adding the seed can overflow int. The loop still ends, because dividing by 4
            // truncates toward zero for both signs and any int reaches 0 within 16 divisions.
            int phase = unsigned + seed;
            rollState = (flipCounter + 0x2f) % 128;
            int shift = 1;
            while (phase != 0) {
                flipCounter = (rollState + 1) % 128;
                // Targets start one place after the current byte and wrap around. With a one-byte
                // array every target is index 0, so the byte adds to itself.
                final int position = (counter + shift) % data.length;
                // Only the low eight bits of phase are added, with byte wraparound. For data {1,
                // 2} and seed 0: step 0 adds 1 to data[1], giving {1, 3}; step 1 adds 3 to
                // data[0], giving {4, 3}.
                data[position] = (byte) (data[position] + (byte) phase);
                // A phase of 10 adds 10 to the next byte and 2 to the one after, then stops.
                phase /= 4;
                shift++;
                flipCounter = (rollState + 0x39) % 128;
            }
            counter++;
            flipCounter = (rollState + 0x47) % 128;
        }
        rollState = (flipCounter + 0x5b) % 128;
        return data;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
