/*
 * Three no-argument callbacks, OK, down and end, for implementers.
 */
package com.lanrono.driver.view;

public interface mVoice {
	public void OK();

	public void down();

	public void end();
}
