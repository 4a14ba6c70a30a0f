package app.cache.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CacheKeysTest {

    @Test
    public void expiringValueIsValidUntilStartPlusInterval() {
        ExpiringValue<String> value = new ExpiringValue<>("token", 1000L, 500L);
        assertTrue(value.isValidAt(1400L));
        assertFalse(value.isValidAt(1500L));
        assertEquals("token", value.get());
    }

    @Test
    public void expiringValuesAreEqualOnAllThreeFields() {
        ExpiringValue<String> value = new ExpiringValue<>("token", 1000L, 500L);
        assertEquals(value, new ExpiringValue<>("token", 1000L, 500L));
        assertEquals(value.hashCode(), new ExpiringValue<>("token", 1000L, 500L).hashCode());
        assertNotEquals(value, new ExpiringValue<>("token", 1001L, 500L));
        assertNotEquals(value, new ExpiringValue<>("other", 1000L, 500L));
    }

    @Test
    public void keysOfEqualNameDifferOnlyAcrossClasses() {
        assertEquals(new TaggedKey("a"), new TaggedKey("a"));
        assertNotEquals(new TaggedKey("a"), new TaggedKey("b"));
        assertNotEquals(new TaggedKey("a"), new Key("a") { });
    }
}
