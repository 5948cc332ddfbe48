/*
 * Stand-in for MPAndroidChart 2.x's components.Legend (com.github.PhilJay:MPAndroidChart): the settings
 * PieChart reads when it draws the legend (in dp).
 */
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Only RIGHT_OF_CHART exists in this stub, unlike the library's enum, which also has left-of,
     * below and above positions.
     */
    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private LegendPosition mPosition = LegendPosition.RIGHT_OF_CHART;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private float mYOffset = 3f;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
