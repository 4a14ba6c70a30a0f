// Stands in for Urban Airship's CancelableOperation (not served): run() posts onRun() to the given looper unless
// the operation was cancelled first; cancel() calls onCancel() once.
package com.urbanairship;

import android.os.Handler;
import android.os.Looper;

public abstract class CancelableOperation implements Runnable {
    private final Handler handler;
    private boolean cancelled;
    private boolean done;

    public CancelableOperation(Looper looper) {
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public final void run() {
        handler.post(() -> {
            synchronized (CancelableOperation.this) {
                if (cancelled || done) {
                    return;
                }
                done = true;
            }
            onRun();
        });
    }

    public final boolean cancel() {
        synchronized (this) {
            if (cancelled || done) {
                return false;
            }
            cancelled = true;
        }
        handler.post(this::onCancel);
        return true;
    }

    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    protected void onCancel() {
    }

    protected void onRun() {
    }
}
