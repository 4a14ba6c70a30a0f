/*
 * Routes process lifecycle events to ProcessLifecycleCallback by direct calls. ON_START runs
 * onMoveToForeground, ON_STOP runs onMoveToBackground, and every other event does nothing.
 */
package com.dalsanor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ProcessLifecycleCallback_LifecycleAdapter implements GeneratedAdapter {
    public final ProcessLifecycleCallback mReceiver;

    public ProcessLifecycleCallback_LifecycleAdapter(ProcessLifecycleCallback mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no ON_ANY handlers, so the any-event pass returns without calling
        // anything.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is given, it must approve each call, so a handler is not run twice in
            // the same dispatch. Without a logger, the call always goes through.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
