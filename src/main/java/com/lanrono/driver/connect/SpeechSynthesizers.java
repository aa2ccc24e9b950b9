/*
 * Declares a public class with no fields or methods.
 */
package com.lanrono.driver.connect;

public class SpeechSynthesizers {
}
