/*
 * Declares mappings from integer status codes to state and message-type codes, display strings,
 * and a float setter.
 */
package com.lanrono.driver.mode.impl;

import android.content.Context;

public interface DriverModeImpl {
	
	int getState(int stat);
	
	int getMsgtype(int stat);
	
	String getUserState(int stat);
	
	String getReceiveMessageType(int stat,Context context,int a);
	
	void setMonryFalot(float monryFalot);

	
}
