// Stand-in for Google Fit's com.google.android.gms.fitness.data.Value: a number held by a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final double value;

    Value(double value) {
        this.value = value;
    }

    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return (float) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
