/*
 * Stand-in for the EasingInterpolator library that ShineButton uses (see Ease).
 */
package com.daasuu.ei;

import android.animation.TimeInterpolator;

public class EasingInterpolator implements TimeInterpolator {

    public EasingInterpolator(Ease ease) {
    }

    /** QUART_OUT, the only ease there is here: fast start, slow end. */
    @Override
    public float getInterpolation(float input) {
        float t = input - 1f;
        return 1f - t * t * t * t;
    }
}
