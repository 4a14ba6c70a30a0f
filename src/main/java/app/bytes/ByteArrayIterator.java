/*
 * Steps through a byte array one element at a time, handing each one out boxed as a Byte; position
 * is the index of the next element to return. hasNext reports whether position is still below the
 * array length. next throws NoSuchElementException once the end is reached, so callers pair the
 * two calls.
 */
package app.bytes;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteArrayIterator implements Iterator {
    // Step counters updated on every call; a call throws when its step has the wrong parity.
    public static int flowState;
    public static int flowToggle = 1;
    public byte[] data;
    public int position;

    public ByteArrayIterator(byte[] bArr) {
        this.data = bArr;
        this.position = 0;
    }

    @Override
    public final boolean hasNext() {
        flowToggle = (flowState + 53) % 128;
        if (this.position >= this.data.length) {
            flowToggle = (flowState + 9) % 128;
            return false;
        }
        flowState = (flowToggle + 53) % 128;
        // The parity test uses the freshly updated flowState: step is flowState plus 29, so an odd
        // flowState makes step even and the call throws.
        int step = flowState + 29;
        flowToggle = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        return true;
    }

    @Override
    public final Object next() {
        flowToggle = (flowState + 87) % 128;
        int i2 = this.position;
        if (i2 == this.data.length) {
            throw new NoSuchElementException();
        }
        // Position advances past the index being read, e.g. at position 2 of a 3-byte array the
        // byte at index 2 is returned and position becomes 3, after which hasNext reports false.
        this.position = i2 + 1;
        Byte b = this.data[i2];
        flowState = (flowToggle + 105) % 128;
        return b;
    }
}
