/*
 * Password reset screen contract: reads code, phone and new password; receives step, toast and
 * dialog calls.
 */
package com.lanrono.driver.view;

public interface ForgetPasswordView {
    String getCodeET();

    String getPhone();

    String getPassword();

    void nextIndex();

    void showToast(String string);

    void showDialog(boolean type, String message);

}
