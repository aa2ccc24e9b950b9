/*
 * Both methods forward to AppContext.Toast with the same arguments, so short and long show no
 * difference.
 */
package com.lanrono.driver.util;

import android.content.Context;

import com.lanrono.driver.app.AppContext;

public class toast {
	public static void toastShort(Context con,String str) {
		AppContext.Toast(con, str);
	}
	public static void toastLong(Context con,String str) {
		AppContext.Toast(con, str);
	}
}
