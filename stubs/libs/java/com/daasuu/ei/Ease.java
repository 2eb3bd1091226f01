/*
 * Stand-in for the EasingInterpolator library that ShineButton uses and no registry serves here.
 */
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
