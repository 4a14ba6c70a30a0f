/*
 * Checks that rounding starts from the decimal form, so 2.675 gives 2.68 and -1.45 gives -1.5, and
 * that negative places throw.
 */
package app.util.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoubleRounderTest {

    @Test
    public void roundsHalfUpFromTheShortestDecimalForm() {
        assertEquals(2.68, DoubleRounder.round(2.675, 2), 0.0);
        assertEquals(-1.5, DoubleRounder.round(-1.45, 1), 0.0);
        assertEquals(3.0, DoubleRounder.round(2.5, 0), 0.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesNegativePlaces() {
        DoubleRounder.round(1.0, -1);
    }
}
