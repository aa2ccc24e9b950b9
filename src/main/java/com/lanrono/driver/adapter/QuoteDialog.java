/*
 * Declares a PopupWindow subclass that adds no members of its own.
 */
package com.lanrono.driver.adapter;

import android.widget.PopupWindow;

public class QuoteDialog extends PopupWindow{

}
