/*
 * Declares one hook receiving a boolean flag together with a TaggedVolleyError object.
 */
package c.k.w.callbacks;

import com.dalsanor.transport.error.TaggedVolleyError;

public interface ErrorCallback {
    void onComplete(boolean b, TaggedVolleyError taggedVolleyError);
}
