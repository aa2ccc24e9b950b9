/*
 * Subclass of Application that adds nothing to the base class.
 */
package com.lanrono.driver.util;

import android.app.Application;

public class RegisterInfo extends Application {
}
