/*
 * Adds a static offset; initializing this class first runs RuntimeLoader's static setup.
 */
package app.check;

public final class RuntimeLoaderChild extends RuntimeLoader {
    public static int offset;
}
