// Stand-in for Google Fit's com.google.android.gms.fitness.data.Field (play-services-fitness is not
// served): the named fields of a data point that the app reads.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_ACTIVITY = new Field("activity");
    public static final Field FIELD_DURATION = new Field("duration");
    public static final Field FIELD_WEIGHT = new Field("weight");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
