/*
 * Holds the int constant DEFAULT_VALUE, zero, and builds an AccelerateInterpolator when the class
 * is initialised.
 */
package com.gb.jalrotor.utils;

import android.view.animation.AccelerateInterpolator;

public abstract class AnimConstants {
    public static final int DEFAULT_VALUE = 0;

    static {
        new AccelerateInterpolator();
    }
}
