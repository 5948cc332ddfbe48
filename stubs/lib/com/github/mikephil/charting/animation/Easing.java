/*
 * Stand-in for MPAndroidChart 2.x's animation.Easing (com.github.PhilJay:MPAndroidChart): the easing named by the app.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
