/*
 * Orders Banks entries by comparing their getFirstBig values with compareTo.
 */
package com.lanrono.driver.carinfo;

import com.lanrono.driver.bean.Banks;

import java.util.Comparator;

public class PinyinComparator2 implements Comparator<Banks> {

	public int compare(Banks o1, Banks o2) {
		return o1.getFirstBig().compareTo(o2.getFirstBig());
	}

}
