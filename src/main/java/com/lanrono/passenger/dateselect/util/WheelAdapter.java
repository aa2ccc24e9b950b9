package com.lanrono.passenger.dateselect.util;

/**
 * Items of a {@link WheelView}.
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * Text of the item, or null when index is out of range.
     */
    String getItem(int index);
}
