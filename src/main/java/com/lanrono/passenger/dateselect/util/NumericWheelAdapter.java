/*
 * Maps a zero-based wheel index to minValue + index and renders it as text, either through
 * String.format or as a plain decimal.
 */
package com.lanrono.passenger.dateselect.util;

/**
 * Wheel adapter for the whole numbers minValue..maxValue, optionally formatted (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 0..59 gives 60 items; a maxValue below minValue gives 0
        // rather than a negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        // Indexes outside 0..count-1 give null.
        return null;
    }
}
