/*
 * Carries a wallet pass result to a callback: setResult stores an error code and pass, and onRun
 * later reports onResult when a pass is stored, otherwise onError with the stored code. Cancelling
 * clears the callback and pass, so a cancelled operation reports nothing.
 */
package app.wallet.async;

import android.os.Looper;

import com.urbanairship.CancelableOperation;
import com.urbanairship.wallet.Callback;
import com.urbanairship.wallet.Pass;

/**
 * Pass cancelable operation.
 */
public class PassOperation extends CancelableOperation {

    public Callback callback;

    public Pass pass;
    public int errorCode;

    public PassOperation(Callback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    public void setResult(int errorCode, Pass pass) {
        // Once cancelled, results are dropped, so the fields cleared by onCancel stay null.
        if (isCancelled()) {
            return;
        }

        this.errorCode = errorCode;
        this.pass = pass;
    }

    @Override
    public void onCancel() {
        this.callback = null;
        this.pass = null;
    }

    @Override
    public void onRun() {
        Callback callback = this.callback;
        if (callback != null) {
            Pass pass = this.pass;
            if (pass != null) {
                callback.onResult(pass);
            } else {
                callback.onError(errorCode);
            }
        }
    }

}
