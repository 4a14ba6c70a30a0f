/*
 * Decrypts a byte stream in 16-byte blocks pulled from the wrapped stream, handing out plaintext
 * one buffered block at a time. Each read path goes through refillBlock, which fills block, calls
 * decryptBlock into outBlock, and resets position and limit. One source byte is kept in nextByte
 * as look-ahead so the final block can be told apart and its padding dropped. The constructor
 * expands the key and inverts keyMap, which then chooses which state word feeds each byte position
 * of every column in decryptBlock. The scratch arrays and counters are shared instance state, so
 * one instance must not be read from several threads at once.
 */
package app.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BlockCipherInputStream extends FilterInputStream {

    public static final byte[] inverseSbox = AesTables.invSbox;
    public static final int[] roundTable0 = AesTables.roundTable0;
    public static final int[] roundTable1 = AesTables.roundTable1;
    public static final int[] roundTable2 = AesTables.roundTable2;
    public static final int[] roundTable3 = AesTables.roundTable3;

    public final int rounds;
    public final int[] roundKeys;
    public final byte[][] keyMap;
    public final int[] state = new int[4];
    public final byte[] block = new byte[16];

    public final byte[] outBlock = new byte[16];
    /**
     * Integer.MAX_VALUE marks that no look-ahead byte has been read yet; any value from in.read()
     * is -1 to 255.
     */
    public int nextByte = Integer.MAX_VALUE;
    /**
     * Starting at 16 makes the first read decrypt a block; 16 always means outBlock is used up.
     */
    public int position = 16;
    public int limit = 16;

    public BlockCipherInputStream(InputStream in, int rounds, byte[] key, byte[][] keyMap) {
        super(in);
        this.rounds = rounds;
        this.roundKeys = AesTables.expandKey(key, rounds);
        this.keyMap = invertKeyMap(keyMap);
    }

    /**
     * Each row must be a permutation of 0 to length-1, or indexing fails or slots stay 0. For
     * example, row {1,2,3,0} becomes {3,0,1,2}, since inverted[1]=0, inverted[2]=1, inverted[3]=2
     * and inverted[0]=3.
     */
    public static byte[][] invertKeyMap(byte[][] keyMap) {
        byte[][] inverted = new byte[keyMap.length][];
        for (int row = 0; row < keyMap.length; row++) {
            inverted[row] = new byte[keyMap[row].length];
            for (int column = 0; column < keyMap[row].length; column++) {
                inverted[row][keyMap[row][column]] = (byte) column;
            }
        }
        return inverted;
    }

    @Override
    public final int read() throws IOException {
        refillBlock();
        if (position >= limit) {
            return -1;
        }
        return outBlock[position++] & 0xff;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        // A length of 0 skips the loop and returns 0 without touching the source.
        int end = offset + length;

        for (int current = offset; current < end; ++current) {
            refillBlock();
            if (position >= limit) {
                // Returns -1 only when nothing was copied; otherwise it returns the short count
                // gathered before the end.
                return current == offset ? -1 : current - offset;
            }
            buffer[current] = outBlock[position++];
        }

        return length;
    }

    @Override
    public final long skip(long bytesToSkip) throws IOException {
        long skipped = 0;

        // Skips byte by byte through read(), so the bytes are still decrypted and padding is
        // honoured.
        while (skipped < bytesToSkip) {
            if (read() == -1) {
                return skipped;
            }
            ++skipped;
        }

        return skipped;
    }

    @Override
    public final int available() throws IOException {
        refillBlock();
        return limit - position;
    }

    public final int refillBlock() throws IOException {
        // One byte is always read ahead so that the last block can be recognized
        if (nextByte == Integer.MAX_VALUE) {
            nextByte = in.read();
        }
        // A block is only fetched once the current one is fully consumed. The input must therefore
        // hold at least one full block, and a missing or partial block throws instead of returning
        // end-of-stream.
        if (position == 16) {
            block[0] = (byte) nextByte;
            if (nextByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int filled = 1;
            do {
                int read = in.read(block, filled, 16 - filled);
                if (read <= 0) {
                    break;
                }
                filled += read;
            } while (filled < 16);
            if (filled < 16) {
                throw new IllegalStateException("unexpected block size");
            }
            decryptBlock(block, outBlock);
            nextByte = in.read();
            position = 0;
            // The last block ends with the number of padding bytes
            limit = nextByte < 0 ? 16 - (outBlock[15] & 0xff) : 16;
        }
        return limit;
    }

    public final void decryptBlock(byte[] input, byte[] output) {
        // Packs the bytes big-endian into four words, with byte 0 as the top byte, and XORs in the
        // first four round keys.
        state[0] = ((input[0] << 24) | ((input[1] & 0xff) << 16) | ((input[2] & 0xff) << 8) | (input[3] & 0xff))
                ^ roundKeys[0];
        state[1] = ((input[4] << 24) | ((input[5] & 0xff) << 16) | ((input[6] & 0xff) << 8) | (input[7] & 0xff))
                ^ roundKeys[1];
        state[2] = ((input[8] << 24) | ((input[9] & 0xff) << 16) | ((input[10] & 0xff) << 8) | (input[11] & 0xff))
                ^ roundKeys[2];
        state[3] = ((input[12] << 24) | ((input[13] & 0xff) << 16) | ((input[14] & 0xff) << 8) | (input[15] & 0xff))
                ^ roundKeys[3];

        int keyOffset = 4;
        // Runs rounds-1 table rounds, using four round-key words each. roundKeys therefore needs
        // at least 4*(rounds+1) entries, because the final step reads words 4*rounds to
        // 4*rounds+3.
        for (int round = 1; round < rounds; round++) {
            // For column j, row r takes its byte from state[keyMap[r][j]], so the inverted map
            // decides the word each byte comes from.
            int t0 = roundTable0[state[keyMap[0][0]] >>> 24]
                    ^ roundTable1[(state[keyMap[1][0]] >>> 16) & 0xff]
                    ^ roundTable2[(state[keyMap[2][0]] >>> 8) & 0xff]
                    ^ roundTable3[state[keyMap[3][0]] & 0xff]
                    ^ roundKeys[keyOffset];
            int t1 = roundTable0[state[keyMap[0][1]] >>> 24]
                    ^ roundTable1[(state[keyMap[1][1]] >>> 16) & 0xff]
                    ^ roundTable2[(state[keyMap[2][1]] >>> 8) & 0xff]
                    ^ roundTable3[state[keyMap[3][1]] & 0xff]
                    ^ roundKeys[keyOffset + 1];
            int t2 = roundTable0[state[keyMap[0][2]] >>> 24]
                    ^ roundTable1[(state[keyMap[1][2]] >>> 16) & 0xff]
                    ^ roundTable2[(state[keyMap[2][2]] >>> 8) & 0xff]
                    ^ roundTable3[state[keyMap[3][2]] & 0xff]
                    ^ roundKeys[keyOffset + 2];
            int t3 = roundTable0[state[keyMap[0][3]] >>> 24]
                    ^ roundTable1[(state[keyMap[1][3]] >>> 16) & 0xff]
                    ^ roundTable2[(state[keyMap[2][3]] >>> 8) & 0xff]
                    ^ roundTable3[state[keyMap[3][3]] & 0xff]
                    ^ roundKeys[keyOffset + 3];
            // The state is written only after all four temporaries are built, because each
            // temporary reads words that the others would overwrite.
            state[0] = t0;
            state[1] = t1;
            state[2] = t2;
            state[3] = t3;
            keyOffset += 4;
        }

        // Final round uses the byte table only
        int key0 = roundKeys[keyOffset];
        // The (byte) cast keeps only the low 8 bits, so each shifted key word gives just its
        // matching byte.
        output[0] = (byte) (inverseSbox[state[keyMap[0][0]] >>> 24] ^ (key0 >>> 24));
        output[1] = (byte) (inverseSbox[(state[keyMap[1][0]] >>> 16) & 0xff] ^ (key0 >>> 16));
        output[2] = (byte) (inverseSbox[(state[keyMap[2][0]] >>> 8) & 0xff] ^ (key0 >>> 8));
        output[3] = (byte) (inverseSbox[state[keyMap[3][0]] & 0xff] ^ key0);

        int key1 = roundKeys[keyOffset + 1];
        output[4] = (byte) (inverseSbox[state[keyMap[0][1]] >>> 24] ^ (key1 >>> 24));
        output[5] = (byte) (inverseSbox[(state[keyMap[1][1]] >>> 16) & 0xff] ^ (key1 >>> 16));
        output[6] = (byte) (inverseSbox[(state[keyMap[2][1]] >>> 8) & 0xff] ^ (key1 >>> 8));
        output[7] = (byte) (inverseSbox[state[keyMap[3][1]] & 0xff] ^ key1);

        int key2 = roundKeys[keyOffset + 2];
        output[8] = (byte) (inverseSbox[state[keyMap[0][2]] >>> 24] ^ (key2 >>> 24));
        output[9] = (byte) (inverseSbox[(state[keyMap[1][2]] >>> 16) & 0xff] ^ (key2 >>> 16));
        output[10] = (byte) (inverseSbox[(state[keyMap[2][2]] >>> 8) & 0xff] ^ (key2 >>> 8));
        output[11] = (byte) (inverseSbox[state[keyMap[3][2]] & 0xff] ^ key2);

        int key3 = roundKeys[keyOffset + 3];
        output[12] = (byte) (inverseSbox[state[keyMap[0][3]] >>> 24] ^ (key3 >>> 24));
        output[13] = (byte) (inverseSbox[(state[keyMap[1][3]] >>> 16) & 0xff] ^ (key3 >>> 16));
        output[14] = (byte) (inverseSbox[(state[keyMap[2][3]] >>> 8) & 0xff] ^ (key3 >>> 8));
        output[15] = (byte) (inverseSbox[state[keyMap[3][3]] & 0xff] ^ key3);
    }

    @Override
    public final boolean markSupported() {
        // The stream cannot rewind because decrypted blocks are discarded, so mark and reset do
        // nothing.
        return false;
    }

    @Override
    public final synchronized void mark(int readLimit) {
    }

    @Override
    public final synchronized void reset() {
    }

    @Override
    public final void close() throws IOException {
        super.close();
    }
}
