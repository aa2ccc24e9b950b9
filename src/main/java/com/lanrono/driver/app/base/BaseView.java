/*
 * Declares the dialog, toast and error-display calls a view offers, plus DialogCheck, the
 * one-method callback given to the showDialog overload that takes title, content and button texts.
 */
package com.lanrono.driver.app.base;

import android.content.Context;

public interface BaseView {

    void showDialog(Context context, String msg);

    void showDialog(String title, String content, String positiveText, String negativeText, DialogCheck fun);

    void showDialog(String msg);

    void cancelDialog();

    void showToast(int msg);

    void showToast(String msg);

    void showNetError();

    void showParseError();


    interface DialogCheck {
        void setonClick();
    }
}
