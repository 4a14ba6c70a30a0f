/*
 * Drains an InputStream line by line on its own thread into output, and getOutput returns the text
 * collected so far, so the full text needs run to have finished, for example via join. All
 * instances share the static counters stateA and stateB, which both methods advance by adding
 * constants modulo 128 without touching the text.
 */
package app.check;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamReaderThread extends Thread {
    public final BufferedReader reader;
    public final StringBuilder output;
    public static int stateB = 1;
    public static int stateA;

    public StreamReaderThread(InputStream stream) {
        this.reader = new BufferedReader(new InputStreamReader(stream));
        this.output = new StringBuilder();
    }

    @Override
    public final void run() {
        int current = stateB;
        int common = current & 57;
        int differing = (current | 57) & ~common;
        int carry = common << 1;
        stateA = ((differing & carry) + (differing | carry)) % 128;
        current = stateB;
        int either = current | 35;
        // Equals stateB + 35 and replaces the previous value; the default stateB of 1 gives 36.
        stateA = ((either << 1) - ~-(~(current & 35) & either) - 1) % 128;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                current = stateA;
                common = current & 93;
                differing = (current | 93) & ~common;
                carry = common << 1;
                stateB = ((differing & carry) + (differing | carry)) % 128;
                // readLine strips line terminators, so each line, the last included, ends in a
                // single \n here; an empty stream leaves output empty.
                output.append(line + "\n");
                current = stateA;
                stateB = ((current & 9) + (current | 9)) % 128;
                current = stateA;
                // Only this assignment survives the loop body, so stateB ends as stateA + 81 after
                // each line.
                stateB = ((current ^ 81) + ((current & 81) << 1)) % 128;
            }
            current = stateB;
            stateA = ((current & 16) + (current | 16) - 1) % 128;
            current = stateA;
            int step = (current ^ 9) + ((current & 9) << 1);
            stateB = step % 128;
            // The reader is closed before the parity check below, so an ArithmeticException from
            // it leaves no open reader.
            reader.close();
            if (step % 2 == 0) {
                // deliberately throws an ArithmeticException when the counter is even
                int unused = 40 / 0;
            }
            current = stateB;
            common = current & 69;
            stateA = (common + (current ^ 69 | common)) % 128;
        } catch (IOException e) {
            // reading stops on an I/O error
            try {
                // Lines read before the error stay in output, so getOutput then returns partial
                // text.
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }
    public final String getOutput() {
        int current = stateA;
        stateB = ((current ^ 39) + ((current & 39) << 1)) % 128;
        current = stateB;
        stateA = (((current ^ 41 | current & 41) << 1) - ~-(~current & 41 | current & ~41) - 1) % 128;
        current = stateB;
        stateA = (((current | 36) << 1) - (current ^ 36) - 1) % 128;
        String result = output.toString();
        stateB = (stateA + 67) % 128;
        current = stateB;
        int common = current & 17;
        int differing = (current | 17) & ~common;
        int carry = common << 1;
        stateA = ((differing & carry) + (carry | differing)) % 128;
        current = stateA;
        int either = current | 95;
        stateB = ((either << 1) - (~(95 & current) & either)) % 128;
        return result;
    }
}
