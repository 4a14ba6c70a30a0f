/*
 * Exposes a shared UTF-8 Charset constant, resolved once when the class is initialized.
 */
package app.bytes;

import java.nio.charset.Charset;

public final class Utf8Holder {
    public static int flowToggle = 1;
    public static final Charset utf8 = Charset.forName("UTF-8");
}
