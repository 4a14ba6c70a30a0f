package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cache.key.Pair2;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

public class IteratorsTest {

    @Test
    public void cyclingStartsOverAndStopsOnEmpty() {
        Iterator<Integer> it = CyclingIterator.cycle(Arrays.asList(1, 2));
        assertEquals(Integer.valueOf(1), it.next());
        assertEquals(Integer.valueOf(2), it.next());
        assertEquals(Integer.valueOf(1), it.next());
        assertFalse(CyclingIterator.cycle(Collections.emptyList()).hasNext());
    }

    @Test
    public void pairwiseDropsAnOddLastElement() {
        Iterator<Pair2<String, String>> it = PairwiseIterator.pairwise(Arrays.asList("a", "b", "c").iterator());
        assertTrue(it.hasNext());
        Pair2<String, String> pair = it.next();
        assertEquals("a", pair.first);
        assertEquals("b", pair.second);
        assertFalse(it.hasNext());
    }
}
