package com.lanrono.passenger.dateselect.util;

/**
 * Told when the current item of a {@link WheelView} changes (by scrolling or setCurrentItem).
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
