/*
 * Receives a configured integral rule together with its minimum and maximum values.
 */
package com.lanrono.driver.view;

public interface DriverType {
 void setSettingCofig(int integralRule, int MinValue, int MaxValue);
}
