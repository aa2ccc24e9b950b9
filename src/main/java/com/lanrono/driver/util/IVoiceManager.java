/*
 * Start and stop contract, each call returning a boolean result.
 */
package com.lanrono.driver.util;

public interface IVoiceManager {

	boolean start();
	
	boolean stop();
}
