/*
 * Returns the fractional digits of a float as text, padded to at least two digits: 3.5 gives 50
 * and 3.25 gives 25.
 */
package com.lanrono.driver.util;

import java.math.BigDecimal;

/**
 * 浮点数小数部分工具类
 *
 */
public class SepFloat {
	public static String getDecimal(float f) {
		int fInt = (int) f; // 取整
		String s = Float.toString(f);
		BigDecimal b1 = new BigDecimal(s);
		String s1 = Integer.toString(fInt);
		BigDecimal b2 = new BigDecimal(s1);
		float dbd = b1.subtract(b2).floatValue(); // 获得小数
		String fString = dbd + "";
		// 去掉"0."前缀，不足两位补0
		fString = fString.substring(2);
		if(fString.length()==1){
			fString = fString+"0";
		}
		return fString;
	}
}
