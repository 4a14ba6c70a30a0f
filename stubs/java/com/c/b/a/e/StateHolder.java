// Stands in for a shrunk outside library's state enums (StateHolder.Kind, StateHolder.Receiver) that
// ReceiverSwitchMap's switch tables are built over.
package com.c.b.a.e;

public final class StateHolder {
    private StateHolder() {
    }

    public enum Kind {
        DEFAULT
    }

    public enum Receiver {
        PRIMARY,
        SECONDARY,
        TERTIARY
    }
}
