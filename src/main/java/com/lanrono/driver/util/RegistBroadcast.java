/*
 * Declares an empty class that holds no state and no behaviour.
 */
package com.lanrono.driver.util;

public class RegistBroadcast {
}
