/*
 * Callbacks that give a navigation price screen its city, route length and formatted price text.
 */
package com.lanrono.driver.view;

import com.lanrono.driver.app.base.BaseView;

public interface CalculateNavigationPriceView extends BaseView {
    void setCity(String city);
    void setNavigationLength(double length);
    void setNavigationPrice(String strings);
}
