package com.lanrono.driver.enummode;

/**
 * 拼单模式(实时,预约)
 */
public enum DemandState {
	/**
	 * 实时
	 */
	SHISHI,
	/**
	 * 预约
	 */
	YUYUE
}
