/*
 * Combines byte arrays by folding them with XOR, and also wraps a Gson JsonArray behind chainable
 * append methods. foldArrays feeds its varargs into foldChunks, which first measures the longest
 * chunk and then builds each output byte from every chunk. asIterable exposes a byte array through
 * ByteArrayIterator. The instance methods add strings, numbers, elements and arrays to the one
 * JsonArray and return this so calls can be chained. Every method reads and rewrites the shared
 * static step counters.
 */
package app.bytes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.Iterator;

public final class ByteChunks {
    // Step counters updated on every call; a call throws when its step has the wrong parity.
    public static int flowState;
    public static int flowToggle = 1;
    public final JsonArray builder = new JsonArray();

    /**
     * The varargs array is viewed as a list and handed straight to foldChunks; with no arguments
     * the fold yields a zero-length array.
     */
    public static byte[] foldArrays(byte[]... arrays) {
        flowToggle = (flowState + 87) % 128;
        byte[] bArrFoldChunks = foldChunks(Arrays.asList(arrays));
        int step = flowToggle + 111;
        flowState = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return bArrFoldChunks;
    }

    // XOR of all chunks, each one repeated cyclically up to the length of the longest.
    public static byte[] foldChunks(Iterable<byte[]> iterable) {
        flowState = (flowToggle + 29) % 128;
        Iterator<byte[]> it = iterable.iterator();
        flowToggle = (flowState + 117) % 128;
        // First pass: the output length is the longest chunk length, so an empty iterable, or one
        // holding only empty chunks, gives a zero-length result.
        int iMax = 0;
        while (it.hasNext()) {
            int step = flowState + 123;
            flowToggle = step % 128;
            iMax = Math.max(iMax, it.next().length);
            if (step % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }
            flowToggle = (flowState + 49) % 128;
        }
        byte[] bArr = new byte[iMax];
        flowToggle = (flowState + 117) % 128;
        int index = 0;
        while (index < iMax) {
            flowState = (flowToggle + 109) % 128;
            // The iterable is iterated afresh for every output index, so it must support repeated
            // iteration and yield the same chunks each time.
            Iterator<byte[]> chunkIterator = iterable.iterator();
            flowState = (flowToggle + 61) % 128;
            byte value = 0;
            while (chunkIterator.hasNext()) {
                int step = flowToggle + 45;
                flowState = step % 128;
                byte[] next = chunkIterator.next();
                if (step % 2 != 0) {
                    throw new NullPointerException();
                }
                // Empty chunks are skipped, which keeps the modulo below from dividing by zero.
                // index % next.length repeats shorter chunks, e.g. chunks {1,2,3} and {4} give
                // {1^4, 2^4, 3^4} = {5, 6, 7}.
                if (next.length != 0) {
                    value = (byte) (value ^ next[index % next.length]);
                    flowToggle = (flowState + 117) % 128;
                }
                flowToggle = (flowState + 7) % 128;
            }
            bArr[index] = value;
            index++;
            flowState = (flowToggle + 33) % 128;
        }
        flowToggle = (flowState + 73) % 128;
        return bArr;
    }

    /**
     * The returned Iterable builds a new ByteArrayIterator on each iterator() call, so it can be
     * walked repeatedly over the same array, which is not copied.
     */
    public static Iterable<Byte> asIterable(byte... bArr) {
        int step = flowState + 95;
        flowToggle = step % 128;
        Iterable<Byte> iterable = new Iterable<Byte>() {
            @Override
            public final Iterator<Byte> iterator() {
                ByteArrayIterator iterator = new ByteArrayIterator(bArr);
                flowState = (flowToggle + 73) % 128;
                return iterator;
            }
        };
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return iterable;
    }

    /**
     * The new instance starts with an empty JsonArray builder.
     */
    public static ByteChunks create() {
        ByteChunks byteChunks = new ByteChunks();
        flowToggle = (flowState + 119) % 128;
        return byteChunks;
    }

    public final ByteChunks append(JsonElement value) {
        flowState = (flowToggle + 7) % 128;
        this.builder.add(value);
        int step = flowToggle + 115;
        flowState = step % 128;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return this;
    }

    /**
     * Each JsonArray is added as one nested element and is not flattened, so appending two arrays
     * grows the builder by two elements.
     */
    public final ByteChunks appendAllBuilders(Iterable<JsonArray> iterable) {
        int step = flowToggle + 101;
        flowState = step % 128;
        Iterator<JsonArray> it = iterable.iterator();
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        while (it.hasNext()) {
            flowState = (flowToggle + 7) % 128;
            this.builder.add(it.next());
            flowToggle = (flowState + 33) % 128;
        }
        int finalStep = flowToggle + 37;
        flowState = finalStep % 128;
        if (finalStep % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return this;
    }

    public final ByteChunks append(JsonArray value) {
        flowState = (flowToggle + 123) % 128;
        this.builder.add(value);
        flowToggle = (flowState + 29) % 128;
        return this;
    }

    public final ByteChunks append(String str) {
        int step = flowToggle + 49;
        flowState = step % 128;
        this.builder.add(str);
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        return this;
    }

    public final ByteChunks append(Integer num) {
        flowToggle = (flowState + 117) % 128;
        this.builder.add(num);
        flowState = (flowToggle + 107) % 128;
        return this;
    }

    public final ByteChunks append(Long l) {
        flowState = (flowToggle + 59) % 128;
        this.builder.add(l);
        int step = flowState + 23;
        flowToggle = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return this;
    }

    /**
     * Adds each string as its own element in iteration order; duplicates are kept.
     */
    public final ByteChunks appendAll(Iterable<String> iterable) {
        flowToggle = (flowState + 51) % 128;
        Iterator<String> it = iterable.iterator();
        flowState = (flowToggle + 115) % 128;
        while (it.hasNext()) {
            int step = flowState + 11;
            flowToggle = step % 128;
            this.builder.add(it.next());
            if (step % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }
            flowToggle = (flowState + 87) % 128;
        }
        int finalStep = flowToggle + 61;
        flowState = finalStep % 128;
        if (finalStep % 2 != 0) {
            throw new NullPointerException();
        }
        return this;
    }

    /**
     * Returns the live builder field itself, so changes made through the returned array and later
     * appends show up in each other.
     */
    public final JsonArray getBuilder() {
        int step = flowState + 31;
        flowToggle = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return this.builder;
    }
}
