/*
 * Login screen contract: gives the entered phone and password, then shows the outcome or moves on.
 */
package com.lanrono.driver.view;

import com.lanrono.driver.app.base.BaseView;

public interface LoginView extends BaseView {
    String getPhone();

    String getPassword();

    void moveToindex();

    void showDialog(Boolean isSuccess,String message);

    void showToast(String string);
}
