/*
 * Base for named keys whose equality needs both the same runtime class and an equal, possibly
 * null, name.
 */
package app.cache.key;

import java.util.Objects;

public abstract class Key {
    public final String name;

    public Key(String name) {
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            result = false;
            if (obj != null) {
                // Exact class match keeps, say, a LongKey and a ShortKey both named a unequal.
                if (getClass() == obj.getClass()) {
                    Key otherKey = (Key) obj;
                    result = Objects.equals(this.name, otherKey.name);
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(name);
    }
}
