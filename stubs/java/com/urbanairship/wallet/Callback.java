// Stands in for Urban Airship's wallet Callback (not served): told the pass, or the error code.
package com.urbanairship.wallet;

public interface Callback {
    void onResult(Pass pass);

    void onError(int errorCode);
}
