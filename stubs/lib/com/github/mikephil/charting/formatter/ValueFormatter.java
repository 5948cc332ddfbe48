/*
 * Stand-in for MPAndroidChart 2.x's formatter.ValueFormatter (com.github.PhilJay:MPAndroidChart),
 * reduced to the value (no caller implements it).
 */
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
