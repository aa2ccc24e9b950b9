/*
 * Defines a class with no fields or methods, so instances carry nothing.
 */
package com.lanrono.driver.Entity;

public class CommutingRecord {
}
