/*
 * Stand-in for the EasingInterpolator library that ShineButton uses (see Ease).
 */
package com.daasuu.ei;

import android.animation.TimeInterpolator;

public class EasingInterpolator implements TimeInterpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        // QUART_OUT: fast start, slow end
        float t = input - 1f;
        return 1f - t * t * t * t;
    }
}
