// Stands in for MPAndroidChart's Easing (not served): the easing curve of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad;

        public float getInterpolation(float input) {
            return input < 0.5f ? 2 * input * input : 1 - (float) Math.pow(-2 * input + 2, 2) / 2;
        }
    }
}
